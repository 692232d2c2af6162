/*
 * Lets the user pick a bank's opening branch: a bank from a dialog list, a province-city-county
 * area from a three-column dialog, and a keyword. Together these drive a branch search, and the
 * tapped result is returned to the caller. Taps on the bank, area and search views fire Retrofit
 * calls with the activity as callback, and onCallApiSuccess tells the three responses apart by
 * matching each to the stored call's request. The area response is one JSON object mapping a
 * parent id string to an array of children, each with an id under "d" and a name under "m", and
 * onItemClick walks it level by level. mBankCode and mCityCode, set by those picks, are the
 * filters the search sends.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DataFactory;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.pay.BankListResult;
import com.melriza.wuliu.model.pay.SearchBankListResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.BankSearchListAdapter;
import com.melriza.wuliu.ui.adapter.common.CommonBankListViewDialogAdapter;
import com.melriza.wuliu.ui.adapter.common.CommonProvinceListViewDialogAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One instance handles every click and every list-item click it registers, dispatching on the view
 * id or on which list raised the event.
 */
public class SelectOpenBankActivity extends BaseApiActivity
        implements View.OnClickListener,AdapterView.OnItemClickListener{
    private static final String TAG = "SelectOpenBankActivity";
    /**
     * Each request is kept so its response can be recognised in onCallApiSuccess; a new tap
     * replaces the stored call.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mProvinceCall;
    private LoadingDialog mDialog;

    /***********操作 银行信息的 AlertDialog******************/
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * Replaced by each bank-list response and indexed by the bank dialog's row position, which
     * lines up because the dialog adapter is built from this same list.
     */
    ArrayList<BankListResult> mBankListResultArrayList;
    /*************操作 开户地 信息的 AlertDialog*****************/
    private RangerAreaListViewDialog mAreaListViewDialog;
    private ListView mProvinceListView,mCityListView,mCountyListView;
    private String mProvinceName,mCityName,mCountyName;
    /**
     * Both stay 0 until a bank or an area is picked, so a search before any pick sends 0 for that
     * filter.
     */
    private int mBankCode,mCityCode;
    /**
     * Holds the whole area response, so each province or city tap can look up its children by id
     * without another request.
     */
    JSONObject mJsonObject;
    JSONArray mProvinceJsonArray,mCityJsonArray,mCountyJsonArray;

    /*******************暴露使用的控件*******************/
    TextView mBankIdEditText;
    TextView mAddressIDEditText;

    EditText mKeyEditText;
    TextView mSearchTextView;
    ListView mSearchListView;
    BankSearchListAdapter mAdapter;
    List<SearchBankListResult.ResultBean> mSearchBankList;
    RelativeLayout mNoResultRelativeLayout;
    Call<ResponseBody> mSearchCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.ac_select_open);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("选择开户行");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mBankIdEditText=(TextView) findViewById(R.id.bank_id);
        mAddressIDEditText=(TextView) findViewById(R.id.address_id);
        mKeyEditText=(EditText) findViewById(R.id.key);
        mSearchTextView=(TextView) findViewById(R.id.search);
        mSearchListView=(ListView) findViewById(R.id.list_view);
        mNoResultRelativeLayout=(RelativeLayout) findViewById(R.id.no_result_relly);
        mDialog=new LoadingDialog(this);


        //银行名称
        mListDialog=new RangerListViewDialog(this);
        mListViewDialog=mListDialog.getListView();
        mListDialog.setTitleShow(true);
        mListDialog.getListViewTitle().setText("银行名称");

        //开户地
        mAreaListViewDialog=new RangerAreaListViewDialog(this);
        mAreaListViewDialog.setCountyVisibility(true);
        mProvinceListView=mAreaListViewDialog.getProvinceListView();
        mCityListView=mAreaListViewDialog.getCityListView();
        mCountyListView=mAreaListViewDialog.getCountyListView();

        // The key field is registered too, but onClick has no case for its id, so tapping it does
        // nothing here.
        mBankIdEditText.setOnClickListener(this);
        mAddressIDEditText.setOnClickListener(this);
        mKeyEditText.setOnClickListener(this);
        mSearchTextView.setOnClickListener(this);

    }

    /**
     * 获取银行数据
     */
    public void getRefreshData(Context context){
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (RangerContext.getInstance() == null) return;

                RetrofitAddCookieFactory retrofitFactory1=new RetrofitAddCookieFactory();
                RetrofitService service = retrofitFactory1.getRetrofit().createRetrofitService();
                // Session values come from shared preferences, falling back to 0, 0 and "" when
                // absent; the response arrives through onCallApiSuccess.
                mDefaultCall=service.getBanklist(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this , "当前网络不可用" , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

        // The three request types share one callback, so the response is routed by comparing its
        // request with each stored call's request, bank list first.
        if (mDefaultCall !=null && mDefaultCall.request().equals(call.request())){
            ResponseBody body = (ResponseBody) response.body();

            try {
                // The body can be read only once. A null body throws NullPointerException, and the
                // catch below shows a failure message.
                String data = body.string();
                ELog.e(TAG, "-bank-onCallApiSuccess:" + data);
                // Failures while parsing the list land in the catch below and show a toast instead
                // of opening the dialog.
                mBankListResultArrayList = DataFactory.jsonToArrayList(data, BankListResult.class);
                notifyListViewAdapter(mBankListResultArrayList);
            } catch (IOException | NullPointerException |
                    JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                Toast.makeText(this , "获取银行列表失败" , Toast.LENGTH_SHORT).show();
            }
        } else if(mProvinceCall !=null && mProvinceCall.request().equals(call.request())){

            ResponseBody body = (ResponseBody) response.body();

            try {
                String data = body.string();
                ELog.e(TAG, "--province--onCallApiSuccess:" + data);

                try {
                    // Key "0" holds the province array and key "1000" the city array shown first;
                    // the county column is then filled from the first city's id, and mCityName is
                    // set to that city.
                    mJsonObject = new JSONObject(data);
                    mProvinceListView.setSelection(0);
                    mProvinceJsonArray= mJsonObject.getJSONArray("0");
                    notifyProvinceListViewAdapter(mProvinceJsonArray);

                    mCityListView.setSelection(0);
                    mCityJsonArray =mJsonObject.getJSONArray("1000");
                    notifyCityListViewAdapter(mCityJsonArray);

                    int cityID1= (int) mCityJsonArray.getJSONObject(0).get("d");
                    mCityName=(String) mCityJsonArray.getJSONObject(0).get("m");
                    mCountyJsonArray=mJsonObject.getJSONArray(cityID1+"");
                    notifyCountyListViewAdapter(mCountyJsonArray);

                } catch (JSONException e) {
                    // If any key is missing, the province and city columns already set stay, and
                    // only the county column is rebuilt from null.
                    notifyCountyListViewAdapter(null);
                    e.printStackTrace();
                }

            } catch (IOException | NullPointerException |
                    JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if(mSearchCall !=null && mSearchCall.request().equals(call.request())){

            // Only the search shows the loading dialog, so only this branch and onCallApiFailure
            // dismiss it.
            if (mDialog != null)mDialog.dismiss();
            if (RangerContext.getInstance() == null) return;

            Gson gson =new Gson();
            ResponseBody body = (ResponseBody) response.body();

            try {
                String data = body.string();
                ELog.e(TAG, "-11111-onCallApiSuccess:" + data);
                SearchBankListResult betterCoinRegister = gson.fromJson(data,SearchBankListResult.class);
                if (betterCoinRegister == null) return;
                // Code 200 shows results or the empty view; -98 sends the user to login; -5, -1
                // and -3 are only logged; any other code changes nothing. A null result list
                // throws NullPointerException, which the catch below logs.
                switch (betterCoinRegister.getStatusCode()) {
                    case 200:
                        if (betterCoinRegister.getResult().size()>0){
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            mSearchListView.setVisibility(View.VISIBLE);
                            mSearchBankList=betterCoinRegister.getResult();
                            // Results are also kept in mSearchBankList so onItemClick can map a
                            // tapped position back to its entry.
                            mAdapter=new BankSearchListAdapter(this,betterCoinRegister.getResult());
                            mSearchListView.setAdapter(mAdapter);
                            mSearchListView.setOnItemClickListener(this);
                        }else {
                            mSearchListView.setVisibility(View.GONE);
                            mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG,"别的地方登录！");
                        break;
                    case -5:
                        ELog.e(TAG,"账号密码错误！");
                        break;
                    case -1:
                        ELog.e(TAG,"参数错误！");
                        break;
                    case -3:
                        ELog.e(TAG,"");
                        break;
                }
            } catch (IOException | NullPointerException |
                    JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }
    }

    /**
     * Runs for a failure of any of the three calls, so the loading dialog is dismissed even when
     * it was never shown.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            // dismiss loading dialog
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bank_id:
                getRefreshData(this);
                break;
            case R.id.address_id:
                getProvinceRefreshData(this);
                break;
            case R.id.search:
                getSearchRefreshData(this);
                break;
        }
    }

    /**
     * 获取模糊搜索
     */
    private void getSearchRefreshData(Context context){
        // Sends the current mCityCode, mBankCode and trimmed keyword along with the stored session
        // values; an empty keyword is sent as "".
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (RangerContext.getInstance() == null) return;
                if (mDialog != null && !mDialog.isShowing())mDialog.show();

                // A new Retrofit service is built for each request, as in the other two loaders.
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid=RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid=RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid=RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSearchCall=service.getRegBankInfoList(mCityCode,mBankCode,mKeyEditText.getText().toString().trim(),uid,puid,usid);
                mSearchCall.enqueue(SelectOpenBankActivity.this);
            }
        } else {
            Toast.makeText(this , "当前网络不可用" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取开户地数据(省会)
     */
    public void getProvinceRefreshData(Context context){
        // Needs no session values; the response fills all three area columns and opens the area
        // dialog.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory retrofitFactory1=new RetrofitAddCookieFactory();
                RetrofitService service = retrofitFactory1.getRetrofit().createRetrofitService();
                mProvinceCall=service.getAppBankAddress3();
                mProvinceCall.enqueue(this);
            }
        } else {
            Toast.makeText(this , "当前网络不可用" , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Lists are told apart by object identity, so the four dialog lists and the search list
        // can share this one listener.
        if (parent.equals(mListViewDialog)){
            if (mListDialog !=null)mListDialog.dismiss();
            // Sets only the code and the label; the search uses the new code the next time it
            // runs.
            mBankCode=mBankListResultArrayList.get(position).getId();
            mBankIdEditText.setText(mBankListResultArrayList.get(position).getName());
        }
        else if (parent.equals(mProvinceListView)){
            int cityID1,cityID2;
            try {
                // A province tap reloads the city column for that province and the county column
                // for its first city, and updates mCityName to that first city. mCityCode keeps
                // its old value until a city or county is tapped.
                mProvinceName=(String) mProvinceJsonArray.getJSONObject(position).get("m");
                cityID1=(int) mProvinceJsonArray.getJSONObject(position).get("d");
                mCityJsonArray=mJsonObject.getJSONArray(cityID1+"");
                notifyCityListViewAdapter(mCityJsonArray);

                try {
                    cityID2= (int) mCityJsonArray.getJSONObject(0).get("d");
                    mCityName=(String) mCityJsonArray.getJSONObject(0).get("m");
                    mCountyJsonArray=mJsonObject.getJSONArray(cityID2+"");
                    notifyCountyListViewAdapter(mCountyJsonArray);
                } catch (JSONException e) {
                    // A city with no county array leaves the city column in place and only
                    // rebuilds the county column from null.
                    notifyCountyListViewAdapter(null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (parent.equals(mCityListView)){
            int cityID1;
            try {
                JSONObject j= mCityJsonArray.getJSONObject(position);
                cityID1=(int) j.get("d");
                mCityName=(String)j.get("m");
                mCountyJsonArray=mJsonObject.getJSONArray(cityID1+"");
                notifyCountyListViewAdapter(mCountyJsonArray);

                // mCityCode keeps the digits after the first four of the id. For example, id
                // 110105 becomes "05", which parses to 5.
                mCityCode=Integer.parseInt(String.valueOf(cityID1).substring(4));
            } catch (JSONException e) {
                notifyCountyListViewAdapter(null);
                e.printStackTrace();
            }
        }else if (parent.equals(mCountyListView)){
            try {
                // Choosing a county completes the address, so the dialog closes before the label
                // is written.
                if (mAreaListViewDialog != null)mAreaListViewDialog.dismiss();
                JSONObject j= mCountyJsonArray.getJSONObject(position);
                // Same trimming as for a city. A county pick overwrites the code set by a city
                // pick, so the search filters by the last level tapped.
                mCityCode=Integer.parseInt(String.valueOf((int) j.get("d")).substring(4));
                mCountyName = (String)j.get("m");

                // If the user never tapped a province row, mProvinceName is still null, and the
                // text reads "null".
                mAddressIDEditText.setText(mProvinceName+"-"+mCityName+"-"+mCountyName);

            } catch (JSONException e) {
                notifyCountyListViewAdapter(null);
                e.printStackTrace();
            }
        }else if(parent.equals(mSearchListView)){
            // mSearchBankList indexes the same list the adapter shows, so the position maps
            // straight to the tapped entry.
            SearchBankListResult.ResultBean resultBean=mSearchBankList.get(position);

            // 传递参数
            Intent intent = new Intent();
            // The caller reads the chosen entry from the "resultBean" extra with RESULT_OK;
            // finish() then ends this screen.
            intent.putExtra("resultBean",resultBean);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void notifyProvinceListViewAdapter(JSONArray jsonArray){
        // Only the province loader opens the area dialog. City and county rebuilds happen while it
        // is already showing.
        if (mAreaListViewDialog != null && !mAreaListViewDialog.isShowing())mAreaListViewDialog.show();
        // A fresh adapter is built and the listener reattached on every call, so each column
        // always shows the array passed in.
        CommonProvinceListViewDialogAdapter mAdapter=new CommonProvinceListViewDialogAdapter(this,jsonArray);
        mProvinceListView.setAdapter(mAdapter);
        mProvinceListView.setOnItemClickListener(this);
    }

    private void notifyCityListViewAdapter(JSONArray jsonArray){
        CommonProvinceListViewDialogAdapter mAdapter=new CommonProvinceListViewDialogAdapter(this,jsonArray);
        mCityListView.setAdapter(mAdapter);
        mCityListView.setOnItemClickListener(this);
    }

    private void notifyCountyListViewAdapter(JSONArray jsonArray){
        CommonProvinceListViewDialogAdapter mAdapter=new CommonProvinceListViewDialogAdapter(this,jsonArray);
        mCountyListView.setAdapter(mAdapter);
        mCountyListView.setOnItemClickListener(this);
    }

    private void notifyListViewAdapter(ArrayList<BankListResult> data) {
        // Shows the bank dialog the first time data arrives and leaves it open on later refreshes
        // while the list is rebuilt.
        if (mListDialog != null && !mListDialog.isShowing())mListDialog.show();
        CommonBankListViewDialogAdapter adapter = new CommonBankListViewDialogAdapter(this, data);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }
}

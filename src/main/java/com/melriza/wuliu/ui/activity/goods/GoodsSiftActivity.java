/*
 * Lets the user choose filters for goods: a date range, a plate number, two more text fields, and
 * start and end areas down to county level. When the confirm button is pressed, it posts all of
 * them as one GoodsSitfMainEvent on the app event bus and closes. Tapping either area row fetches
 * the whole area tree. onCallApiSuccess stores the JSON, whose key "0" holds the province array
 * and whose other lookups use a parent id as the key, then opens the matching three-column dialog.
 * Row clicks go through onItemClick to per-level handlers, which record the chosen id and label
 * and load the next level. The two pickers keep separate adapters, ids and saved rows but share
 * the JSON object, the current city and county arrays, and the level names.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.RangerAreaListViewDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.common.CommonProvinceListViewDialogAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc  :货源筛选
 */
public class GoodsSiftActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = "GoodsSiftActivity";

    TextView mStartTextView;//筛选起始时间
    TimeSelectorDialog mStartTimeDialog;//选择日期
    TextView mEndTextView;//筛选结束时间
    TimeSelectorDialog mEndTimeDialog;//选择日期
    /**
     * Date strings as returned by the time dialogs. Each stays null until picked and is posted as
     * is, so an unset bound reaches the event as null. Both date listeners check new picks against
     * these values.
     */
    String mStartTime,mEndTime;

    /**
     * Parsed area response. Entries in each array carry a name under "m" and an id under "d". A
     * child array is fetched by using its parent's id, written as text, as the key.
     */
    JSONObject mJsonObject;
    JSONArray mProvinceJsonArray;
    /**
     * City and county arrays now loaded. The end handlers read and overwrite the same fields as
     * the start handlers, so they hold whatever the last picker loaded.
     */
    JSONArray mCityJsonArray;
    JSONArray mCountyJsonArray;
    /**
     * Read from the launching intent's "current_item" extra, 0 when absent.
     */
    private int currentItem = 0;

    private RangerAreaListViewDialog mAreaListViewDialog;
    private RangerAreaListViewDialog mEndAreaListViewDialog;
    /**
     * Kept so onCallApiSuccess can tell which row asked for the area data by comparing requests.
     * Each tap replaces the stored call.
     */
    private Call<ResponseBody> mStartProvinceCall;
    private Call<ResponseBody> mEndProvinceCall;

    private ListView mProvinceListView,mCityListView,mCountyListView;
    private ListView mEndProvinceListView,mEndCityListView,mEndCountyListView;
    /**
     * Level tag given only to the start picker's adapters: 0 province, 1 city, 2 county. It is set
     * just before each of those adapters is built; the end adapters use the constructor without
     * it.
     */
    private int mType = 0;
    CommonProvinceListViewDialogAdapter mProvinceAdapter,mCityAdapter,mCountyAdapter;
    CommonProvinceListViewDialogAdapter mEndProvinceAdapter,mEndCityAdapter,mEndCountyAdapter;
    /**
     * Names of the last chosen entry at each level, shared by both pickers and joined into the
     * address labels.
     */
    private String mProvinceName;
    private String mCityName;
    private String mCountyName;
    private String mStartAddressText;
    private String mEndAddressText;

    EditText mCarNumberEditText;//车牌号
    EditText mAdd1EditText;
    EditText mAdd2EditText;

    RelativeLayout mStartAddressRelativeLayout;//起始区域点击改写
    RelativeLayout mEndAddressRelativeLayout;//结束区域点击改写
    TextView mStartAddressTextView;//起始区域
    TextView mEndAddressTextView;//结束区域
    /**
     * A null id means nothing narrower was chosen at that level. It is set when nothing was
     * picked, when an entry with id 0 was picked, or once the screen finishes.
     */
    private Integer mFromId1,mFromId2,mFromId3,mToId1,mToId2,mToId3;
    /**
     * Row of the chosen province in each picker, or -1 when none. Reopening the dialog uses it to
     * restore the highlight and the city column.
     */
    private int mProvincePosition = -1,mEndProvincePosition = -1;

    RelativeLayout mStartRelativeLayout,mEndRelativeLayout;

    /**
     * Binds the views, builds two date dialogs and two area dialogs, wires the click listeners and
     * registers on the bus. If the launching intent is null it returns right after the lookups,
     * before any dialog or listener is set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_goods_sift);
        setSlidrAttach();//左滑返回

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        // The title is cleared so the visible title comes only from the separate toolbar_title
        // view.
        toolbar.setTitle("");
        tv_title.setText("筛选");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mCarNumberEditText = (EditText) findViewById(R.id.car_number_et);
        mAdd1EditText = (EditText) findViewById(R.id.add1_et);
        mAdd2EditText = (EditText) findViewById(R.id.add2_et);

        mStartRelativeLayout = (RelativeLayout) findViewById(R.id.start_rl);
        mStartTextView = (TextView) findViewById(R.id.start_tv);
        mEndRelativeLayout = (RelativeLayout) findViewById(R.id.end_rl);
        mEndTextView = (TextView) findViewById(R.id.end_tv);
        mStartAddressTextView = (TextView) findViewById(R.id.start_address_tv);
        mEndAddressTextView = (TextView) findViewById(R.id.end_address_tv);

        mStartAddressRelativeLayout = (RelativeLayout) findViewById(R.id.start_address_rl);
        mEndAddressRelativeLayout = (RelativeLayout) findViewById(R.id.end_address_rl);

        Button  button1 = (Button) findViewById(R.id.bt1);

        if (getIntent() == null) return;
        currentItem = getIntent().getIntExtra("current_item", 0);

        mStartTimeDialog = new TimeSelectorDialog(this);
        mStartTimeDialog.setIsShowtype(2);
        // Both date dialogs open on the current year and month.
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        mEndTimeDialog = new TimeSelectorDialog(this);
        mEndTimeDialog.setIsShowtype(2);
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        button1.setOnClickListener(this);

        mStartRelativeLayout.setOnClickListener(this);//选择起始时间
        mEndRelativeLayout.setOnClickListener(this);//选择结束时间

        mStartAddressRelativeLayout.setOnClickListener(this);//起始区域点击改写
        mEndAddressRelativeLayout.setOnClickListener(this);//结束区域点击改写

        // Each area dialog owns three lists. The references are kept so onItemClick can tell which
        // picker and level a click came from.
        mAreaListViewDialog = new RangerAreaListViewDialog(this);
        mAreaListViewDialog.setCountyVisibility(true);
        mProvinceListView = mAreaListViewDialog.getProvinceListView();
        mCityListView = mAreaListViewDialog.getCityListView();
        mCountyListView = mAreaListViewDialog.getCountyListView();

        mEndAreaListViewDialog = new RangerAreaListViewDialog(this);
        mEndAreaListViewDialog.setCountyVisibility(true);
        mEndProvinceListView = mEndAreaListViewDialog.getProvinceListView();
        mEndCityListView = mEndAreaListViewDialog.getCityListView();
        mEndCountyListView = mEndAreaListViewDialog.getCountyListView();

        // Only an instance whose runtime class is exactly this one registers, so a subclass does
        // not. isRegistered prevents a second register call, which EventBus rejects.
        if ("GoodsSiftActivity".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class check as in onCreate, so unregister runs only where register did.
        if ("GoodsSiftActivity".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * All four rows and the confirm button share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt1:
                // Reads the three text fields, then sends every value in one event and closes. Ids
                // and dates that were never set, or were cleared to null, are posted as null.
                String carNumberStr = mCarNumberEditText.getEditableText().toString();
                String add1Str = mAdd1EditText.getEditableText().toString();
                String add2Str = mAdd2EditText.getEditableText().toString();

                //发送数据
                RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsSitfMainEvent.obtain(
                        mStartTime,mEndTime,carNumberStr,mFromId1,mFromId2,mFromId3,mToId1,mToId2,mToId3,add1Str,add2Str));
                finishAnimActivity();
            break;

            case R.id.start_rl:
                setStartTimeShow();//选择起始时间
                break;
            case R.id.end_rl:
                setEndTimeShow();//选择结束时间
                break;

            case R.id.start_address_rl:
                getStartProvinceRefreshData(this);//出发地区
                break;
            case R.id.end_address_rl:
                getEndProvinceRefreshData(this);//到货地区
                break;
        }
    }

    /**
     * Opens the start dialog only when it is not already showing and attaches a fresh listener
     * each time. A picked date is kept only if no end date is set or compare1(date, mEndTime) is
     * true. Otherwise the dialog closes with a toast and the earlier start date stays.
     */
    private void setStartTimeShow() {//选择日期
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                    if (!TextUtils.isEmpty(mEndTime) && !DateUtil.compare1(date, mEndTime)) {
                        mStartTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                        return;
                    }
                    mStartTime = date;
                    mStartTextView.setText(date);
                    mStartTimeDialog.dismiss();
                }

                // The no-argument callback only closes the dialog and leaves the start date
                // unchanged.
                @Override
                public void onReturnDate() {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Mirror of the start dialog. A date is accepted when no start date is set or
     * compare1(mStartTime, date) is true, so both listeners pass start first and end second.
     */
    private void setEndTimeShow() {//选择日期
        if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
            mEndTimeDialog.show();
            mEndTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second) {
                    if (TextUtils.isEmpty(mStartTime)) {
                        mEndTime = date;
                        mEndTextView.setText(date);
                        mEndTimeDialog.dismiss();
                    } else {
                        if(DateUtil.compare1(mStartTime, date)){
                            mEndTime = date;
                            mEndTextView.setText(date);
                            mEndTimeDialog.dismiss();
                        }else{
                            mEndTimeDialog.dismiss();
                            toast("结束日期必须大于开始日期!");
                        }

                    }
                }

                @Override
                public void onReturnDate() {
                    mEndTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Each tap sends a fresh request for the whole area tree, and the dialog opens only after
     * onCallApiSuccess matches this call. With no network it only shows a toast and no dialog
     * opens.
     */
    public void getStartProvinceRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
            RetrofitService service = factory.getRetrofit().createRetrofitService();
            mStartProvinceCall = service.getNewAppAddress4();
            mStartProvinceCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as the start row, stored in its own field so the response opens the end dialog
     * instead.
     */
    public void getEndProvinceRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
            RetrofitService service = factory.getRetrofit().createRetrofitService();
            mEndProvinceCall = service.getNewAppAddress4();
            mEndProvinceCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the start dialog if it is closed and rebuilds the province column from the freshly
     * fetched array with level tag 0, so the click listener is wired again on every fetch.
     */
    private void notifyProvinceListViewAdapter(JSONArray provinceJsonArray) {
        if (mAreaListViewDialog != null && !mAreaListViewDialog.isShowing()) {
            mAreaListViewDialog.show();
        }
        mType = 0;
        mProvinceAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, provinceJsonArray, mType);
        mProvinceListView.setAdapter(mProvinceAdapter);
        mProvinceListView.setOnItemClickListener(this);
        // This restores the last chosen province row. The value is -1 after a whole-area pick.
        mProvinceAdapter.setSelection(mProvincePosition);
        mProvinceAdapter.notifyDataSetChanged();
        // The end picker shares the province name and city array, so the start lists are rebuilt
        // from the saved province.
        if (mFromId1 != null && mProvincePosition != -1) {
            try {
                // The saved row index is read against the newly fetched array, so it points at the
                // same province only while the order is unchanged.
                mProvinceName = (String) provinceJsonArray.getJSONObject(mProvincePosition).get("m");
                mCityJsonArray = mJsonObject.getJSONArray("" + mFromId1);
                notifyCityListViewAdapter(mCityJsonArray);
                // The county column is emptied, but mFromId3 keeps any earlier county id even
                // though no county row is highlighted.
                notifyCountyListViewAdapter(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * End-picker version of the province rebuild; same steps, without the level tag.
     */
    private void notifyEndProvinceListViewAdapter(JSONArray provinceJsonArray) {
        if (mEndAreaListViewDialog != null && !mEndAreaListViewDialog.isShowing()) {
            mEndAreaListViewDialog.show();
        }
        mEndProvinceAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, provinceJsonArray);
        mEndProvinceListView.setAdapter(mEndProvinceAdapter);
        mEndProvinceListView.setOnItemClickListener(this);
        mEndProvinceAdapter.setSelection(mEndProvincePosition);
        mEndProvinceAdapter.notifyDataSetChanged();
        // The start picker shares the province name and city array, so the end lists are rebuilt
        // from the saved province.
        if (mToId1 != null && mEndProvincePosition != -1) {
            try {
                mProvinceName = (String) provinceJsonArray.getJSONObject(mEndProvincePosition).get("m");
                mCityJsonArray = mJsonObject.getJSONArray("" + mToId1);
                notifyEndCityListViewAdapter(mCityJsonArray);
                notifyEndCountyListViewAdapter(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new city adapter with level tag 1; callers pass null to empty the column.
     */
    private void notifyCityListViewAdapter(JSONArray cityJsonArray) {
        mType = 1;
        mCityAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, cityJsonArray, mType);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(this);
    }

    /**
     * End city column, built without a level tag; null empties it.
     */
    private void notifyEndCityListViewAdapter(JSONArray cityJsonArray) {
        mEndCityAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, cityJsonArray);
        mEndCityListView.setAdapter(mEndCityAdapter);
        mEndCityListView.setOnItemClickListener(this);
    }

    /**
     * Builds a new county adapter with level tag 2; callers pass null to empty the column.
     */
    private void notifyCountyListViewAdapter(JSONArray countyJsonArray) {
        mType = 2;
        mCountyAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, countyJsonArray, mType);
        mCountyListView.setAdapter(mCountyAdapter);
        mCountyListView.setOnItemClickListener(this);
    }

    private void notifyEndCountyListViewAdapter(JSONArray countyJsonArray) {
        mEndCountyAdapter = new CommonProvinceListViewDialogAdapter(GoodsSiftActivity.this, countyJsonArray);
        mEndCountyListView.setAdapter(mEndCountyAdapter);
        mEndCountyListView.setOnItemClickListener(this);
    }

    /**
     * Last level of the start picker: closes the dialog first, then records the county name and
     * id. The label joins city and county only, e.g. city "C" and county "K" give "C-K". A county
     * id of 0 is stored as null while the label still shows that entry's name.
     */
    private void setCountyList(int position) {
        try {

            if (mAreaListViewDialog != null) {
                mAreaListViewDialog.dismiss();
            }
            // The row index is applied to mCountyJsonArray, the county list last loaded by either
            // city handler.
            JSONObject jsonObject = (JSONObject) mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) jsonObject.get("m");
            mCountyAdapter.setSelection(position);
            mCountyAdapter.notifyDataSetChanged();
            mFromId3 = ((int)jsonObject.get("d"));
            if (mFromId3 == 0) {
                mFromId3 = null;
            }
            mStartAddressText = mCityName + "-" + mCountyName;
            mStartAddressTextView.setText(mStartAddressText);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * End-picker county pick; same steps, writing mToId3 and the end label.
     */
    private void setEndCountyList(int position) {
        try {

            if (mEndAreaListViewDialog != null) {
                mEndAreaListViewDialog.dismiss();
            }
            JSONObject jsonObject = (JSONObject) mCountyJsonArray.getJSONObject(position);
            mCountyName = (String) jsonObject.get("m");
            mEndCountyAdapter.setSelection(position);
            mEndCountyAdapter.notifyDataSetChanged();
            mToId3 = ((int)jsonObject.get("d"));
            if (mToId3 == 0) {
                mToId3 = null;
            }
            mEndAddressText = mCityName + "-" + mCountyName;
            mEndAddressTextView.setText(mEndAddressText);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A city id of 0 ends the pick at province level: the dialog closes, the city and county ids
     * become null, and the label joins province and city, e.g. "P-C". Any other id loads the
     * county array under that id, e.g. 1101 reads key "1101", and the dialog stays open for the
     * county pick.
     */
    private void setCityList(int position) {
        try {

            JSONObject jsonObject = (JSONObject) mCityJsonArray.getJSONObject(position);
            mCityName = (String) jsonObject.get("m");
            mCityAdapter.setSelection(position);
            mCityAdapter.notifyDataSetChanged();
            // Stored before the county lookup. If that key is missing, the city id stays set while
            // the catch empties the county column.
            mFromId2 = ((int)jsonObject.get("d"));
            if (mFromId2 == 0) {
                if (mAreaListViewDialog != null) {
                    mAreaListViewDialog.dismiss();
                }
                mFromId2 = null;
                mFromId3 = null;
                mStartAddressText = mProvinceName + "-" + mCityName;
                mStartAddressTextView.setText(mStartAddressText);
            } else {

                mCountyJsonArray = mJsonObject.getJSONArray("" + mFromId2);
                notifyCountyListViewAdapter(mCountyJsonArray);

            }
        } catch (JSONException e) {
            notifyCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }
    /**
     * End-picker city pick; same steps, writing mToId2 and mToId3.
     */
    private void setEndCityList(int position) {
        try {

            JSONObject jsonObject = (JSONObject) mCityJsonArray.getJSONObject(position);
            mCityName = (String) jsonObject.get("m");
            mEndCityAdapter.setSelection(position);
            mEndCityAdapter.notifyDataSetChanged();
            mToId2 = ((int)jsonObject.get("d"));
            if (mToId2 == 0) {
                if (mEndAreaListViewDialog != null) {
                    mEndAreaListViewDialog.dismiss();
                }
                mToId2 = null;
                mToId3 = null;
                mEndAddressText = mProvinceName + "-" + mCityName;
                mEndAddressTextView.setText(mEndAddressText);
            } else {

                mCountyJsonArray = mJsonObject.getJSONArray("" + mToId2);
                notifyEndCountyListViewAdapter(mCountyJsonArray);

            }
        } catch (JSONException e) {
            notifyEndCountyListViewAdapter(null);
            e.printStackTrace();
        }
    }

    /**
     * Reads the name and id, then fetches the array keyed by that id before changing the
     * highlight. For id 0 the key is "0", the province array itself, so the lookup succeeds. The
     * pick then clears all three ids, shows only the province name, resets the saved row to -1 and
     * empties both child columns. For any other id, e.g. 11, key "11" becomes the city list. The
     * city highlight and the lower ids are cleared, and the row is saved for reopening.
     */
    private void setProvinceList(int position) {
        try {
            JSONObject jsonObject = (JSONObject) mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) jsonObject.get("m");
            mFromId1 = ((int)jsonObject.get("d"));
            // A missing key throws here, after mProvinceName and mFromId1 already hold the new
            // values, so the highlight, label and columns keep their earlier state.
            mCityJsonArray = mJsonObject.getJSONArray("" + mFromId1);
            mProvinceAdapter.setSelection(position);
            mProvinceAdapter.notifyDataSetChanged();
            if (mFromId1 == 0) {
                if (mAreaListViewDialog != null) {
                    mAreaListViewDialog.dismiss();
                }
                mFromId1 = null;
                mFromId2 = null;
                mFromId3 = null;
                mStartAddressText = mProvinceName;
                mStartAddressTextView.setText(mStartAddressText);
                mProvincePosition = -1;
                notifyCityListViewAdapter(null);
                notifyCountyListViewAdapter(null);
            } else {

                if(mCityAdapter!=null){
                    mCityAdapter.setSelection(-1);
                    mCityAdapter.notifyDataSetChanged();
                }
                mFromId2 = null;
                mFromId3 = null;
                mStartAddressText = mProvinceName;
                mStartAddressTextView.setText(mStartAddressText);
                mProvincePosition = position;
                notifyCityListViewAdapter(mCityJsonArray);
                notifyCountyListViewAdapter(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * End-picker province pick; same rules, writing mToId1..3 and mEndProvincePosition.
     */
    private void setEndProvinceList(int position) {
        try {
            JSONObject jsonObject = (JSONObject) mProvinceJsonArray.getJSONObject(position);
            mProvinceName = (String) jsonObject.get("m");
            mToId1 = ((int)jsonObject.get("d"));
            mCityJsonArray = mJsonObject.getJSONArray("" + mToId1);
            mEndProvinceAdapter.setSelection(position);
            mEndProvinceAdapter.notifyDataSetChanged();
            if (mToId1 == 0) {
                if (mEndAreaListViewDialog != null) {
                    mEndAreaListViewDialog.dismiss();
                }
                mToId1 = null;
                mToId2 = null;
                mToId3 = null;
                mEndAddressText = mProvinceName;
                mEndAddressTextView.setText(mEndAddressText);
                mEndProvincePosition = -1;
                notifyEndCityListViewAdapter(null);
                notifyEndCountyListViewAdapter(null);
            } else {

                if(mEndCityAdapter!=null){
                    mEndCityAdapter.setSelection(-1);
                    mEndCityAdapter.notifyDataSetChanged();
                }
                mToId2 = null;
                mToId3 = null;
                mEndAddressText = mProvinceName;
                mEndAddressTextView.setText(mEndAddressText);
                mEndProvincePosition = position;
                notifyEndCityListViewAdapter(mCityJsonArray);
                notifyEndCountyListViewAdapter(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the screen clears every area id and highlight; a stop on the way to another app
        // keeps them, as the address labels keep their text.
        if (isFinishing()) setInitNull();
    }

    /**
     * Clears only the area ids and saved province rows. Dates, text fields, label texts and
     * adapters are untouched.
     */
    private void setInitNull(){
        mFromId1 = null;
        mFromId2 = null;
        mFromId3 = null;
        mToId1 = null;
        mToId2 = null;
        mToId3 = null;

        mProvincePosition = -1;
        mEndProvincePosition = -1;
    }

    /**
     * Both rows call the same endpoint, so the response is matched to a stored call by comparing
     * requests, with the start call checked first. The body is read into a string once, because a
     * ResponseBody can be consumed only once, and is parsed into mJsonObject. Key "0" then becomes
     * the province array before the matching dialog opens. A null body, an unreadable stream or
     * bad JSON is caught and logged, and no dialog opens.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        ResponseBody mResponseBody = (ResponseBody) response.body();
        Gson gson = new Gson();

        // mStartProvinceCall keeps its value after its response, so later responses are also
        // compared against it first.
        if (mStartProvinceCall != null && mStartProvinceCall.request().equals(call.request())) {
            try {
                String result = mResponseBody.string();
                ELog.e(TAG, "--mProvinceCall--onCallApiSuccess:" + result);
                mJsonObject = new JSONObject(result);
                mProvinceJsonArray = mJsonObject.getJSONArray("0");

                notifyProvinceListViewAdapter(mProvinceJsonArray);

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else  if (mEndProvinceCall != null && mEndProvinceCall.request().equals(call.request())) {
            try {
                String result = mResponseBody.string();
                ELog.e(TAG, "--mProvinceCall1--onCallApiSuccess:" + result);
                mJsonObject = new JSONObject(result);
                mProvinceJsonArray = mJsonObject.getJSONArray("0");

                notifyEndProvinceListViewAdapter(mProvinceJsonArray);

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mProvinceCall1--onCallApiFailure---" + e);
            }
        }

    }

    /**
     * Only logs the throwable and shows it through DebugToast. No dialog opens and earlier
     * selections stay as they were.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this,""+t );
    }

    /**
     * Both dialogs send row clicks here. The list that fired is matched by reference against the
     * six stored ListViews and routed to that level's handler; a click from any other list is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(mProvinceListView)) {
            setProvinceList(position);
        } else if (parent.equals(mCityListView)) {
            setCityList(position);
        } else if (parent.equals(mCountyListView)) {
            setCountyList(position);
        } else if (parent.equals(mEndProvinceListView)) {
            setEndProvinceList(position);
        } else if (parent.equals(mEndCityListView)) {
            setEndCityList(position);
        } else if (parent.equals(mEndCountyListView)) {
            setEndCountyList(position);
        }

    }

    /**
     * ******************************EventBus**************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
    }
}

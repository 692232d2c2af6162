/*
 * Shows the photos of one waybill (a dispatch image, load and unload weigh bills, a delay photo
 * and load and unload scene photos) and lets the driver replace them and save bill weights and
 * dates. The data arrives as an event-bus post carrying the order detail, which fills the image
 * views, URLs, weights, dates and the flags that gate editing. A tap on an image sets the shared
 * tag field, then opens either the bill dialog or a camera/gallery chooser. The picked image goes
 * through setWaterImage and a multipart upload, then a second call that attaches the returned path
 * to the order under a slot number. Saving a bill sends weight, date and the last location fix,
 * and all four request kinds return to one success callback that tells them apart by request.
 * Every step after the tap reads tag, so a new tap before a reply arrives changes which slot that
 * reply updates.
 */
package com.melriza.wuliu.ui.fragment.order.detail;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerSelectDialog;
import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.IBDLocationListener;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.ipc.service.MyJobService;
import com.melriza.wuliu.model.CommonFileResult;
import com.melriza.wuliu.model.UploadDataResult;
import com.melriza.wuliu.model.order.OrderBaseDetailResult;
import com.melriza.wuliu.ui.activity.ShowPhotoActivity;
import com.melriza.wuliu.ui.activity.order.OrderSendCarActivity;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.OrderPhotoViewDialog;
import com.melriza.wuliu.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment that is the click listener for its own views and dialogs and an observer of location
 * fixes from the App singleton. It is also passed as the callback to every enqueue, with replies
 * handled in onCallApiSuccess and onCallApiFailure.
 */
public class OrderPhotoDetailFragment extends BaseFragment implements View.OnClickListener, IBDLocationListener {

    private static final String TAG = "OrderPhotoDetailFragment";

    /**
     * Read from the launching activity's orderId extra, 0 when absent, and sent unchanged by
     * uploadBill and billDataSave.
     */
    private int mOrderId = 0;
    //tag=1 装货磅单 tag=2 卸货磅单 tag=3 延误照片 tag=5 装货现场照片 tag=6 卸货现场照片
    private int tag = 0;
    Integer mTrandID;
    TextView mStateTextView;
    AsyncImageView mAsyncImageView1;
    AsyncImageView mAsyncImageView2;
    AsyncImageView mAsyncImageView3;
    AsyncImageView mAsyncImageView4;
    AsyncImageView mSceneAsyncImageView1;
    AsyncImageView mSceneAsyncImageView2;
    TextView mOrderPhotoTextView1;
    TextView mOrderPhotoTextView2;
    TextView mOrderPhotoTextView3;
    TextView mOrderPhotoTextView4;
    ImageView mOrderShowImageView1;
    ImageView mOrderShowImageView2;
    ImageView mOrderShowImageView3;
    ImageView mOrderShowImageView4;
    ImageView mSceneShowImageView1;
    ImageView mSceneShowImageView2;
    RelativeLayout mOrderInfo2RL;
    RelativeLayout mOrderInfo3RL;
    RelativeLayout mOrderInfo4RL;
    RelativeLayout mSceneInfoRL1;
    RelativeLayout mSceneInfoRL2;
    /**
     * Section made visible only when showxczh equals 101, the same value that makes scene photos
     * required before the weigh-bill dialogs open.
     */
    LinearLayout mCurrentLL;
    /**
     * Progress dialog shown while an upload or save is running; the matching branch of
     * onCallApiSuccess or onCallApiFailure dismisses it.
     */
    private LoadingDialog mDialog;
    /**
     * One dialog serves both the load and the unload weigh bill: setOrder2Logic and setOrder3Logic
     * relabel and refill it, and billDataSave reads the weight typed into it.
     */
    private OrderPhotoViewDialog mOrderPhotoViewDialog1;
    /**
     * Full image URLs, each built by prefixing the server base address to a relative path from the
     * detail or an upload; indexes 1 to 4 follow img1 to img4 and the scene ones follow img5 and
     * img6, and ShowPhotoActivity receives them as photo_url.
     */
    private String mImageUrl1, mImageUrl2, mImageUrl3, mImageUrl4, mSceneImageUrl1, mSceneImageUrl2;
    private Uri mTakePictureUri;
    /**
     * True once a load weight is known, from the detail or after a successful save; setOrder3Logic
     * refuses the unload bill until this holds.
     */
    private boolean hasSuccess1 = false;
    /**
     * Unload counterpart of hasSuccess1, read when an attach reply for tag 2 decides whether to
     * show the unfinished label.
     */
    private boolean hasSuccess2 = false;
    //isQuery 是否是当前运单
    private boolean isQuery = false;
    //isSon 是否是子账号运单
    private boolean isSon = false;
    /**
     * True once a load scene photo exists; when showxczh is 101 the load bill dialog will not open
     * without it, and hasSceneImage6 plays the same role for the unload bill.
     */
    private boolean hasSceneImage5 = false;
    private boolean hasSceneImage6 = false;
    /**
     * Chooser whose two text views get this fragment as their listener; onClick handles them under
     * ranger_select1 (camera) and ranger_select2 (gallery).
     */
    RangerSelectDialog mSelectDialog;
    /**
     * Multipart image upload; on status 200 the returned path goes to uploadBillInfo.
     */
    Call<ResponseBody> mDefaultCall;
    /**
     * Attaches an uploaded path to the order under a server slot number.
     */
    Call<ResponseBody> mUpBillCall;
    /**
     * Saves a weigh bill's weight, date and location.
     */
    Call<ResponseBody> mBillDataCall;
    /**
     * Pickers for the load date (start) and the unload date (end); their listeners write
     * mStartTime and mEndTime.
     */
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mEndTimeDialog;
    //起始日期
    String mStartTime;
    //结束日期
    String mEndTime;
    //装货重量
    Double mLoadweight;
    //卸货重量
    Double mUnLoadweight;
    private Notification notification = null;
    LBSTraceClient mTraceClient;
    public LBSTraceClient mClient = null;
    public String entityName = "Elion";
    private OnTraceListener traceListener = null;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * Flag from the order detail; only the value 101 has an effect, showing mCurrentLL and
     * requiring scene photos before the bill dialogs. Null or any other value hides the section.
     */
    private Integer showxczh;
    /**
     * Sent after an unload bill is saved; its reply can lead to setTrance stopping the job through
     * MyJobService.
     */
    private Call<ResponseBody> mQueryUploadDateCall;
    /**
     * Texts from the detail's t1 and t2, placed before the load or unload address to form the
     * upload label; only non-empty values overwrite them.
     */
    private String t1;
    private String t2;
    /**
     * Label sent with the next file upload. setWaterImage rebuilds it from tag before every
     * upload, so what the date pickers write here is replaced at that point.
     */
    String info = "";
    String startAddress = "";
    String endAddress = "";
    /**
     * Request code for the capture intent started in requestCamera and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CAMERA = 51;
    /**
     * True once a load bill photo exists, from the detail or from an upload; billDataSave refuses
     * a load save without it, and hasPhoto2 does the same for unload.
     */
    private boolean hasPhoto1 =false;
    private boolean hasPhoto2 = false;

    /**
     * Inflates the layout without attaching it to the container; onViewCreated looks up all the
     * views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order_photo_detail, container, false);
    }

    /**
     * Binds the views, builds the trace listener and the dialogs, starts location updates and
     * registers for the order-detail event. Listeners on the main images are set only when that
     * event arrives, so until then tapping them does nothing.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateTextView = (TextView) view.findViewById(R.id.order_state);
        mAsyncImageView1 = (AsyncImageView) view.findViewById(R.id.order_async_image1);
        mAsyncImageView2 = (AsyncImageView) view.findViewById(R.id.order_async_image2);
        mAsyncImageView3 = (AsyncImageView) view.findViewById(R.id.order_async_image3);
        mAsyncImageView4 = (AsyncImageView) view.findViewById(R.id.order_async_image4);
        mSceneAsyncImageView1 = (AsyncImageView) view.findViewById(R.id.scene_async_image1);
        mSceneAsyncImageView2 = (AsyncImageView) view.findViewById(R.id.scene_async_image2);
        mOrderPhotoTextView1 = (TextView) view.findViewById(R.id.order_photo_text1);
        mOrderPhotoTextView2 = (TextView) view.findViewById(R.id.order_photo_text2);
        mOrderPhotoTextView3 = (TextView) view.findViewById(R.id.order_photo_text3);
        mOrderPhotoTextView4 = (TextView) view.findViewById(R.id.order_photo_text4);
        mOrderShowImageView1 = (ImageView) view.findViewById(R.id.order_show_image1);
        mOrderShowImageView2 = (ImageView) view.findViewById(R.id.order_show_image2);
        mOrderShowImageView3 = (ImageView) view.findViewById(R.id.order_show_image3);
        mOrderShowImageView4 = (ImageView) view.findViewById(R.id.order_show_image4);
        mOrderShowImageView4 = (ImageView) view.findViewById(R.id.order_show_image4);
        mSceneShowImageView1 = (ImageView) view.findViewById(R.id.scene_show_image1);
        mSceneShowImageView2 = (ImageView) view.findViewById(R.id.scene_show_image2);
        mOrderInfo2RL = (RelativeLayout) view.findViewById(R.id.order_info2_rl);
        mOrderInfo3RL = (RelativeLayout) view.findViewById(R.id.order_info3_rl);
        mOrderInfo4RL = (RelativeLayout) view.findViewById(R.id.order_info4_rl);
        mSceneInfoRL1 = (RelativeLayout) view.findViewById(R.id.scene_info1_rl);
        mSceneInfoRL2 = (RelativeLayout) view.findViewById(R.id.scene_info2_rl);
        mCurrentLL = (LinearLayout) view.findViewById(R.id.current_ll);
        initListener();
        // Without an activity or intent, mOrderId stays 0 and the state text keeps the layout's
        // default.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mOrderId = getActivity().getIntent().getIntExtra("orderId", 0);
            String status = getActivity().getIntent().getStringExtra("orderState");
            mStateTextView.setText(status);
        }

        //打开GPS,连续定位
        App.getInstance().startLocationObserver();
        // Added here and removed in onDestroy, so onLocation keeps mLongitude and mLatitude
        // current for the fragment's whole life.
        App.getInstance().addOnBDLocationObserver(this);

        mDialog = new LoadingDialog(getActivity());
        mSelectDialog = new RangerSelectDialog(getActivity());
        mSelectDialog.getTextView1().setText("拍照");
        mSelectDialog.getTextView2().setText("从相册选择");
        mSelectDialog.getTextView1().setOnClickListener(this);
        mSelectDialog.getTextView2().setOnClickListener(this);

        // Both pickers use display type 2 and start at the current year-month returned by
        // DateUtil.
        mStartTimeDialog = new TimeSelectorDialog(getActivity());
        mStartTimeDialog.setIsShowtype(2);
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());
        mEndTimeDialog = new TimeSelectorDialog(getActivity());
        mEndTimeDialog.setIsShowtype(2);
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());
        mOrderPhotoViewDialog1 = new OrderPhotoViewDialog(getActivity());

        // Registers only when the runtime simple class name equals TAG, so a subclass is not
        // registered; onDestroy unregisters under the same test. The isRegistered check prevents a
        // second registration when the view is recreated.
        if (TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Fills the screen from the order detail on the main thread and sets the flags that gate
     * editing. Each non-empty img field shows its view icon, stores the full URL and loads the
     * preview; a bill image that also has a weight counts as saved. Flags here only move to true,
     * so a later event never clears them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderBaseResultMainEvent event) {
        OrderBaseDetailResult.ResultBean entity = event.entity;
        if (entity == null) {
            return;
        }
        mTrandID = entity.getId();
        mAsyncImageView1.setOnClickListener(this);
        mAsyncImageView2.setOnClickListener(this);
        mAsyncImageView3.setOnClickListener(this);
        mAsyncImageView4.setOnClickListener(this);
        mSceneShowImageView1.setOnClickListener(this);
        mSceneShowImageView2.setOnClickListener(this);

        // States 0 and 1 are the only ones that leave the waybill editable; every other state
        // makes all five edit flows show an already-confirmed toast.
        if (event.entity.getState() == 0 || event.entity.getState() == 1) {
            isQuery = true;
        }
        if (!TextUtils.isEmpty(event.entity.getT1())) {
            t1 = event.entity.getT1();
        }
        if (!TextUtils.isEmpty(event.entity.getT2())) {
            t2 = event.entity.getT2();
        }
        if (!TextUtils.isEmpty(event.entity.getLoadrejectreason())) {
            mStateTextView.setText(event.entity.getLoadrejectreason());
        }
        SharedPreferences pref = RangerContext.getInstance().getSharedPreferences();
        // Defaults to 0 when no uid is stored. If the detail's driver id differs from it, for
        // example stored 0 against driver 57, the waybill counts as a sub-account one and all
        // edits are refused.
        int uid = pref.getInt("elion_uid", 0);
        int driverId = event.entity.getDriverid();
        if (!TextUtils.isEmpty(entity.getToaddress())) {
            endAddress = entity.getToaddress();
        }
        if (!TextUtils.isEmpty(entity.getFromaddress())) {
            startAddress = entity.getFromaddress();
        }
        if (uid != driverId) {
            isSon = true;
        }

        // The dispatch image gets only a preview and a view icon, because tapping it opens
        // OrderSendCarActivity instead of an edit flow.
        if (!TextUtils.isEmpty(entity.getImg1())) {
            mOrderShowImageView1.setVisibility(View.VISIBLE);
            mOrderShowImageView1.setOnClickListener(this);
            mImageUrl1 = "https://app.example/" + entity.getImg1();
            mAsyncImageView1.setResource(Uri.parse(mImageUrl1));
        }
        // A load bill image exists. With a weight the bill counts as saved and the label shows it,
        // so 12.5 becomes 装货：12.50吨; otherwise the label reads unfinished.
        if (!TextUtils.isEmpty(entity.getImg2())) {
            mOrderShowImageView2.setVisibility(View.VISIBLE);
            mOrderShowImageView2.setOnClickListener(this);
            mOrderInfo2RL.setOnClickListener(this);
            mImageUrl2 = "https://app.example/" + entity.getImg2();
            mAsyncImageView2.setResource(Uri.parse(mImageUrl2));
            hasPhoto1 = true;
            if (entity.getLoadweight() != null) {
                hasSuccess1 = true;
                mLoadweight = entity.getLoadweight();
                mOrderPhotoTextView2.setText("装货：" + getFormat(mLoadweight) + "吨");
            } else {
                mOrderPhotoTextView2.setText("装货：（未完成）");
            }
        }
        // Unload counterpart; a weight of 8 shows as 卸货：8.00吨.
        if (!TextUtils.isEmpty(entity.getImg3())) {
            mOrderShowImageView3.setVisibility(View.VISIBLE);
            mOrderShowImageView3.setOnClickListener(this);
            mOrderInfo3RL.setOnClickListener(this);
            mImageUrl3 = "https://app.example/" + entity.getImg3();
            mAsyncImageView3.setResource(Uri.parse(mImageUrl3));
            hasPhoto2 = true;
            if (entity.getUnloadweight() != null) {
                hasSuccess2 = true;
                mUnLoadweight = entity.getUnloadweight();
                mOrderPhotoTextView3.setText("卸货：" + getFormat(mUnLoadweight) + "吨");
            } else {
                mOrderPhotoTextView3.setText("卸货：（未完成）");
            }
        }
        if (!TextUtils.isEmpty(entity.getImg4())) {
            mOrderShowImageView4.setVisibility(View.VISIBLE);
            mOrderShowImageView4.setOnClickListener(this);
            mOrderInfo4RL.setOnClickListener(this);
            mImageUrl4 = "https://app.example/" + entity.getImg4();
            mAsyncImageView4.setResource(Uri.parse(mImageUrl4));
        }
        // Scene images also set the hasSceneImage flags, which the bill dialogs check when
        // showxczh is 101.
        if (!TextUtils.isEmpty(entity.getImg5())) {
            hasSceneImage5 = true;
            mSceneShowImageView1.setVisibility(View.VISIBLE);
            mSceneShowImageView1.setOnClickListener(this);
            mSceneInfoRL1.setOnClickListener(this);
            mSceneImageUrl1 = "https://app.example/" + entity.getImg5();
            mSceneAsyncImageView1.setResource(Uri.parse(mSceneImageUrl1));
        }
        if (!TextUtils.isEmpty(entity.getImg6())) {
            hasSceneImage6 = true;
            mSceneShowImageView2.setVisibility(View.VISIBLE);
            mSceneShowImageView2.setOnClickListener(this);
            mSceneInfoRL2.setOnClickListener(this);
            mSceneImageUrl2 = "https://app.example/" + entity.getImg6();
            mSceneAsyncImageView2.setResource(Uri.parse(mSceneImageUrl2));
        }

        // The scene images stay tappable even when empty, so a first scene photo can be added.
        mSceneAsyncImageView1.setOnClickListener(this);
        mSceneAsyncImageView2.setOnClickListener(this);
        // Bill dates from the detail; the date pickers compare new dates against them and
        // billDataSave sends them.
        mStartTime = entity.getLoadweightTime();
        mEndTime = entity.getUnloadweightTime();
        showxczh = entity.getShowxczh();
        // Only 101 shows the section; null and every other value hide it.
        if(showxczh == null){
            mCurrentLL.setVisibility(View.GONE);
        }else{
            if(showxczh == 101){
                mCurrentLL.setVisibility(View.VISIBLE);
            }else{
                mCurrentLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location callbacks to this fragment; the bus is unregistered under the same
        // class-name test used to register.
        App.getInstance().removeOnBDLocationObserver(this);
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * One callback for all four request kinds, told apart by comparing the finished call's request
     * with the stored request of each call field using equals; a reply that matches none is
     * ignored. Each body is read once as a string and parsed with Gson, and read, parse and null
     * errors are caught and logged, leaving the screen unchanged.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();

        // Image-upload reply. On 200 the path goes to uploadBillInfo, which starts the attach
        // request, and the loading dialog stays up for that reply to close. For any other status
        // or an error it is dismissed here. Status -98, logged as a login elsewhere, opens the
        // login screen.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            boolean billStarted = false;
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-mDefaultCall-onCallApiSuccess:" + result);
                CommonFileResult fileResult = gson.fromJson(result, CommonFileResult.class);
                if (fileResult != null) {
                    switch (fileResult.getStatusCode()) {
                        case 200:
                            uploadBillInfo(fileResult.getResult());
                            billStarted = true;
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -3:
                            ELog.e(TAG, "");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
            if (!billStarted && mDialog != null) {
                mDialog.dismiss();
            }
        } else if (mUpBillCall != null && mUpBillCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-mUpBillCall-onCallApiSuccess:" + result);
                CommonFileResult fileResult = gson.fromJson(result, CommonFileResult.class);
                if (fileResult != null) {
                    switch (fileResult.getStatusCode()) {
                        case 200:
                            if (tag == 1) {
                                if (!hasSuccess1) {
                                    mOrderPhotoTextView2.setText("装货：（未完成）");
                                }
                            } else if (tag == 2) {
                                if (!hasSuccess2) {
                                    mOrderPhotoTextView3.setText("卸货：（未完成）");
                                }
                            } else if (tag == 3) {
                                mOrderShowImageView4.setVisibility(View.VISIBLE);
                                mOrderShowImageView4.setOnClickListener(this);
                                mOrderInfo4RL.setOnClickListener(this);
                            } else if (tag == 5) {
                                mSceneShowImageView1.setVisibility(View.VISIBLE);
                                mSceneShowImageView1.setOnClickListener(this);
                                mSceneInfoRL1.setOnClickListener(this);
                            }else if (tag == 6) {
                                mSceneShowImageView2.setVisibility(View.VISIBLE);
                                mSceneShowImageView2.setOnClickListener(this);
                                mSceneInfoRL2.setOnClickListener(this);
                            }
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mBillDataCall != null && mBillDataCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-mBillDataCall-onCallApiSuccess:" + result);
                CommonFileResult fileResult = gson.fromJson(result, CommonFileResult.class);
                if (fileResult != null) {
                    switch (fileResult.getStatusCode()) {
                        case 200:
                            if (mOrderPhotoViewDialog1 != null) {
                                double weight = Double.parseDouble(mOrderPhotoViewDialog1.getOrderWeightEditText().getEditableText().toString());
                                mOrderPhotoViewDialog1.dismiss();
                                if (tag == 1) {
                                    hasSuccess1 = true;
                                    mLoadweight = weight;
                                    mOrderPhotoTextView2.setText("装货：" + getFormat(weight) + "吨");
                                    mOrderShowImageView2.setVisibility(View.VISIBLE);
                                    mOrderInfo2RL.setOnClickListener(this);
                                } else if (tag == 2) {
                                    hasSuccess2 = true;
                                    mUnLoadweight = weight;
                                    mOrderPhotoTextView3.setText("卸货：" + getFormat(weight) + "吨");
                                    mOrderShowImageView3.setVisibility(View.VISIBLE);
                                    mOrderInfo3RL.setOnClickListener(this);
                                    queryUploadDate(getActivity());
                                }
                                // Posted for tag 1 and tag 2 alike, with arguments true and 1,
                                // once the saved weight has been applied.
                                RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
                            }
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mQueryUploadDateCall != null && mQueryUploadDateCall.request().equals(call.request())) {
            // Reply to queryUploadDate, parsed as UploadDataResult; no dialog was shown for it, so
            // nothing is dismissed.
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-mQueryUploadDateCall-onCallApiSuccess:" + result);
                UploadDataResult uploadDataResult = gson.fromJson(result, UploadDataResult.class);
                if (uploadDataResult != null && uploadDataResult.getStatusCode() == 200) {
                    if (TextUtils.isEmpty(uploadDataResult.getResult())) {
                        setTrance(uploadDataResult.getResult());
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryUploadDateCall-11111:" + e);
            }
        }
    }

    /**
     * Does nothing without an attached activity; otherwise it stops the job through a new
     * MyJobService instance.
     */
    private void setTrance(String id) {
        if (getActivity() == null) {
            return;
        }
        new MyJobService().stopJob();
    }

    /**
     * Sends the stored elion_uid, elion_puid and elion_usid, which fall back to 0, 0 and an empty
     * string; the last branch of onCallApiSuccess handles the reply.
     */
    public void queryUploadDate(Context context) {
        if (RangerContext.getInstance() != null) {
            RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mQueryUploadDateCall = retrofitService.queryUploadDate(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0), RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "")
            );
            mQueryUploadDateCall.enqueue(this);
        }
    }

    /**
     * Any failed request closes the loading dialog and shows the error through DebugToast; tag and
     * the flags stay as they were, so the user can tap again.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);
    }

    /**
     * Dispatcher for every view and dialog that uses this fragment as listener; taps are ignored
     * without an attached activity. A tap on a main image sets tag first, and the dialogs, uploads
     * and replies that follow all read tag to know which slot they serve.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            // This date text belongs to the bill dialog: tag 1 opens the load-date picker and tag
            // 2 the unload-date picker.
            case R.id.order_date_tv:
                if (tag == 1) {
                    setStartTimeShow();
                } else if (tag == 2) {
                    setEndTimeShow();
                }
                break;
            case R.id.order_query:
                billDataSave();
                break;
            // The dispatch image is not editable here; tapping it opens the send-car screen for
            // this order id.
            case R.id.order_async_image1:
                intent.setClass(getActivity(), OrderSendCarActivity.class);
                intent.putExtra("intent_order_id", mOrderId);
                startAnimActivity(intent);
                break;
            case R.id.order_async_image2:
                tag = 1;
                setOrder2Logic();
                break;
            // Unload bill. If GPS is off, the location settings screen opens, location permission
            // is requested if missing, and the dialog is still prepared at once. billDataSave
            // later refuses to save until a fix has arrived.
            case R.id.order_async_image3:
                tag = 2;
                if (!RangerUtils.isOpenGPS(getActivity())) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(locationIntent, 0);//此为设置完成后返回到获取界面
                }
                checkGPSPermission();
                setOrder3Logic();
                break;
            case R.id.order_async_image4:
                tag = 3;
                setOrder4Logic();
                break;
            case R.id.scene_async_image1:
                tag = 5;
                setOrder5Logic();
                break;
            case R.id.scene_async_image2:
                tag = 6;
                setOrder6Logic();
                break;
            // The bill dialog's image opens the chooser only after the current bill has a date;
            // delay and scene tags reach the chooser through their own logic methods instead.
            case R.id.order_async_image_dialog:
                if (tag == 1) {
                    if (TextUtils.isEmpty(mStartTime)) {
                        Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (tag == 2) {
                    if (TextUtils.isEmpty(mEndTime)) {
                        Toast.makeText(getActivity(), "请先选择结束时间", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (mSelectDialog != null && !mSelectDialog.isShowing()) {
                    mSelectDialog.show();
                }
                break;
            // Row and icon open the same full-size photo; rows get listeners only once their image
            // exists.
            case R.id.order_info2_rl:
            case R.id.order_show_image2:
                intent.putExtra("photo_url", mImageUrl2);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.order_info3_rl:
            case R.id.order_show_image3:
                intent.putExtra("photo_url", mImageUrl3);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.order_info4_rl:
            case R.id.order_show_image4:
                intent.putExtra("photo_url", mImageUrl4);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.scene_info1_rl:
            case R.id.scene_show_image1:
                intent.putExtra("photo_url", mSceneImageUrl1);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.scene_info2_rl:
            case R.id.scene_show_image2:
                intent.putExtra("photo_url", mSceneImageUrl2);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.order_show_image1:
                intent.putExtra("photo_url", mImageUrl1);
                intent.setClass(getActivity(), ShowPhotoActivity.class);
                startActivity(intent);
                break;
            // Camera option; permission checks and the capture intent are in setPhotoCamera and
            // requestCamera.
            case R.id.ranger_select1:
                setPhotoCamera();
                break;
            // Opens the picker for one image with request code 23. onActivityResult accepts this
            // result by its picList extra, not by the code.
            case R.id.ranger_select2:
                if (mSelectDialog != null) {
                    mSelectDialog.dismiss();
                }
                if (getActivity() != null) {
                    intent.putExtra("road_image_select_num", 1);
                    intent.putExtra("sendOrigin", false);
                    intent.setClass(getActivity(), RangerPictureSelectorActivity.class);
                    startActivityForResult(intent, 23);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the unload-date picker and attaches a fresh listener each time. A picked date needs a
     * load date first; then DateUtil.compare1 must accept it against the current year-month and
     * the load date against it. If the first check fails, mEndTime is left as it was; if the pair
     * fails, mEndTime is cleared; both cases toast. Cancelling only dismisses.
     */
    private void setEndTimeShow() {
        if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
            mEndTimeDialog.show();
            mEndTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int yearIndex) {
                    if (TextUtils.isEmpty(mStartTime)) {
                        mEndTimeDialog.dismiss();
                        Toast.makeText(getActivity(), "请先上传装货日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (DateUtil.compare1(date, DateUtil.getCurrentYearMonth())) {
                        mEndTime = date;
                        info = "";
                        if (DateUtil.compare1(mStartTime, mEndTime)) {
                            if (mOrderPhotoViewDialog1 != null) {
                                mOrderPhotoViewDialog1.getOrderDateTextView().setText(date);
                                info = date;
                            }
                        } else {
                            mEndTime = null;
                            Toast.makeText(getActivity(), "卸货日期不能早于装货日期", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "磅单日期不能早于当前日期", Toast.LENGTH_SHORT).show();
                    }
                    mEndTimeDialog.dismiss();
                }


                @Override
                public void onReturnDate() {
                    mEndTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Load-date counterpart. The date is kept if compare1 accepts it against the current
     * year-month. When an unload date exists, the pair is also checked and a rejected pair clears
     * mStartTime. Without an unload date the dialog text is set but info stays empty.
     */
    private void setStartTimeShow() {
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String date, int year, int month, int day, int hour, int minute, int yearIndex) {
                    if (DateUtil.compare1(date, DateUtil.getCurrentYearMonth())) {
                        mStartTime = date;
                        info = "";
                        if (!TextUtils.isEmpty(mEndTime)) {
                            if (DateUtil.compare1(mStartTime, mEndTime)) {
                                if (mOrderPhotoViewDialog1 != null) {
                                    mOrderPhotoViewDialog1.getOrderDateTextView().setText(date);
                                    info = date;
                                }
                            } else {
                                mStartTime = null;
                                Toast.makeText(getActivity(), "磅单卸货日期不能早于装货日期", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mOrderPhotoViewDialog1 != null) {
                                mOrderPhotoViewDialog1.getOrderDateTextView().setText(date);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "磅单日期不能早于当前日期", Toast.LENGTH_SHORT).show();
                    }
                    mStartTimeDialog.dismiss();
                }

                @Override
                public void onReturnDate() {
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    /**
     * Closes the chooser, then opens the camera at once if camera and storage permissions are
     * held; otherwise it asks for them and opens the camera only on grant.
     */
    private void setPhotoCamera() {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
        }
        if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCamera();
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    requestCamera();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Opens the load-bill dialog after three checks in order: not a sub-account waybill, still
     * editable, and, when showxczh is 101, a load scene photo present. Each time, the shared
     * dialog is relabelled and refilled from mLoadweight and mStartTime, and missing values clear
     * the fields so unload values do not carry over.
     */
    private void setOrder2Logic() {
        if (isSon) {
            Toast.makeText(getActivity(), "子账号运单，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQuery) {
            Toast.makeText(getActivity(), "装货磅单已确认，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }

        if (showxczh !=null && showxczh == 101) {
            if(!hasSceneImage5){
                Toast.makeText(getActivity(), "请先上传装货现场照片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mOrderPhotoViewDialog1 != null && !mOrderPhotoViewDialog1.isShowing()) {
            mOrderPhotoViewDialog1.getOrderInfoTextView().setText("装货净重        ");
            mOrderPhotoViewDialog1.getmOrderTitleTextView().setText("装货过磅单");
            mOrderPhotoViewDialog1.getOrderNameTextView().setText("装货磅单日期");
            mOrderPhotoViewDialog1.show();
            // Plain concatenation, so a saved 12.5 shows as 12.5 rather than the two-decimal form
            // getFormat gives.
            if (mLoadweight != null) {
                mOrderPhotoViewDialog1.getOrderWeightEditText().setText(mLoadweight + "");
            } else {
                mOrderPhotoViewDialog1.getOrderWeightEditText().setText("");
            }
            if (!TextUtils.isEmpty(mStartTime)) {
                mOrderPhotoViewDialog1.getOrderDateTextView().setText(mStartTime);
            } else {
                mOrderPhotoViewDialog1.getOrderDateTextView().setText("");
            }
            mOrderPhotoViewDialog1.getAsyncImageView().setOnClickListener(this);
            mOrderPhotoViewDialog1.getmOrderQueryTextView().setOnClickListener(this);
            mOrderPhotoViewDialog1.getOrderDateTextView().setOnClickListener(this);

            // When no load-bill URL exists, the dialog keeps whatever image it last showed;
            // setOrder3Logic clears it instead.
            if (!TextUtils.isEmpty(mImageUrl2)) {
                mOrderPhotoViewDialog1.getAsyncImageView().setResource(Uri.parse(mImageUrl2));
            }

        }
    }

    /**
     * Unload-bill dialog; same checks as the load bill plus a saved load weight, with the unload
     * scene photo as the one required when showxczh is 101.
     */
    private void setOrder3Logic() {
        if (isSon) {
            Toast.makeText(getActivity(), "子账号运单，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQuery) {
            Toast.makeText(getActivity(), "卸货磅单已确认，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasSuccess1) {
            Toast.makeText(getActivity(), "请先上传装货过磅单", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showxczh != null && showxczh == 101) {
            if(!hasSceneImage6){
                Toast.makeText(getActivity(), "请先上传卸货现场照片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mOrderPhotoViewDialog1 != null && !mOrderPhotoViewDialog1.isShowing()) {
            mOrderPhotoViewDialog1.getOrderInfoTextView().setText("卸货净重        ");
            mOrderPhotoViewDialog1.getmOrderTitleTextView().setText("卸货过磅单");
            mOrderPhotoViewDialog1.getOrderNameTextView().setText("卸货磅单日期");
            mOrderPhotoViewDialog1.show();
            if (mUnLoadweight != null) {
                mOrderPhotoViewDialog1.getOrderWeightEditText().setText(mUnLoadweight + "");
            } else {
                mOrderPhotoViewDialog1.getOrderWeightEditText().setText("");
            }
            if (!TextUtils.isEmpty(mEndTime)) {
                mOrderPhotoViewDialog1.getOrderDateTextView().setText(mEndTime);
            } else {
                mOrderPhotoViewDialog1.getOrderDateTextView().setText("");
            }
            mOrderPhotoViewDialog1.getAsyncImageView().setOnClickListener(this);
            mOrderPhotoViewDialog1.getmOrderQueryTextView().setOnClickListener(this);
            mOrderPhotoViewDialog1.getOrderDateTextView().setOnClickListener(this);
            if (!TextUtils.isEmpty(mImageUrl3)) {
                mOrderPhotoViewDialog1.getAsyncImageView().setResource(Uri.parse(mImageUrl3));
            } else {
                mOrderPhotoViewDialog1.getAsyncImageView().setResource(null);
            }
        }
    }

    /**
     * The delay photo has no dialog; after the sub-account and editable checks it goes straight to
     * the camera/gallery chooser, and setOrder5Logic and setOrder6Logic do the same for the scene
     * photos.
     */
    private void setOrder4Logic() {
        if (isSon) {
            Toast.makeText(getActivity(), "子账号运单，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQuery) {
            Toast.makeText(getActivity(), "延误信息已确认，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
        }
    }

    private void setOrder5Logic() {
        if (isSon) {
            Toast.makeText(getActivity(), "子账号运单，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQuery) {
            Toast.makeText(getActivity(), "装货现场照片已确认，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
        }
    }

    private void setOrder6Logic() {
        if (isSon) {
            Toast.makeText(getActivity(), "子账号运单，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isQuery) {
            Toast.makeText(getActivity(), "卸货现场照片已确认，不允许修改", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
        }
    }

    //检查权限
    private void checkGPSPermission() {
        // Requests fine and coarse location only when one is missing. Granting does nothing more,
        // because fixes already arrive through onLocation; denial only shows a toast.
        if (!PermissionsUtil.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == -1 && mTakePictureUri != null) {
            setWaterImage(Uri.parse("file://" + mTakePictureUri.getPath()));
            MediaScannerConnection.scanFile(getActivity(), new String[]{
                            mTakePictureUri.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }

        if ((resultCode == -1 || resultCode == 11) && data != null && data.hasExtra("picList")) {
            ArrayList<RangerPictureSelectorActivity.PicItem> pictures = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
            if (null != pictures && pictures.size() > 0) {
                Uri uri = Uri.parse("file://" + pictures.get(0).uri);
                setWaterImage(uri);
            }
        }
    }

    /**
     * Builds the upload label from tag: start text and load address for tags 1 and 5, end text and
     * unload address for 2 and 6, empty for the delay photo. For example, t1 of 08:00 and address
     * A give 08:00, two spaces, then A. It then previews the image locally, resolves the Uri to a
     * path through FileUtil and uploads the file. Any other tag skips the preview but still
     * uploads with the previous label.
     */
    private void setWaterImage(Uri uri) {
        if (getActivity() == null) {
            return;
        }
        switch (tag) {
            case 1:
                info = t1 + "  " + startAddress;
                if (mOrderPhotoViewDialog1 != null && mOrderPhotoViewDialog1.isShowing()) {
                    mOrderPhotoViewDialog1.getAsyncImageView().setResource(uri);
                }

                mAsyncImageView2.setResource(uri);
                break;
            case 2:
                info = t2 + "  " + endAddress;
                if (mOrderPhotoViewDialog1 != null && mOrderPhotoViewDialog1.isShowing()) {
                    mOrderPhotoViewDialog1.getAsyncImageView().setResource(uri);
                }
                mAsyncImageView3.setResource(uri);
                break;
            case 3:
                info = "";
                mAsyncImageView4.setResource(uri);
                break;
            case 5:
                info = t1 + "  " + startAddress;
                mSceneAsyncImageView1.setResource(uri);
                break;
            case 6:
                info = t2 + "  " + endAddress;
                mSceneAsyncImageView2.setResource(uri);
                break;
            default:
                break;
        }
        String path = FileUtil.getPath(getActivity(), uri);
        File file = new File(path);
        setFileToServer(info, file);
    }

    /**
     * Receives the server path returned by the upload and maps the fragment tag to the slot number
     * sent to uploadBill (1 to 2, 2 to 3, 3 to 4, 5 to 5, 6 to 6), then stores and shows the full
     * URL. The photo flags are set as soon as the path arrives, not when the attach reply comes
     * back.
     */
    private void uploadBillInfo(String url) {
        switch (tag) {
            case 1:
                hasPhoto1 = true;
                mImageUrl2 = "https://app.example/" + url;
                uploadBill(url, 2);
                if (mOrderPhotoViewDialog1 != null && mOrderPhotoViewDialog1.isShowing()) {
                    mOrderPhotoViewDialog1.getAsyncImageView().setResource(Uri.parse(mImageUrl2));
                }

                mAsyncImageView2.setResource(Uri.parse(mImageUrl2));
                break;
            case 2:
                hasPhoto2 = true;
                mImageUrl3 = "https://app.example/" + url;
                uploadBill(url, 3);
                if (mOrderPhotoViewDialog1 != null && mOrderPhotoViewDialog1.isShowing()) {
                    mOrderPhotoViewDialog1.getAsyncImageView().setResource(Uri.parse(mImageUrl3));
                }
                mAsyncImageView3.setResource(Uri.parse(mImageUrl3));
                break;
            case 3:
                mImageUrl4 = "https://app.example/" + url;
                uploadBill(url, 4);
                mAsyncImageView4.setResource(Uri.parse(mImageUrl4));
                break;
            case 5:
                hasSceneImage5 = true;
                mSceneImageUrl1 = "https://app.example/" + url;
                uploadBill(url, 5);
                mSceneAsyncImageView1.setResource(Uri.parse(mSceneImageUrl1));
                break;
            case 6:
                hasSceneImage6 = true;
                mSceneImageUrl2 = "https://app.example/" + url;
                uploadBill(url, 6);
                mSceneAsyncImageView2.setResource(Uri.parse(mSceneImageUrl2));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the file as the multipart part aFile with str as the label and null as the first
     * argument. The loading dialog is shown here and closed by the reply handling. Without a
     * network it only shows a toast, and mDefaultCall keeps its previous call.
     */
    private void setFileToServer(String str, File file) {
        if (RangerUtils.isNetworkAvailable(getActivity())) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                mDefaultCall = retrofitService.uploadFile(null, str, MultipartBody.Part.createFormData("aFile", file.getName(), requestBody));
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tag parameter is the server slot number from uploadBillInfo and hides the field of the
     * same name inside this method; uid, puid and usid come from the stored preferences.
     */
    private void uploadBill(String path, int tag) {
        if (RangerUtils.isNetworkAvailable(getActivity())) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mUpBillCall = retrofitService.uploadBill(mOrderId, tag, path, uid, puid, usid);
                mUpBillCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Validates and saves the bill shown in the dialog. Checks run in this order: network, weight
     * entered, weight parses and is below 200, then for tag 1 or 2 a date, a photo and a location
     * fix. For example, 35 passes, while 200 and 3,5 get the same wrong-weight toast. A load save
     * sends its weight and mStartTime with the unload fields null, and an unload save the reverse;
     * both send the latest longitude and latitude.
     */
    private void billDataSave() {
        if (RangerUtils.isNetworkAvailable(getActivity())) {
            if (RangerContext.getInstance() != null) {
                if (TextUtils.isEmpty(mOrderPhotoViewDialog1.getOrderWeightEditText().getEditableText().toString())) {
                    Toast.makeText(getActivity(), "请输入净重", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Parsed once here to check the range; the parse is repeated below for the
                    // request and again in the reply handler.
                    if (Double.parseDouble(mOrderPhotoViewDialog1.getOrderWeightEditText().getEditableText().toString()) >= 200) {
                        Toast.makeText(getActivity(), "货物净重填写有误！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "货物净重填写有误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tag == 1) {
                    if (TextUtils.isEmpty(mStartTime)) {
                        Toast.makeText(getActivity(), "请选择装货磅单时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!hasPhoto1){
                        Toast.makeText(getActivity(), "上传过磅单照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!hasCurrentLatLng){
                        Toast.makeText(getActivity(), "正在获取GPS数据，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (tag == 2) {
                    if (TextUtils.isEmpty(mEndTime)) {
                        Toast.makeText(getActivity(), "请选择卸货磅单时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!hasPhoto2){
                        Toast.makeText(getActivity(), "上传卸货单照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!hasCurrentLatLng){
                        Toast.makeText(getActivity(), "正在获取GPS数据，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                double weight = Double.parseDouble(mOrderPhotoViewDialog1.getOrderWeightEditText().getEditableText().toString());
                if (tag == 1) {
                    mBillDataCall = retrofitService.billDataSave(mOrderId, weight, null,mLongitude,mLatitude, mStartTime, null, uid, puid, usid);
                } else if (tag == 2) {
                    mBillDataCall = retrofitService.billDataSave(mOrderId, null, weight,mLongitude,mLatitude, null, mEndTime, uid, puid, usid);
                }
                mBillDataCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two decimals with at least one integer digit: 12.5 gives 12.50, 0.4 gives 0.40 and 7 gives
     * 7.00.
     */
    private String getFormat(double weight) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        return decimalFormat.format(weight);
    }

    /**
     * Builds the trace listener. Every callback logs its code and message, and a successful trace
     * start goes on to call startGather on mTraceClient.
     */
    private void initListener() {
        traceListener = new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
                ELog.e(TAG, "--onBindServiceCallback, errorNo:%d, message:%s:" + i + s);
            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                mTraceClient.startGather(traceListener);
                ELog.e(TAG, "--onStartTraceCallback, errorNo:%d, message:%s:" + i + s);
            }


            @Override
            public void onStopTraceCallback(int i, String s) {
                ELog.e(TAG, "--onStopTraceCallback, errorNo:%d, message:%s:" + i + s);
            }


            @Override
            public void onStartGatherCallback(int i, String s) {
                ELog.e(TAG, "--onStartGatherCallback, errorNo:%d, message:%s:" + i + s);
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                ELog.e(TAG, "--onStopGatherCallback, errorNo:%d, message:%s:" + i + s);
            }

            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                ELog.e(TAG, "--onPushCallback, errorNo:%d, message:%s:");
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                ELog.e(TAG, "--onInitBOSCallback, errorNo:%d, message:%s:" + i + s);
            }
        };
    }

    /**
     * Creates a .jpg named by the current millisecond in the public Pictures folder and stores its
     * file Uri for onActivityResult. The camera receives a FileProvider content Uri for the same
     * file. Returns without launching when no activity is attached.
     */
    protected void requestCamera() {
        File pictureRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictureRootDir.exists()) {
            pictureRootDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(pictureRootDir, fileName);
        mTakePictureUri = Uri.fromFile(pictureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getActivity() == null) return;
        List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri uri;
        try {
            // If the provider cannot map the file, the exception is logged and a null Uri goes
            // into the grants and EXTRA_OUTPUT.
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".update_app.file_provider", pictureFile);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        // Every activity that can handle the capture intent gets read and write access to the
        // content Uri, so whichever camera app the user picks can write the file.
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Last accepted fix, sent by billDataSave; both stay 0 until onLocation accepts one, and
     * hasCurrentLatLng records that it has.
     */
    private double mLongitude;
    private double mLatitude;
    boolean hasCurrentLatLng = false;
    /**
     * Accepts a fix unless both coordinates print as 4.9E-324, the text of Double.MIN_VALUE; a fix
     * with only one such coordinate is still taken. After the first accepted fix, hasCurrentLatLng
     * stays true.
     */
    @Override
    public void onLocation(BDLocation bdLocation) {
        if (!"4.9E-324".equals(String.valueOf(bdLocation.getLatitude())) || !"4.9E-324".equals(String.valueOf(bdLocation.getLongitude()))) {

            hasCurrentLatLng = true;
            mLongitude = bdLocation.getLongitude();
            mLatitude = bdLocation.getLatitude();
        }
    }
}

/*
 * Runs the personal driver certification form. A sticky certification event fills the form, and
 * the user then captures the ID card front, the ID card back and the qualification certificate
 * through the OCR camera screen before submitting the driver details. Each photo goes through two
 * chained requests: a file upload returns a server path, and a second request saves that path.
 * onCallApiSuccess receives every response and tells them apart by the stored Call fields. The
 * shared field tag records which photo is in progress and is read again on the camera result and
 * on the upload reply. Recognition fills name and ID number from front photos, and states 1 and 2
 * lock the form read-only.
 */
package com.melriza.wuliu.ui.fragment.certify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonFileResult;
import com.melriza.wuliu.model.CommonPhotoEvent;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.activity.ShowPhotoActivity;
import com.melriza.wuliu.ui.activity.my.MarkerActivity;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;
import com.melriza.wuliu.utils.FileUtil;

import java.io.File;
import java.io.IOException;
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
 * Serves as the click listener for every bound image, layout, plus sign and button, and as the
 * checked-change listener for both radio groups, so onClick and onCheckedChanged switch on view or
 * group id. Every Call is enqueued with this fragment as its callback, and the overridden
 * onCallApiSuccess sorts the replies by matching them against the stored Call fields.
 */
public class PersonalCertifyFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "PersonalCertifyFragment";
    /**
     * Shared by both ID card sides. onActivityResult rebuilds the file path from tag and chooses
     * between recognition and direct upload from the contentType the camera screen returns.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    TextView mInstructionsTextView; // 文字提示
    EditText mNameEditText; // 姓名
    EditText mIdentityEditText; // 身份证
    RadioGroup mRadioGroup1; // 分类按钮组
    RadioButton mClassifyRadioButton1; // 企业司机
    RadioButton mClassifyRadioButton2; // 挂靠司机
    AsyncImageView mAsyncImageView1; // 身份证正面图片
    AsyncImageView mAsyncImageView2;  // 身份证反面图片
    AsyncImageView mAsyncImageView3; // 个人签名图片
    AsyncImageView mDriverAsyncImageView; // 从业资格证图片
    LinearLayout mDriverTypeLinearLayout; // 司机类型选择linearLayout
    EditText mRoadEditText;   // 道运证号码
    RelativeLayout mQualificationRelativeLayout; // 从业资格证RelativeLayout
    RelativeLayout mRoadRelativeLayout; // 道路运输许可证RelativeLayout
    RelativeLayout mCertifyAsyncRelativeLayout1; // 身份证正面图片RelativeLayout
    RelativeLayout mCertifyAsyncRelativeLayout2; // 身份证反面图片RelativeLayout
    RelativeLayout mCertifyAsyncRelativeLayout3; // 个人签名图片RelativeLayout
    LinearLayout mDriverCertifyAsyncLinearLayout;  // 从业资格证图片linearLayout
    EditText mRefereeEditText;  // 推荐人
    EditText mRefereePhoneEditText;  // 推荐人手机号
    EditText mQualificationEditText; // 从业资格证号码
    ImageView mAddImageView1; // 身份证正面+号
    ImageView mAddImageView2;  // 身份证反面+号
    ImageView mAddImageView3;  // 个人签名+号
    ImageView mDriverAddImageView;  // 从业资格证+号
    Button mNextButton; // 下一步按钮
    /**
     * Shown before a submit or a photo upload. For photos it stays up across the upload and the
     * follow-up save, and is dismissed when the save reply arrives, on any failure, or when the
     * network check before the save fails.
     */
    private LoadingDialog mDialog;

    /**
     * Driver type code sent on submit: 101 for the first classify button, 102 for the second. With
     * 101, getNextData also requires the qualification photo, road number and qualification
     * number. With 102, the screen closes right after a successful submit.
     */
    private int mDriverType = 101;
    /**
     * Copied from the hosting activity's "from_register" extra. When it is true, a successful type
     * 102 submit opens MainActivity before this screen finishes.
     */
    boolean fromRegister = false;

    /**
     * Server paths of the ID front, ID back, qualification certificate and signature, relative to
     * the image host prefix. When a path is non-empty, tapping its image opens the full-size
     * viewer instead of starting a capture.
     */
    String mImg1;
    String mImg2;
    String mDriverImg;
    String mSignImg;
    /**
     * Receives the same returned path as mDriverImg when the qualification upload succeeds.
     */
    String mImg3;
    ImageView mStateImageView;
    TextView mStateTextView;
    TextView mCheckResultTextView;
    /**
     * Text for the refusal dialog, with one numbered line per memo entry. For example, memos [A,
     * B] give "1、A\n2、B\n".
     */
    String mRefuseReason = "";
    private String mPreName;
    private String mBackName;
    private String mDriverLicense;
    /**
     * File URI of the latest captured photo, set in onActivityResult. recIDCard uploads from it,
     * and each follow-up save shows it in the matching image view once the save succeeds.
     */
    private Uri mTakePictureUri;
    /**
     * Set to true once the OCR SDK returns an access token.
     */
    private boolean hasGotToken = false;
    /**
     * Set by setClickEvent. While it is true, the layouts and plus signs no longer start a
     * capture, and the qualification image always opens the viewer.
     */
    private boolean noModify = false;
    /**
     * 1 or 0, taken from the affiliation radio group or from the sticky event. It stays null until
     * a choice is made, and getNextData refuses to submit while it is null.
     */
    private Integer isAffiliated; //是否挂靠
    RefuseViewDialog mRefuseViewDialog;
    CommonPhotoEvent commonPhotoEvent;
    /**
     * 企业司机为null，挂靠司机为1
     */
    private Integer mUpLoadState = null;

    RadioGroup mAddRadioGroup1; // 是否挂靠按钮组
    RadioButton mRadioButton1; // 挂靠
    RadioButton mRadioButton2; // 不挂靠

    /**
     * 标记司机身份证图片上传
     */
    private String CAMERA_CLICK_PRE = "pre"; // 身份证正面
    /**
     * Each constant is passed with a timestamp name to FileUtil.getSaveFile, so openCamera and
     * onActivityResult resolve the same output file for each photo type.
     */
    private String CAMERA_CLICK_BACK = "back"; // 身份证反面
    private String CAMERA_CLICK_DRIVER = "driver"; // 从业资格证
    /**
     * Marks the photo flow in progress: 1 for the ID front, 2 for the ID back, 4 for the
     * qualification certificate. It is set before the permission check and read again in
     * onActivityResult and in the upload reply, so it must not change between capture and that
     * reply.
     */
    private int tag;  // 标记第几个图片点击事件

    /**
     * A separate request code for the qualification photo. onActivityResult handles it without
     * reading the returned intent or tag.
     */
    private static final int REQUEST_CODE_DRIVER_LICENSE = 123; // 从业资格证
    /**
     * Each field keeps the latest Call of one request kind: the driver info submit, the generic
     * file upload, and the follow-up saves for the ID front, ID back and qualification
     * certificate. onCallApiSuccess compares against them to route each reply.
     */
    Call<ResponseBody> mSaveDefaultCall;
    Call<ResponseBody> mDefaultCall1;
    Call<ResponseBody> mSaveDefaultCall1;
    Call<ResponseBody> mSaveDefaultCall2;
    Call<ResponseBody> mSaveDefaultCall4;

    /**
     * Only inflates the layout; all view lookup and wiring happens in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_certify_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateImageView = view.findViewById(R.id.state_iv);
        mCheckResultTextView = view.findViewById(R.id.check_result_tv);
        mInstructionsTextView = view.findViewById(R.id.Instructions_tv);
        mStateTextView = view.findViewById(R.id.state_tv);
        mNextButton = view.findViewById(R.id.bt1);
        mNameEditText = view.findViewById(R.id.name_et);
        mIdentityEditText = view.findViewById(R.id.identity_et);
        mRadioGroup1 = view.findViewById(R.id.classify_radio_group);
        mClassifyRadioButton1 = view.findViewById(R.id.classify_radio1);
        mClassifyRadioButton2 = view.findViewById(R.id.classify_radio2);
        mAsyncImageView1 = view.findViewById(R.id.certify_async_image1);
        mAsyncImageView2 = view.findViewById(R.id.certify_async_image2);
        mAsyncImageView3 = view.findViewById(R.id.certify_async_image3);
        mDriverAsyncImageView = view.findViewById(R.id.certify_async_image4);
        mDriverTypeLinearLayout = view.findViewById(R.id.certify_driver_type); // 司机类型选择
        mRoadEditText = view.findViewById(R.id.road_et); // 道运证号码
        mRoadRelativeLayout = view.findViewById(R.id.road_rl); // 道路运输许可证
        mCertifyAsyncRelativeLayout1 = view.findViewById(R.id.certify_async_rl1); // 身份证正面图片
        mCertifyAsyncRelativeLayout2 = view.findViewById(R.id.certify_async_rl2); // 身份证反面图片
        mCertifyAsyncRelativeLayout3 = view.findViewById(R.id.certify_async_rl3); // 个人签名图片
        mDriverCertifyAsyncLinearLayout = view.findViewById(R.id.certify_async_ll4); // 从业资格证图片linearLayout
        mAddImageView1 = view.findViewById(R.id.certify_add_image1); // +
        mAddImageView2 = view.findViewById(R.id.certify_add_image2); // +
        mAddImageView3 = view.findViewById(R.id.certify_add_image3); // +
        mDriverAddImageView = view.findViewById(R.id.certify_add_image4); // +
        mRefereeEditText = view.findViewById(R.id.referee_et); // 推荐人
        mRefereePhoneEditText = view.findViewById(R.id.referee_phone_et); // 推荐人手机号
        mQualificationEditText = view.findViewById(R.id.qualification_et); // 从业资格证号码
        mQualificationRelativeLayout = view.findViewById(R.id.qualification_rl); // 从业资格证
        mAddRadioGroup1 = view.findViewById(R.id.radio_group1);
        mRadioButton1 = view.findViewById(R.id.radio1);
        mRadioButton2 = view.findViewById(R.id.radio2);

        // A positive stored "login_corp_id" hides the driver type chooser. The type then stays at
        // 101 unless the sticky event sets another.
        SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
        int loginType = sharedPreferences.getInt("login_corp_id", 0);
        if (loginType > 0) {
            mDriverTypeLinearLayout.setVisibility(View.GONE);
        }
        // The "from_register" extra is read only when it is present, so fromRegister otherwise
        // keeps its false default.
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().hasExtra("from_register")) {
                    fromRegister = getActivity().getIntent().getBooleanExtra("from_register", false);
                }
            }
        }
        mDialog = new LoadingDialog(getActivity());
        mAsyncImageView1.setOnClickListener(this);
        mAsyncImageView2.setOnClickListener(this);
        mAsyncImageView3.setOnClickListener(this);
        mDriverAsyncImageView.setOnClickListener(this);
        mAddImageView1.setOnClickListener(this);
        mAddImageView2.setOnClickListener(this);
        mAddImageView3.setOnClickListener(this);
        mDriverAddImageView.setOnClickListener(this);
        mCertifyAsyncRelativeLayout1.setOnClickListener(this);
        mCertifyAsyncRelativeLayout2.setOnClickListener(this);
        mCertifyAsyncRelativeLayout3.setOnClickListener(this);
        mDriverCertifyAsyncLinearLayout.setOnClickListener(this);
        // The refusal dialog is built once here and reused; onClick refills its text each time it
        // opens.
        mRefuseViewDialog = new RefuseViewDialog(getActivity());
        mNextButton.setOnClickListener(this);
        mRadioGroup1.setOnCheckedChangeListener(this);
        mAddRadioGroup1.setOnCheckedChangeListener(this);
        commonPhotoEvent = new CommonPhotoEvent();
        // Registration is skipped when the runtime class is a subclass, because its simple name
        // differs, and onDestroy makes the same check before unregistering. The isRegistered test
        // avoids registering twice. Registration comes last so that a sticky event delivered at
        // once finds the views and commonPhotoEvent ready.
        if ("PersonalCertifyFragment".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * 吐出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RangerEvent.CertifyBeanMainEvent event) {
        // Sticky subscriber that fills the form from saved certification data. Each non-empty
        // image path is copied both to the field that decides viewer versus capture and into
        // commonPhotoEvent, which getNextData checks for the required photos. A null result leaves
        // the form untouched.
        CerInfoBeanResult mResult = event.cerInfoBeanResult;
        if (mResult != null) {
            mSignImg = mResult.getSignImg();
            mImg1 = mResult.getImg1();
            mImg2 = mResult.getImg2();
            mDriverImg = mResult.getQualificationCert();
            if (!TextUtils.isEmpty(mImg1)) {
                mAsyncImageView1.setResource(Uri.parse("https://www.freight-portal.example/" + mImg1));
                commonPhotoEvent.setImg1(mImg1);
            }
            if (!TextUtils.isEmpty(mImg2)) {
                mAsyncImageView2.setResource(Uri.parse("https://www.freight-portal.example/" + mImg2));
                commonPhotoEvent.setImg2(mImg2);
            }
            if (!TextUtils.isEmpty(mDriverImg)) {
                mDriverAsyncImageView.setResource(Uri.parse("https://www.freight-portal.example/" + mDriverImg));
                commonPhotoEvent.setImg3(mDriverImg);
            }
            if (!TextUtils.isEmpty(mSignImg)) {
                mAsyncImageView3.setResource(Uri.parse("https://www.freight-portal.example/" + mSignImg));
                commonPhotoEvent.setImg4(mSignImg);
            }
            if (!TextUtils.isEmpty(mResult.getStatecn())) {
                mStateTextView.setText(mResult.getStatecn());
            }
            // State -1 shows the refusal marker, overrides the state text, and makes the result
            // text clickable so onClick can open the reasons dialog.
            if (mResult.getState() == -1) {
                mStateImageView.setVisibility(View.VISIBLE);
                mCheckResultTextView.setOnClickListener(this);
                mStateTextView.setTextColor(getResources().getColor(R.color.ranger_color_red));
                mStateTextView.setText("证件审核状态：已拒绝");
                List<String> mMemoList = mResult.getMemoList();
                if (mMemoList != null) {
                    if (mMemoList.size() > 0) {
                        for (int i = 0; i < mMemoList.size(); i++) {
                            mRefuseReason = mRefuseReason + (i + 1) + "、" + mMemoList.get(i) + "\n";
                        }
                    }
                }

            }
            // The instruction text is shown for states 0 and -1 only.
            if (mResult.getState() == 0 || mResult.getState() == -1) {
                mInstructionsTextView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mResult.getDrivername())) {
                mNameEditText.setText(mResult.getDrivername());
            }
            if (!TextUtils.isEmpty(mResult.getDriveridcard())) {
                mIdentityEditText.setText(mResult.getDriveridcard());
            }
            // Only codes 101 and 102 select a button. Checking a button also fires
            // onCheckedChanged, which updates mUpLoadState, field visibility and the button label.
            if (mResult.getDriverType() == 102) {
                mDriverType = 102;
                mClassifyRadioButton2.setChecked(true);
            } else if (mResult.getDriverType() == 101) {
                mDriverType = 101;
                mClassifyRadioButton1.setChecked(true);
            }
            // Any affiliation value other than 0 or 1 leaves isAffiliated untouched, so submit may
            // still ask for a choice.
            if (mResult.getIsAffiliated() != null) {
                if (mResult.getIsAffiliated() == 0) {
                    isAffiliated = 0;
                    mRadioButton2.setChecked(true);
                } else if (mResult.getIsAffiliated() == 1) {
                    isAffiliated = 1;
                    mRadioButton1.setChecked(true);
                }
            }
            // These boxes are set to an empty string when the value is missing, so text from an
            // earlier event or from typing does not stay behind.
            if (!TextUtils.isEmpty(mResult.getRoad_no())) {
                mRoadEditText.setText(mResult.getRoad_no());
            } else {
                mRoadEditText.setText("");
            }
            if (!TextUtils.isEmpty(mResult.getRefereeName())) {
                mRefereeEditText.setText(mResult.getRefereeName());
            } else {
                mRefereeEditText.setText("");
            }
            if (!TextUtils.isEmpty(mResult.getRefereePhone())) {
                mRefereePhoneEditText.setText(mResult.getRefereePhone());
            } else {
                mRefereePhoneEditText.setText("");
            }
            if (!TextUtils.isEmpty(mResult.getQualificationNo())) {
                mQualificationEditText.setText(mResult.getQualificationNo());
            } else {
                mQualificationEditText.setText("");
            }
            // States 1 and 2 hide the submit button and lock the form. Every other state keeps the
            // form editable, locks name and ID until a front photo exists, and requests the OCR
            // token that recognition needs.
            switch (mResult.getState()) {
                case 1:
                case 2:
                    mNextButton.setVisibility(View.GONE);
                    setClickEvent();
                    break;
                default:
                    setNameEvent();
                    initAccessToken();
                    break;
            }
        }
    }

    /**
     * 识别输入框
     */
    private void setNameEvent() {
        // With no front photo path, the name and ID boxes cannot take focus, and a tap reaches
        // onClick, which asks for the front photo first. Once mImg1 is set, both boxes become
        // editable and that click handler is removed. This runs from the sticky event and again
        // after a front upload succeeds.
        if (TextUtils.isEmpty(mImg1)) {
            mNameEditText.setFocusable(false);
            mNameEditText.setFocusableInTouchMode(false);
            mIdentityEditText.setFocusable(false);
            mIdentityEditText.setFocusableInTouchMode(false);
            mNameEditText.setOnClickListener(this);
            mIdentityEditText.setOnClickListener(this);
        } else {
            mNameEditText.setFocusable(true);
            mNameEditText.setFocusableInTouchMode(true);
            mIdentityEditText.setFocusable(true);
            mIdentityEditText.setFocusableInTouchMode(true);
            mNameEditText.setOnClickListener(null);
            mIdentityEditText.setOnClickListener(null);

        }
    }

    /**
     * Calls initAccessToken directly when READ_PHONE_STATE is already held or on releases before
     * Jelly Bean. Otherwise it calls it after the user grants the permission; a denial only shows
     * a toast, and no token is requested.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                initAccessToken();
            } else {
                PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        initAccessToken();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }

        } else {
            initAccessToken();
        }
    }

    /**
     * Requests an OCR access token using the application context. Success only sets hasGotToken,
     * and failure only prints the stack trace, so the user sees nothing either way.
     */
    private void initAccessToken() {
        OCR.getInstance(getActivity()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
                ELog.e(TAG, "--onResult--");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getContext().getApplicationContext());
    }

    /**
     * 如果图片存在  让所有组件不可点击
     */
    private void setClickEvent() {
        // Read-only mode for states 1 and 2: the driver type buttons are disabled, the text boxes
        // cannot take focus, and the plus signs are hidden. The image views keep their listeners,
        // so tapping an existing photo still opens the viewer.
        disableRadioGroup(mRadioGroup1);
        mNameEditText.setFocusable(false);
        mNameEditText.setFocusableInTouchMode(false);
        mIdentityEditText.setFocusable(false);
        mIdentityEditText.setFocusableInTouchMode(false);
        mRoadEditText.setFocusable(false);
        mRoadEditText.setFocusableInTouchMode(false);
        mRefereeEditText.setFocusable(false);
        mRefereeEditText.setFocusableInTouchMode(false);
        mRefereePhoneEditText.setFocusable(false);
        mRefereePhoneEditText.setFocusableInTouchMode(false);
        mQualificationEditText.setFocusable(false);
        mQualificationEditText.setFocusableInTouchMode(false);
        // onClick checks this flag before the layouts or plus signs start a new capture.
        noModify = true;
        mAddImageView1.setVisibility(View.GONE);
        mAddImageView2.setVisibility(View.GONE);
        mAddImageView3.setVisibility(View.GONE);
        mDriverAddImageView.setVisibility(View.GONE);
    }

    /**
     * 吐出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonPhotoMainEvent event) {
        // Receives a signature chosen on another screen and reads only img4; an empty value keeps
        // the current signature. The path is also copied into commonPhotoEvent, because that is
        // what getNextData checks.
        if (!TextUtils.isEmpty(event.commonPhotoEvent.getImg4())) {
            mSignImg = event.commonPhotoEvent.getImg4();
            commonPhotoEvent.setImg4(event.commonPhotoEvent.getImg4());
            mAsyncImageView3.setResource(Uri.parse("https://www.freight-portal.example/" + event.commonPhotoEvent.getImg4()));
        }
    }

    /**
     * Fragment被销毁时回调
     */
    @Override
    public void onDestroy() {
        // The camera native helper is released before super.onDestroy. Unregistering repeats the
        // subclass check from onViewCreated, so only an instance that registered unregisters.
        CameraNativeHelper.release();
        super.onDestroy();
        if ("PersonalCertifyFragment".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Routes each reply by comparing its request with each stored Call in this order: submit,
     * front save, generic upload, back save, qualification save. Each branch reads the body once,
     * parses a CommonFileResult, and catches IO, null, JSON syntax and state errors into a log
     * line. Status codes that no case lists are ignored, except in the upload branch.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if (mSaveDefaultCall != null && mSaveDefaultCall.request().equals(call.request())) {
            if (null != mDialog)
                mDialog.dismiss();
            String res;
            try {
                // string() consumes the response body, so it is read exactly once into res and
                // then parsed.
                res = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + res);
                CommonFileResult userPwdResult = gson.fromJson(res, CommonFileResult.class);
                if (null != userPwdResult) {
                    switch (userPwdResult.getStatusCode()) {
                        case 200:// 网络正常
                            // A successful submit stores the entered name under "username_name"
                            // and posts the entered ID number as an event before branching on
                            // driver type.
                            SharedPreferences sharedPreferences = RangerContext.getInstance().getSharedPreferences();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("username_name", mNameEditText.getEditableText().toString());
                            editor.apply();
                            RangerContext.getInstance().getEventBus().post(RangerEvent.IDCardMainEvent.obtain(mIdentityEditText.getEditableText().toString()));
                            // 挂靠司机
                            if (mDriverType == 102) {
                                Toast.makeText(getActivity(), "提交成功，我们将尽快审核您的信息", Toast.LENGTH_SHORT).show();
                                if (fromRegister) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
                                    startAnimActivity(intent);
                                    getActivity().finish();
                                } else {
                                    getActivity().finish();
                                }
                                return;
                            }
                            // Type 101, or any type other than 102, keeps the screen open and
                            // posts a refresh event instead.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -3:
                            ELog.e(TAG, "");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        // -98 sends the user to the login screen; the other listed codes are only
                        // logged.
                        case -98:// 登录过期
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSaveDefaultCall1 != null && mSaveDefaultCall1.request().equals(call.request())) {
            String res;
            try {
                if (null != mDialog)
                    mDialog.dismiss();
                res = body.string();
                ELog.e(TAG, "-mSaveDefaultCall1-onCallApiSuccess:" + res);
                CommonFileResult userPwdResult = gson.fromJson(res, CommonFileResult.class);
                if (null != userPwdResult) {
                    switch (userPwdResult.getStatusCode()) {
                        case 200:// 网络正常
                            mAsyncImageView1.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
                            break;
                        case -98:// 登录过期
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mDefaultCall1 != null && mDefaultCall1.request().equals(call.request())) {
            String res;
            try {
                res = body.string();
                ELog.e(TAG, "-mDefaultCall1-onCallApiSuccess:" + res);
                CommonFileResult userPwdResult = gson.fromJson(res, CommonFileResult.class);
                if (null != userPwdResult) {
                    switch (userPwdResult.getStatusCode()) {
                        case 200:// 网络正常
                            // For example, with tag 1, mImg1 is set, setNameEvent unlocks the name
                            // and ID boxes, and setImage1ToServer sends the path with the current
                            // name and ID text.
                            if (tag == 1) {
                                mImg1 = userPwdResult.getResult();
                                setNameEvent();
                                setImage1ToServer(getActivity(), userPwdResult.getResult());
                                commonPhotoEvent.setImg1(userPwdResult.getResult());
                            } else if (tag == 2) {
                                mImg2 = userPwdResult.getResult();
                                setImage2ToServer(getActivity(), userPwdResult.getResult());
                                commonPhotoEvent.setImg2(userPwdResult.getResult());
                            } else if (tag == 4) {
                                mImg3 = userPwdResult.getResult();
                                mDriverImg = userPwdResult.getResult();
                                commonPhotoEvent.setImg3(userPwdResult.getResult());
                                saveImageQualificationCert(getActivity(), userPwdResult.getResult());
                            }
                            break;
                        case -98:// 登录过期
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            if (null != mDialog)
                                mDialog.dismiss();
                            Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    if (null != mDialog)
                        mDialog.dismiss();
                    Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                if (null != mDialog)
                    mDialog.dismiss();
                Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mSaveDefaultCall2 != null && mSaveDefaultCall2.request().equals(call.request())) {
            String res;
            try {
                if (null != mDialog)
                    mDialog.dismiss();
                res = body.string();
                ELog.e(TAG, "-mSaveDefaultCall2-onCallApiSuccess:" + res);
                CommonFileResult userPwdResult = gson.fromJson(res, CommonFileResult.class);
                if (null != userPwdResult) {
                    switch (userPwdResult.getStatusCode()) {
                        case 200:// 网络正常
                            mAsyncImageView2.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));

                            break;
                        case -98:// 登录过期
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        } else if (mSaveDefaultCall4 != null && mSaveDefaultCall4.request().equals(call.request())) {
            String res;
            try {
                if (null != mDialog)
                    mDialog.dismiss();
                res = body.string();
                ELog.e(TAG, "-mSaveDefaultCall4---onCallApiSuccess:" + res);
                CommonFileResult userPwdResult = gson.fromJson(res, CommonFileResult.class);
                if (null != userPwdResult) {
                    switch (userPwdResult.getStatusCode()) {
                        case 200:// 网络正常
                            mDriverAsyncImageView.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
                            break;
                        case -98:// 登录过期
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }
    }

    /**
     * A failed request of any kind dismisses the shared dialog and passes the throwable's text to
     * DebugToast.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * 禁用RadioGroup
     */
    private void disableRadioGroup(RadioGroup group) {
        // Disables each direct child of the group and leaves the checked state unchanged.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * The counterpart of disableRadioGroup: it re-enables each direct child of the group.
     */
    private void enableRadioGroup(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Does nothing once the fragment is detached. An image view opens ShowPhotoActivity when its
     * server path is set and starts a capture otherwise. A layout or plus sign starts a capture
     * even when a photo exists, which lets the user replace it, unless noModify is set.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt1:  // 下一步
                getNextData(getActivity());
                break;
            case R.id.identity_et:  // 身份证识别事件
            case R.id.name_et:  // 姓名识别事件
                Toast.makeText(getActivity(), "请先上传身份证正面照！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.certify_async_image1:  // 上传身份证正面
                if (!TextUtils.isEmpty(mImg1)) {
                    intent.putExtra("photo_url", "https://www.freight-portal.example/" + mImg1);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                } else {
                    tag = 1;
                    checkFrondIdCardPermission(1);
                }
                break;
            case R.id.certify_async_rl1: // 上传身份证正面RelativeLayout
            case R.id.certify_add_image1:  // +号
                if (!noModify) {
                    tag = 1;
                    checkFrondIdCardPermission(1);
                }
                break;
            case R.id.certify_async_image2:  // 上传身份证反面
                if (!TextUtils.isEmpty(mImg2)) {
                    intent.putExtra("photo_url", "https://www.freight-portal.example/" + mImg2);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                } else {
                    tag = 2;
                    checkFrondIdCardPermission(2);
                }
                break;
            case R.id.certify_async_rl2: // 上传身份证反面RelativeLayout
            case R.id.certify_add_image2:  // +号
                if (!noModify) {
                    tag = 2;
                    checkFrondIdCardPermission(2);
                }
                break;
            // The signature is edited in MarkerActivity under request code 10. onActivityResult
            // has no branch for that code, so the new signature reaches this fragment only through
            // CommonPhotoMainEvent.
            case R.id.certify_async_image3:  // 上传个人签名
                if (!TextUtils.isEmpty(mSignImg)) {
                    intent.putExtra("photo_url", "https://www.freight-portal.example/" + mSignImg);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                } else {
                    intent.setClass(getActivity(), MarkerActivity.class);
                    intent.putExtra("sign_img", mSignImg);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.certify_async_rl3: // 上传个人签名RelativeLayout
            case R.id.certify_add_image3:  // +号
                if (!noModify) {
                    intent.setClass(getActivity(), MarkerActivity.class);
                    intent.putExtra("sign_img", mSignImg);
                    startActivityForResult(intent, 10);
                }
                break;
            // In locked mode the qualification image opens the viewer straight away. Otherwise it
            // follows the same view-or-capture rule as the other images.
            case R.id.certify_async_image4: // 从业资格证图片
                if (noModify) {
                    intent.putExtra("photo_url", "https://www.freight-portal.example/" + mDriverImg);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                    return;
                }
                if (!TextUtils.isEmpty(mDriverImg)) {
                    intent.putExtra("photo_url", "https://www.freight-portal.example/" + mDriverImg);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                    return;
                } else {
                    tag = 4;
                    checkFrondIdCardPermission(4);
                }
                break;
            case R.id.certify_async_ll4: // 上传从业资格证LinearLayout
            case R.id.certify_add_image4:  // +号
                if (!noModify) {
                    tag = 4;
                    checkFrondIdCardPermission(4);
                }
                break;
            // The dialog opens only when it is not already showing, and its reason text is
            // refreshed each time.
            case R.id.check_result_tv:  // 审核结果
                if (mRefuseViewDialog != null && !mRefuseViewDialog.isShowing()) {
                    mRefuseViewDialog.getRefuseReasonTextView().setText(mRefuseReason);
                    mRefuseViewDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查身份证的相机和读取文件权限
     */
    private void checkFrondIdCardPermission(final int tag) {
        // Android 6.0 and later need camera and both storage permissions granted at runtime. The
        // parameter is final so that the grant callback opens the capture for the same photo type.
        // A denial shows a toast and starts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openCamera(tag);
            } else {
                PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        openCamera(tag);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            openCamera(tag);
        }
    }

    /**
     * Checks the network, then validates in a fixed order and shows only the first missing item
     * before returning. Photos are checked through commonPhotoEvent, which the sticky event, the
     * upload replies and the signature event fill, not through the image views.
     */
    private void getNextData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // 姓名
                if (TextUtils.isEmpty(mNameEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 身份证号
                if (TextUtils.isEmpty(mIdentityEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 身份证正面照
                if (TextUtils.isEmpty(commonPhotoEvent.getImg1())) {
                    Toast.makeText(getActivity(), "请上传身份证正面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 身份证反面照
                if (TextUtils.isEmpty(commonPhotoEvent.getImg2())) {
                    Toast.makeText(getActivity(), "请上传身份证反面照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 是否车辆挂靠
                if (isAffiliated == null) {
                    Toast.makeText(getActivity(), "请选择是否车辆挂靠", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 个人签名
                if (TextUtils.isEmpty(commonPhotoEvent.getImg4())) {
                    Toast.makeText(getActivity(), "请上传我的签名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only type 101 requires the qualification photo and both numbers. Type 102 skips
                // them, to match onCheckedChanged hiding those fields.
                if (mDriverType == 101) { // 企业司机
                    // 司机从业资格证
                    if (TextUtils.isEmpty(commonPhotoEvent.getImg3())) {
                        Toast.makeText(getActivity(), "请上传司机从业资格证", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 道运证号码
                    if (TextUtils.isEmpty(mRoadEditText.getEditableText().toString())) {
                        Toast.makeText(getActivity(), "道路运输证号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mQualificationEditText.getEditableText().toString())) {
                        Toast.makeText(getActivity(), "从业资格证号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                if (null != mDialog && !mDialog.isShowing()) {
                    mDialog.show();
                }
                // Session values come from preferences and fall back to 0 or an empty string when
                // absent; the phone number comes from the "username" key.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                String mobilephone = RangerContext.getInstance().getSharedPreferences().getString("username", "");

                // Name, ID, road number and qualification number are trimmed. The third and fourth
                // arguments are fixed at 0 and an empty string. mUpLoadState is null for type 101
                // and 1 for type 102. The reply is handled in the first branch of
                // onCallApiSuccess.
                mSaveDefaultCall = retrofitService.saveDriverInfo(
                        mNameEditText.getEditableText().toString().trim(), mIdentityEditText.getEditableText().toString().trim(),
                        0, "", mobilephone, mRoadEditText.getEditableText().toString().trim(),
                        mDriverType, mUpLoadState, mQualificationEditText.getEditableText().toString().trim(),
                        isAffiliated,
                        uid, puid, usid
                );
                mSaveDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The classify group sets the driver type, mUpLoadState, the visibility of the extra fields
     * and the button label. The affiliation group sets isAffiliated to 1 for the first button and
     * 0 for the second.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.classify_radio_group:  // 分类按钮组件
                // 企业司机
                if (R.id.classify_radio1 == checkedId) {
                    mDriverType = 101;
                    mUpLoadState = null;
                    mRoadRelativeLayout.setVisibility(View.VISIBLE);
                    mQualificationRelativeLayout.setVisibility(View.VISIBLE);
                    mDriverCertifyAsyncLinearLayout.setVisibility(View.VISIBLE);
                    mNextButton.setText("下一步");
                } else if (R.id.classify_radio2 == checkedId) { // 挂靠司机
                    mDriverType = 102;
                    mUpLoadState = 1;
                    mRoadRelativeLayout.setVisibility(View.GONE);
                    mQualificationRelativeLayout.setVisibility(View.GONE);
                    mDriverCertifyAsyncLinearLayout.setVisibility(View.GONE);
                    mNextButton.setText("提交");
                }
                break;
            case R.id.radio_group1:  // 是否挂靠
                if (R.id.radio1 == checkedId) {
                    isAffiliated = 1;
                } else if (R.id.radio2 == checkedId) {
                    isAffiliated = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击相机
     *
     * @param clickType 点击类型
     */
    private void openCamera(int clickType) {
        // Starts the OCR camera screen with an output path built from a timestamp name that is
        // kept per photo type. contentType tells the screen what it is capturing, and for ID cards
        // the same value comes back in the result, where it decides between recognition and direct
        // upload.
        if (getActivity() == null) {
            return;
        }
        // 跳转到拍照页面
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        switch (clickType) {
            case 1: // 上传身份证正面
                // The name is kept in a field because onActivityResult rebuilds the output path
                // from it instead of reading the path from the result.
                mPreName = System.currentTimeMillis() + "";
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getActivity().getApplication(), mPreName, CAMERA_CLICK_PRE).getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case 2: // 上传身份证反面
                mBackName = System.currentTimeMillis() + "";
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getActivity().getApplication(), mBackName, CAMERA_CLICK_BACK).getAbsolutePath());
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            // The qualification certificate uses its own request code and the "general" content
            // type, so no ID recognition applies to it.
            case 4: // 从业资格证
                mDriverLicense = System.currentTimeMillis() + "";
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getActivity().getApplication(), mDriverLicense, CAMERA_CLICK_DRIVER).getAbsolutePath());
                intent.putExtra("contentType",
                        "general");
                startActivityForResult(intent, REQUEST_CODE_DRIVER_LICENSE);
            default:
                break;
        }
    }

    /**
     * 相机回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For ID cards, tag selects the stored name used to rebuild the file path. A front result
        // goes to recognition, which uploads afterwards, and a back result is uploaded directly. A
        // cancelled capture or any other result code does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) { // 身份证
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = null;  // 文件路径
                if (tag == 1) {
                    filePath = FileUtil.getSaveFile(getActivity().getApplicationContext(), mPreName, CAMERA_CLICK_PRE).getAbsolutePath();
                } else if (tag == 2) {
                    filePath = FileUtil.getSaveFile(getActivity().getApplicationContext(), mBackName, CAMERA_CLICK_BACK).getAbsolutePath();
                }
                ELog.e(TAG, "--onActivityResult--filePath    :" + filePath + "--contentType：" + contentType);
                // Replaces mTakePictureUri with the new capture. The recognition callback and the
                // later save reply both rely on this value.
                mTakePictureUri = Uri.parse("file://" + filePath);
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        // FileUtil.getPath turns the file URI back into a filesystem path for the
                        // multipart upload.
                        String path = FileUtil.getPath(getActivity(), mTakePictureUri);
                        File mFile = new File(path);
                        setFileToServer(mFile);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_DRIVER_LICENSE && resultCode == Activity.RESULT_OK) { // 从业资格证
            // The qualification result ignores the returned intent, rebuilds the path from
            // mDriverLicense and uploads without recognition.
            String filePath = FileUtil.getSaveFile(getActivity().getApplicationContext(), mDriverLicense, CAMERA_CLICK_DRIVER).getAbsolutePath();
            mTakePictureUri = Uri.parse("file://" + filePath);
            ELog.e(TAG, "--onActivityResult--filePath    :" + filePath);
            String path = FileUtil.getPath(getActivity(), mTakePictureUri);
            File mFile = new File(path);
            setFileToServer(mFile);
        }
    }

    /**
     * 点击相机回调  识别身份证
     *
     * @param idCardSide front 身份证正面 back 身份证反面
     * @param filePath   文件路径
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Runs recognition on the front side with direction detection and an image quality setting
        // of 20. On a result it fills the name and ID boxes where values exist, warns when either
        // is missing, and uploads the photo anyway. On an error it shows only the message, so
        // nothing is uploaded.
        IDCardParams param = new IDCardParams();
        ELog.e(TAG, "--recIDCard--filePath    :" + filePath);
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance(getActivity()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    if (result.getName() != null) {
                        mNameEditText.setText(result.getName().toString());
                    }
                    if (result.getIdNumber() != null) {
                        mIdentityEditText.setText(result.getIdNumber().toString());
                    }
                    // A partial result still fills whichever field was recognised before this
                    // warning asks for manual input.
                    if ((result.getIdNumber() == null || result.getName() == null) && getActivity() != null) {
                        Toast.makeText(getActivity(), "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                    }
                    // Uploads the file behind mTakePictureUri, which is the same capture that was
                    // just recognised.
                    String path = FileUtil.getPath(getActivity(), mTakePictureUri);
                    File mFile = new File(path);
                    setFileToServer(mFile);
                }
            }

            @Override
            public void onError(OCRError error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 上传图片文件
     */
    private void setFileToServer(File mFile) {
        // Shows the dialog if it is not already visible, then sends the file as a multipart part
        // named "aFile" with its own file name. The reply is handled in the generic upload branch
        // of onCallApiSuccess.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
        RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", mFile.getName(), requestBody);
        mDefaultCall1 = retrofitService.uploadFileNoPressed(body);
        mDefaultCall1.enqueue(this);
    }

    /**
     * 文件上传到服务器
     */
    private void setImage1ToServer(Context context, String mResult) {
        // Sends the uploaded front path together with the current name and ID text. recIDCard
        // fills those boxes before the upload starts, so any recognised values are included.
        // Without a network the request is skipped and the dialog left over from the upload is
        // dismissed.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSaveDefaultCall1 = retrofitService.saveImage1(mResult, mNameEditText.getEditableText().toString(), mIdentityEditText.getEditableText().toString(), uid, puid, usid);
                mSaveDefaultCall1.enqueue(this);
            }
        } else {
            if (null != mDialog)
                mDialog.dismiss();
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 文件上传到服务器
     */
    private void setImage2ToServer(Context context, String mResult) {
        // Saves the uploaded back path with the session values only. Without a network the dialog
        // is dismissed and no request is made.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSaveDefaultCall2 = retrofitService.saveImage2(mResult, uid, puid, usid);
                mSaveDefaultCall2.enqueue(this);
            }
        } else {
            if (null != mDialog)
                mDialog.dismiss();
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传从业资格证
     */
    private void saveImageQualificationCert(Context context, String mResult) {
        // Saves the uploaded qualification path with the session values. Without a network the
        // dialog is dismissed and no request is made.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSaveDefaultCall4 = retrofitService.saveImageQualificationCert(mResult, uid, puid, usid);
                mSaveDefaultCall4.enqueue(this);
            }
        } else {
            if (null != mDialog)
                mDialog.dismiss();
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}

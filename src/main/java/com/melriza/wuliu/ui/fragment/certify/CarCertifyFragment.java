/*
 * Runs the vehicle-certification screen. It fills the form from a sticky certificate event, lets
 * the user photograph five documents, uploads each photo and records its server path, then submits
 * the vehicle details. A photo goes from onClick through the permission check, openCamera, the
 * camera activity and onActivityResult (with text recognition for the vehicle licence front). From
 * there setFileToServer uploads it and, once the reply names a server path, one of
 * setImage1ToServer to setImage5ToServer saves that path. onCallApiSuccess routes replies by
 * matching each stored Call's request, and the shared tag and mTakePictureUri fields must keep a
 * capture's values until its save reply arrives.
 */
package com.melriza.wuliu.ui.fragment.certify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerListViewDialog;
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
import com.melriza.wuliu.ui.adapter.CommonArrayListViewDialogAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own click, list-item and radio listener, so one onClick switch by view id,
 * one onItemClick and one onCheckedChanged serve every widget. The network replies come in through
 * the overridden onCallApiSuccess and onCallApiFailure, which every enqueue in this class shares.
 */
public class CarCertifyFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CarCertifyFragment";

    //驾驶证正面
    private static final int REQUEST_CODE_DRIVER_LICENSE = 120;
    //行驶证正面
    private static final int REQUEST_CODE_DRIVING1_LICENSE = 121;
    //行驶证副面
    private static final int REQUEST_CODE_DRIVING2_LICENSE = 122;
    //道路运输证
    private static final int REQUEST_CODE_TAXI_LICENSE = 123;
    /**
     * Together with 120 to 123 above, these codes pair one-to-one with camera cases 1 to 5 in
     * openCamera and the branches of onActivityResult. They must stay distinct from each other so
     * each result finds the file name stored for its own document.
     */
    private static final int REQUEST_CODE_CAR_LICENSE = 124;
    private static final int REQUEST_CODE_CAMERA = 102;

    TextView mStateTextView, mCheckResultTextView;
    Button mCommitButton;
    ImageView mStateImageView;
    TextView mCarTypeTextView, mCarLengthTextView, mCarColorTextView;
    EditText mCarNumEditText, mLoadEditText;
    RadioGroup mRadioGroup1;
    RadioButton mRadioButton1, mRadioButton2;
    /**
     * Previews for the five documents in tag order 1 to 5. Tapping one opens the full photo when a
     * server path is known; otherwise it starts a capture while the form is editable.
     */
    AsyncImageView mAsyncImageView1, mAsyncImageView2, mAsyncImageView3, mAsyncImageView4,
            mAsyncCarImageView;
    /**
     * Frames around the five previews. A tap on a frame starts a capture directly, unless noModify
     * is set.
     */
    RelativeLayout mCertifyAsyncRelativeLayout1, mCertifyAsyncRelativeLayout2, mCertifyAsyncRelativeLayout3,
            mCertifyAsyncRelativeLayout4, mAddCertifyAsyncRelativeLayout;
    /**
     * Add icons over the five slots, hidden in read-only mode by setClickEvent. Their taps behave
     * like the frame taps.
     */
    ImageView mAddImageView1, mAddImageView2, mAddImageView3, mAddImageView4,
            mAddImageCarView;
    RelativeLayout mCarTypeRelativeLayout, mCarLengthRelativeLayout,
            mLoadRelativeLayout;
    /**
     * Holds the per-document path that commitData checks, with img5 to img9 matching tags 1 to 5.
     * Values are server paths when loaded from the certificate event and local file paths after a
     * fresh upload has been saved.
     */
    CommonPhotoEvent commonPhotoEvent;
    /**
     * Never focusable from onViewCreated on. Text arrives only through the ID-card event or the
     * certificate event.
     */
    EditText mDriverIdEditText;//驾驶员身份证号
    EditText mCarInfoEditText;//车辆所有人
    EditText mDrivingEditText;//行驶证号
    /**
     * Server paths for tags 1 to 5, set from the certificate event and replaced by each
     * file-upload reply. A non-empty value makes a preview tap open the photo rather than
     * recapture. mImg2 also decides through setNameEvent whether the three vehicle text fields can
     * be edited.
     */
    String mImg1,mImg2,mImg3,mImg4,mCarrierVehiclePhoto;
    /**
     * True only when the host activity's intent carries from_register set to true. After a
     * successful submit it makes the screen open MainActivity before finishing, instead of only
     * finishing.
     */
    boolean fromRegister = false;
    /**
     * Labels and codes for the list dialog, reloaded from resources each time a list opens.
     * Because of that, index i in onItemClick addresses the same entry in the label array and in
     * its code array.
     */
    String[] mCarTypeCount, mCarLengthCount,mCarColorCount;
    int[] mCarTypeCountCode,mCarTypeColorCode;
    /**
     * Numbered rejection reasons appended in the certificate event and shown in mRefuseViewDialog
     * when the result text is tapped.
     */
    String mRefuseReason = "";
    RefuseViewDialog mRefuseViewDialog;
    private LoadingDialog mDialog;
    /**
     * One list dialog shared by car type, car length and plate colour. mCarTag records which of
     * the three it is currently showing.
     */
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    /**
     * File Uri of the most recent capture. It is read again when that capture's save reply arrives
     * to set the preview and the commonPhotoEvent path, so a newer capture started before then
     * replaces it.
     */
    private Uri mTakePictureUri;
    /**
     * Latest submit call, used by onCallApiSuccess to recognise submit replies. mSaveDefaultCall1
     * to 5 likewise hold the latest save-path call per document, and mDefaultCall1 holds the
     * latest file upload.
     */
    Call<ResponseBody> mSaveDefaultCall;
    Call<ResponseBody> mSaveDefaultCall1;
    Call<ResponseBody> mSaveDefaultCall2;
    Call<ResponseBody> mSaveDefaultCall3;
    Call<ResponseBody> mSaveDefaultCall4;
    Call<ResponseBody> mSaveDefaultCall5;
    Call<ResponseBody> mDefaultCall1;
    /**
     * Set to true by the OCR token callback in initAccessToken.
     */
    private boolean hasGotToken = false;
    /**
     * Millisecond-timestamp names chosen in openCamera for each document's capture file.
     * onActivityResult passes the same name and kind back to FileUtil.getSaveFile to locate the
     * photo; for example, a tap at 1234567890123 ms stores "1234567890123".
     */
    private String mDriverLicense;
    private String mDriving1;
    private String mDriving2;
    private String mTaxtLicense;
    private String mCarLicense;
    //用于区分照相根据tag进行接口的调用
    private int tag;
    /**
     * Certificate state from the sticky event. A value of 1 or 2 locks the form, -1 marks it
     * rejected, and any other value leaves it editable.
     */
    private int mState;
    /**
     * Kind strings passed to FileUtil.getSaveFile next to the timestamp name whenever a capture
     * path is built or rebuilt.
     */
    private String CAMERA_CLICK_DRIVER = "driver";
    private String CAMERA_CLICK_DRIVING1 = "driving1";
    private String CAMERA_CLICK_DRIVING2 = "driving2";
    private String CAMERA_CLICK_TAXI = "taxi";
    private String CAMERA_CLICK_CAR = "car";
    /**
     * Form defaults used until the certificate event or the list dialog changes them. A label and
     * its code must change together, since commitData sends the codes while the text views show
     * the labels.
     */
    private String mSelectCarType = "高栏车";
    private int mSelectCarTypeCode = 2;
    private String mSelectCarLength = "13.5米";
    private int mSelectCarColorCode = 1;//0蓝色 1黄色 2黑色 3白色 4渐变绿色
    private String mSelectCarColor = "黄色";
    /**
     * Sent unchanged by commitData. radio1 maps to 102 and radio2 to 101, both in the certificate
     * event and in onCheckedChanged.
     */
    private int mOilType = 102;
    /**
     * Set by setClickEvent. While true, preview taps only open existing photos and never start a
     * capture.
     */
    private boolean noModify = false;
    private int mCarTag = 0;//1 代表车型，2 代表车长，3 代表车牌颜色

    /**
     * Only inflates the layout. All view lookup and listener wiring happens in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_certify_car, container, false);
        return view;
    }

    /**
     * Binds every view, creates the dialogs, wires this fragment as listener, reads from_register
     * and registers on the event bus last. Registration has to come last because the sticky
     * certificate event is delivered during register, and its handler writes into these views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mStateTextView = (TextView) view.findViewById(R.id.state);
        mStateImageView = (ImageView) view.findViewById(R.id.state_iv);
        mCheckResultTextView = (TextView) view.findViewById(R.id.check_result_tv);
        mCommitButton = (Button) view.findViewById(R.id.bt1);
        mCarTypeTextView = (TextView) view.findViewById(R.id.car_type_tv);
        mCarTypeRelativeLayout = (RelativeLayout) view.findViewById(R.id.car_type_rl);
        mCarLengthTextView = (TextView) view.findViewById(R.id.car_length_tv);
        mCarLengthRelativeLayout = (RelativeLayout) view.findViewById(R.id.car_length_rl);
        mCarColorTextView = (TextView) view.findViewById(R.id.car_color_tv);
        mLoadRelativeLayout = (RelativeLayout) view.findViewById(R.id.car_color_rl);
        mCarNumEditText = (EditText) view.findViewById(R.id.name_et);
        mLoadEditText = (EditText) view.findViewById(R.id.load_edit);
        mRadioGroup1 = (RadioGroup) view.findViewById(R.id.radio_group1);
        mRadioButton1 = (RadioButton) view.findViewById(R.id.radio1);
        mRadioButton2 = (RadioButton) view.findViewById(R.id.radio2);
        mAsyncImageView1 = (AsyncImageView) view.findViewById(R.id.certify_async_image1);
        mAsyncImageView2 = (AsyncImageView) view.findViewById(R.id.certify_async_image2);
        mAsyncImageView3 = (AsyncImageView) view.findViewById(R.id.certify_async_image3);
        mAsyncImageView4 = (AsyncImageView) view.findViewById(R.id.certify_async_image4);
        mAsyncCarImageView = (AsyncImageView) view.findViewById(R.id.certify_async_car_image);
        mCertifyAsyncRelativeLayout1 = (RelativeLayout) view.findViewById(R.id.certify_async_rl1);
        mCertifyAsyncRelativeLayout2 = (RelativeLayout) view.findViewById(R.id.certify_async_rl2);
        mCertifyAsyncRelativeLayout3 = (RelativeLayout) view.findViewById(R.id.certify_async_rl3);
        mCertifyAsyncRelativeLayout4 = (RelativeLayout) view.findViewById(R.id.certify_async_rl4);
        mAddCertifyAsyncRelativeLayout = (RelativeLayout) view.findViewById(R.id.certify_async_car_rl);
        mAddImageView1 = (ImageView) view.findViewById(R.id.certify_add_image1);
        mAddImageView2 = (ImageView) view.findViewById(R.id.certify_add_image2);
        mAddImageView3 = (ImageView) view.findViewById(R.id.certify_add_image3);
        mAddImageView4 = (ImageView) view.findViewById(R.id.certify_add_image4);
        mAddImageCarView = (ImageView) view.findViewById(R.id.certify_add_car_image);
        mDriverIdEditText = (EditText) view.findViewById(R.id.driver_id_et);
        mCarInfoEditText = (EditText) view.findViewById(R.id.car_info_et);
        mDrivingEditText = (EditText) view.findViewById(R.id.driving_et);
        // One photo-path holder per view creation, filled by the certificate event, the photo
        // event and the save replies.
        commonPhotoEvent = new CommonPhotoEvent();
        mDialog = new LoadingDialog(getActivity());
        mListDialog = new RangerListViewDialog(getActivity());
        // The dialog's list view is kept so adapters can be swapped on it and so onItemClick can
        // recognise its taps.
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);
        mRefuseViewDialog = new RefuseViewDialog(getActivity());
        mCommitButton.setOnClickListener(this);
        mCarTypeRelativeLayout.setOnClickListener(this);
        mCarLengthRelativeLayout.setOnClickListener(this);
        mLoadRelativeLayout.setOnClickListener(this);
        mAsyncImageView1.setOnClickListener(this);
        mAsyncImageView2.setOnClickListener(this);
        mAsyncImageView3.setOnClickListener(this);
        mAsyncImageView4.setOnClickListener(this);
        mCertifyAsyncRelativeLayout1.setOnClickListener(this);
        mCertifyAsyncRelativeLayout2.setOnClickListener(this);
        mCertifyAsyncRelativeLayout3.setOnClickListener(this);
        mCertifyAsyncRelativeLayout4.setOnClickListener(this);
        mAddCertifyAsyncRelativeLayout.setOnClickListener(this);
        mAddImageView1.setOnClickListener(this);
        mAddImageView2.setOnClickListener(this);
        mAddImageView3.setOnClickListener(this);
        mAddImageView4.setOnClickListener(this);
        mAddImageCarView.setOnClickListener(this);
        mRadioGroup1.setOnCheckedChangeListener(this);
        // The driver ID can never be typed. It is set only by the ID-card event or the certificate
        // data.
        mDriverIdEditText.setFocusable(false);
        mDriverIdEditText.setFocusableInTouchMode(false);


        // The extra is read only when it is present, so fromRegister stays false otherwise.
        if (getActivity().getIntent() != null
                && getActivity().getIntent().hasExtra("from_register")) {
            fromRegister = getActivity().getIntent().getBooleanExtra("from_register", false);
        }


        // Compares simple class names, so a subclass with a different simple name does not
        // register; onDestroy uses the same test before unregistering. The isRegistered check
        // stops a second registration, which the event bus refuses, when the view is created
        // again.
        if (CarCertifyFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Delivered on the main thread, so the field can be written directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.IDCardMainEvent event) {
        String idCard = event.idCard;
        mDriverIdEditText.setText(idCard);
    }

    /**
     * Copies only non-empty img5 to img8 values from the event, so an event carrying blanks never
     * clears a path already collected. img9 is not taken from this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonPhotoMainEvent event) {
        if (!TextUtils.isEmpty(event.commonPhotoEvent.getImg5())) {
            commonPhotoEvent.setImg5(event.commonPhotoEvent.getImg5());
        }
        if (!TextUtils.isEmpty(event.commonPhotoEvent.getImg6())) {
            commonPhotoEvent.setImg6(event.commonPhotoEvent.getImg6());
        }
        if (!TextUtils.isEmpty(event.commonPhotoEvent.getImg7())) {
            commonPhotoEvent.setImg7(event.commonPhotoEvent.getImg7());
        }
        if (!TextUtils.isEmpty(event.commonPhotoEvent.getImg8())) {
            commonPhotoEvent.setImg8(event.commonPhotoEvent.getImg8());
        }
    }

    /**
     * Sticky, so the latest certificate posted before registration is delivered at register. It
     * maps the server's img4, img5, img13, img11 and vehicle photo to slots 1 to 5 and to
     * commonPhotoEvent img5 to img9. It then fills the form and picks the edit mode from the
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RangerEvent.CertifyBeanMainEvent event) {
        CerInfoBeanResult cerInfoBeanResult = event.cerInfoBeanResult;
        if(cerInfoBeanResult!=null){
            //驾驶证正面
            mImg1 = cerInfoBeanResult.getImg4();
            //行驶证正面
            mImg2 = cerInfoBeanResult.getImg5();
            //行驶证副面
            mImg3 = cerInfoBeanResult.getImg13();
            //道路运输证
            mImg4 = cerInfoBeanResult.getImg11();
            //承运车辆
            mCarrierVehiclePhoto = cerInfoBeanResult.getCarrierVehiclePhoto();
            // Seeding commonPhotoEvent with server paths lets commitData pass its photo checks
            // without retaking photos that already exist.
            commonPhotoEvent.setImg5(cerInfoBeanResult.getImg4());
            commonPhotoEvent.setImg6(cerInfoBeanResult.getImg5());
            commonPhotoEvent.setImg7(cerInfoBeanResult.getImg13());
            commonPhotoEvent.setImg8(cerInfoBeanResult.getImg11());
            commonPhotoEvent.setImg9(cerInfoBeanResult.getCarrierVehiclePhoto());
            // Each preview loads from the server address plus its path, and only when that path is
            // non-empty. Empty slots keep the layout's image.
            if (!TextUtils.isEmpty(mImg1)) {
                mAsyncImageView1.setResource(Uri.parse("https://www.freight-app.example/" + mImg1));
            }
            if (!TextUtils.isEmpty(mImg2)) {
                mAsyncImageView2.setResource(Uri.parse("https://www.freight-app.example/" + mImg2));
            }
            if (!TextUtils.isEmpty(mImg3)) {
                mAsyncImageView3.setResource(Uri.parse("https://www.freight-app.example/" + mImg3));
            }
            if (!TextUtils.isEmpty(mCarrierVehiclePhoto)) {
                mAsyncCarImageView.setResource(Uri.parse("https://www.freight-app.example/" + mCarrierVehiclePhoto));
            }
            if (!TextUtils.isEmpty(mImg4)) {
                mAsyncImageView4.setResource(Uri.parse("https://www.freight-app.example/" + mImg4));
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getStatecn())) {
                mStateTextView.setText(cerInfoBeanResult.getStatecn());
            }
            // State -1 shows the rejected marker and label, and makes the result text clickable so
            // onClick can open the reasons dialog.
            if (cerInfoBeanResult.getState() == -1) {
                mStateImageView.setVisibility(View.VISIBLE);
                mCheckResultTextView.setVisibility(View.VISIBLE);
                mCheckResultTextView.setOnClickListener(this);
                mStateTextView.setTextColor(getResources().getColor(R.color.ranger_color_red));
                mStateTextView.setText("证件审核状态：已拒绝");
                List<String> memoList = cerInfoBeanResult.getMemoList();
                if (memoList != null && memoList.size() > 0) {
                    // Appends numbered lines to whatever mRefuseReason already holds. A memo list
                    // of A and B adds "1、A\n2、B\n".
                    for (int i = 0; i < memoList.size(); i++) {
                        mRefuseReason += (i + 1) + "、" + memoList.get(i) + "\n";
                    }
                }
            }
            // The shown label falls back to the default type name. mSelectCarType changes only
            // when the server gives a name, and the type code changes only when getCartype is
            // non-null.
            if (!TextUtils.isEmpty(cerInfoBeanResult.getCartypecn())) {
                mCarTypeTextView.setText(cerInfoBeanResult.getCartypecn());
            } else {
                mCarTypeTextView.setText("高栏车");
            }
            // Here the length label and the selection always change together. commitData later
            // strips the last character from this value.
            if (!TextUtils.isEmpty(cerInfoBeanResult.getCarlengthcn())) {
                mSelectCarLength = cerInfoBeanResult.getCarlengthcn();
                mCarLengthTextView.setText(mSelectCarLength);
            } else {
                mSelectCarLength = "13.5米";
                mCarLengthTextView.setText("13.5米");
            }
            // Codes 0 to 4 pick a colour label. Any other code keeps the previous label, while the
            // code itself is still stored and later sent.
            if (cerInfoBeanResult.getPlate_color() != null) {
                this.mSelectCarColorCode = cerInfoBeanResult.getPlate_color();
                switch (mSelectCarColorCode) {
                    case 0:
                        this.mSelectCarColor = "蓝色";
                        break;
                    case 1:
                        this.mSelectCarColor = "黄色";
                        break;
                    case 2:
                        this.mSelectCarColor = "黑色";
                        break;
                    case 3:
                        this.mSelectCarColor = "白色";
                        break;
                    case 4:
                        this.mSelectCarColor = "渐变绿色";
                        break;
                }
                mCarColorTextView.setText(mSelectCarColor);
            } else {
                mSelectCarColor = "黄色";
                mCarColorTextView.setText("黄色");
            }
            // Any oil type other than 102 becomes 101. setChecked fires onCheckedChanged, which
            // sets the same value again.
            if (cerInfoBeanResult.getOilType() == 102) {
                mOilType = 102;
                mRadioButton1.setChecked(true);
            } else {
                mOilType = 101;
                mRadioButton2.setChecked(true);
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getCarno())) {
                mCarNumEditText.setText(cerInfoBeanResult.getCarno());
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getCartypecn())) {
                this.mSelectCarType = cerInfoBeanResult.getCartypecn();
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getDriveridcard())) {
                mDriverIdEditText.setText(cerInfoBeanResult.getDriveridcard());
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getVehicleOwner())) {
                mCarInfoEditText.setText(cerInfoBeanResult.getVehicleOwner());
            }
            if (!TextUtils.isEmpty(cerInfoBeanResult.getRegistrationNo())) {
                mDrivingEditText.setText(cerInfoBeanResult.getRegistrationNo());
            }
            if (cerInfoBeanResult.getCartype() != null) {
                this.mSelectCarTypeCode = cerInfoBeanResult.getCartype();
            }
            // The state picks the edit mode. 1 or 2 hides submit and locks everything through
            // setClickEvent; -1 and any other state set the vehicle-field lock from mImg2 and
            // start an OCR token request. The load value is written only for states 1, 2 and -1.
            this.mState = cerInfoBeanResult.getState();
            if (mState == 1 || mState == 2) {
                mCommitButton.setVisibility(View.GONE);
                mLoadEditText.setText(String.valueOf(cerInfoBeanResult.getCarload()));
                setClickEvent();
            } else if (mState == -1) {
                setNameEvent();
                initAccessToken();
                mLoadEditText.setText(String.valueOf(cerInfoBeanResult.getCarload()));
            } else {
                setNameEvent();
                initAccessToken();
            }
        }
    }

    /**
     * Ties the plate, registration number and owner fields to mImg2. Without a vehicle licence
     * front path they cannot take focus and a tap goes to onClick, which shows a toast for the
     * plate field. With a path they become editable and lose their click listener. The tag 2
     * upload reply calls this again to unlock them.
     */
    private void setNameEvent() {
        if (TextUtils.isEmpty(mImg2)) {
            mCarNumEditText.setFocusable(false);
            mCarNumEditText.setFocusableInTouchMode(false);
            mCarNumEditText.setOnClickListener(this);
            mDrivingEditText.setFocusable(false);
            mDrivingEditText.setFocusableInTouchMode(false);
            mDrivingEditText.setOnClickListener(this);
            mCarInfoEditText.setFocusable(false);
            mCarInfoEditText.setFocusableInTouchMode(false);
            mCarInfoEditText.setOnClickListener(this);
        } else {
            mCarNumEditText.setFocusable(true);
            mCarNumEditText.setFocusableInTouchMode(true);
            mCarNumEditText.setOnClickListener(null);
            mDrivingEditText.setFocusable(true);
            mDrivingEditText.setFocusableInTouchMode(true);
            mDrivingEditText.setOnClickListener(null);
            mCarInfoEditText.setFocusable(true);
            mCarInfoEditText.setFocusableInTouchMode(true);
            mCarInfoEditText.setOnClickListener(null);
        }
    }

    /**
     * Starts the OCR token request once READ_PHONE_STATE is held, asking for it first when
     * missing. On denial only a toast appears.
     */
    private void checkPermission() {
        if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            initAccessToken();
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    initAccessToken();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Toast.makeText(getActivity(), "请打开用户权限！", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 以license文件方式初始化
     */
    private void initAccessToken() {
        // Starts the OCR SDK's asynchronous token request with the application context and returns
        // at once. Success sets hasGotToken; failure prints the error and shows a toast.
        OCR.getInstance(getActivity()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
                ELog.e(TAG,"--onResult--");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Toast.makeText(getActivity(), "licence方式获取token失败", Toast.LENGTH_SHORT).show();
            }
        }, getContext().getApplicationContext());
    }

    /**
     * Read-only mode. It removes the three selector listeners, disables the oil radio buttons,
     * makes every text field unfocusable, hides the add icons and sets noModify so preview taps
     * only view photos. Documents 3, 4 and the vehicle photo get a placeholder image when no path
     * exists.
     */
    private void setClickEvent() {
        mCarTypeRelativeLayout.setOnClickListener(null);
        mCarLengthRelativeLayout.setOnClickListener(null);
        mLoadRelativeLayout.setOnClickListener(null);
        disableRadioGroup(mRadioGroup1);
        mCarNumEditText.setFocusable(false);
        mCarNumEditText.setFocusableInTouchMode(false);
        mLoadEditText.setFocusable(false);
        mLoadEditText.setFocusableInTouchMode(false);
        mDriverIdEditText.setFocusable(false);
        mDriverIdEditText.setFocusableInTouchMode(false);
        mDrivingEditText.setFocusable(false);
        mDrivingEditText.setFocusableInTouchMode(false);
        mCarInfoEditText.setFocusable(false);
        mCarInfoEditText.setFocusableInTouchMode(false);

        mAddImageView1.setVisibility(View.GONE);
        mAddImageView2.setVisibility(View.GONE);
        mAddImageView3.setVisibility(View.GONE);
        mAddImageView4.setVisibility(View.GONE);
        mAddImageCarView.setVisibility(View.GONE);
        noModify = true;
        if (TextUtils.isEmpty(mImg3)) {
            mAsyncImageView3.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.certify_image1));
        }
        if (TextUtils.isEmpty(mImg4)) {
            mAsyncImageView4.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.certify_image1));
        }
        if (TextUtils.isEmpty(mCarrierVehiclePhoto)) {
            mAsyncCarImageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.certify_image11));
        }
    }

    /**
     * Unregisters under the same class-name test used when registering, so the two stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CarCertifyFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Compares the reply's request with each stored call's request in order: submit, file upload,
     * then saves 1 to 5. Each field holds only the latest call of its kind, and routing relies on
     * the reply matching it. Each branch reads the body, parses it with Gson as CommonFileResult
     * and switches on the status code.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

        CommonFileResult result;
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        if (mSaveDefaultCall != null && mSaveDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                // A response body can be read only once, so it is read into a string before
                // logging and parsing.
                String data = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        // Status 200 posts a refresh event and shows a toast. It then opens
                        // MainActivity when reached from registration, and in every case finishes
                        // the host activity.
                        case 200:
                            RangerContext.getInstance().getEventBus()
                                    .post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            Toast.makeText(getActivity(), "提交成功，我们将尽快审核您的信息", Toast.LENGTH_SHORT).show();
                            if (fromRegister) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), MainActivity.class);
                                startAnimActivity(intent);
                                getActivity().finish();
                            } else {
                                getActivity().finish();
                            }
                            break;
                        // -6 reports a plate number that already exists and keeps the form open.
                        // -98 sends the user to the login screen. Other codes only close the
                        // dialog, which already happened above.
                        case -6:
                            Toast.makeText(getActivity(), "车牌号已存在，无法提交", Toast.LENGTH_SHORT).show();
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                // The dialog was already dismissed before reading, so a read or parse error here
                // is only logged.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mDefaultCall1 != null && mDefaultCall1.request().equals(call.request())) {
            try {
                String data = responseBody.string();
                ELog.e(TAG, "-mDefaultCall1-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            if (tag == 1) {
                                mImg1 = result.getResult();
                                setImage1ToServer(getActivity(), result.getResult());
                            } else if (tag == 2) {
                                // mImg2 is set before setNameEvent, so the vehicle text fields
                                // unlock as soon as the file is on the server, without waiting for
                                // the save reply.
                                mImg2 = result.getResult();
                                setNameEvent();
                                setImage2ToServer(getActivity(), result.getResult());
                            } else if (tag == 3) {
                                mImg3 = result.getResult();
                                setImage3ToServer(getActivity(), result.getResult());
                            } else if (tag == 4) {
                                mImg4 = result.getResult();
                                setImage4ToServer(getActivity(), result.getResult());
                            } else if (tag == 5) {
                                mCarrierVehiclePhoto = result.getResult();
                                setImage5ToServer(getActivity(), result.getResult());
                            }
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        // Any other code, a null parse result or a read error ends the attempt
                        // with the dialog dismissed and a retry toast.
                        default:
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Toast.makeText(getActivity(), "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (mSaveDefaultCall1 != null && mSaveDefaultCall1.request().equals(call.request())) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String data = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall1-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            // After a fresh upload, commonPhotoEvent holds the local path rather
                            // than the server path. commitData only checks that it is non-empty.
                            commonPhotoEvent.setImg5(mTakePictureUri.getPath());
                            mAsyncImageView1.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSaveDefaultCall2 != null && mSaveDefaultCall2.request().equals(call.request())) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String data = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall2-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            commonPhotoEvent.setImg6(mTakePictureUri.getPath());
                            mAsyncImageView2.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSaveDefaultCall3 != null && mSaveDefaultCall3.request().equals(call.request())) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String data = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall3-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            commonPhotoEvent.setImg7(mTakePictureUri.getPath());
                            mAsyncImageView3.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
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
        } else if (mSaveDefaultCall4 != null && mSaveDefaultCall4.request().equals(call.request())) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String data = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall3-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            commonPhotoEvent.setImg8(mTakePictureUri.getPath());
                            mAsyncImageView4.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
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
        } else if (mSaveDefaultCall5 != null && mSaveDefaultCall5.request().equals(call.request())) {
            try {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                String data = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall5-enterprise-onCallApiSuccess:" + data);
                result = gson.fromJson(data, CommonFileResult.class);
                if (result != null) {
                    switch (result.getStatusCode()) {
                        case 200:
                            commonPhotoEvent.setImg9(mTakePictureUri.getPath());
                            mAsyncCarImageView.setResource(Uri.parse("file://" + mTakePictureUri.getPath()));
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
        }
    }

    /**
     * Shared by every call: it dismisses the dialog, logs the error and passes it to DebugToast.
     * No path or preview field changes, so earlier photos and selections stay as they were.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Dispatches by view id. A preview tap opens ShowPhotoActivity with the server address plus
     * the stored path when one exists; otherwise, unless noModify is set, it sets tag and starts a
     * capture. Frame and add-icon taps go straight to capture while the form is editable.
     */
    @Override
    public void onClick(View view) {
        // Returns early when detached, since every branch needs the activity.
        if (getActivity() == null){
            return;
        }
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.bt1:
                commitData(getActivity());
                break;
            // mCarTag is set before the list opens, so onItemClick knows which arrays the tapped
            // index refers to.
            case R.id.car_type_rl:
                mCarTag = 1;
                notifyCarTypeListViewAdapter();
                break;
            case R.id.car_length_rl:
                mCarTag = 2;
                notifyCarLengthListViewAdapter();
                break;
            case R.id.car_color_rl:
                mCarTag = 3;
                notifyCarColorListViewAdapter();
                break;
            case R.id.certify_add_image1:
            case R.id.certify_async_rl1:
                if (!noModify) {
                    // tag must keep this value until both the upload reply and the save reply
                    // arrive, because onCallApiSuccess reads it then to pick the slot.
                    tag = 1;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_async_image1:
                if (!TextUtils.isEmpty(mImg1)) {
                    intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg1);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                } else if (!noModify) {
                    tag = 1;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_add_image2:
            case R.id.certify_async_rl2:
                if (!noModify) {
                    tag = 2;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_async_image2:
                if (!TextUtils.isEmpty(mImg2)) {
                    intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg2);
                    intent.setClass(getActivity(), ShowPhotoActivity.class);
                    startAnimActivity(intent);
                } else if (!noModify) {
                    tag = 2;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_add_image3:
            case R.id.certify_async_rl3:
                if (!noModify) {
                    tag = 3;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_async_image3:
                // For slots 3, 4 and the vehicle photo, both modes open an existing photo; only
                // edit mode falls back to a capture when none exists.
                if (noModify) {
                    if (!TextUtils.isEmpty(mImg3)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg3);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(mImg3)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg3);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    } else {
                        tag = 3;
                        checkFrondIdCardPermission(tag);
                    }
                }
                break;
            case R.id.certify_add_image4:
            case R.id.certify_async_rl4:
                if (!noModify) {
                    tag = 4;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_async_image4:
                if (noModify) {
                    if (!TextUtils.isEmpty(mImg4)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg4);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(mImg4)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mImg4);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    } else {
                        tag = 4;
                        checkFrondIdCardPermission(tag);
                    }
                }
                break;
            case R.id.certify_add_car_image:
            case R.id.certify_async_car_rl:
                if (!noModify) {
                    tag = 5;
                    checkFrondIdCardPermission(tag);
                }
                break;
            case R.id.certify_async_car_image:
                if (noModify) {
                    if (!TextUtils.isEmpty(mCarrierVehiclePhoto)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mCarrierVehiclePhoto);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(mCarrierVehiclePhoto)) {
                        intent.putExtra("photo_url", "https://www.freight-app.example/" + mCarrierVehiclePhoto);
                        intent.setClass(getActivity(), ShowPhotoActivity.class);
                        startAnimActivity(intent);
                    } else {
                        tag = 5;
                        checkFrondIdCardPermission(tag);
                    }
                }
                break;
            // Shows the reasons built in the certificate event. Its listener is set only in the
            // rejected state, and the check keeps the dialog from being shown twice.
            case R.id.check_result_tv:
                if (null != mRefuseViewDialog && !mRefuseViewDialog.isShowing()) {
                    mRefuseViewDialog.getRefuseReasonTextView().setText(mRefuseReason);
                    mRefuseViewDialog.show();
                }
                break;
            // The plate field reaches this case only while setNameEvent has made it unfocusable,
            // that is before a vehicle licence front path exists.
            case R.id.name_et:
                Toast.makeText(getActivity(), "请先上传驾驶证正本！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Camera and storage permissions are needed before capturing. From API 23 they are checked at
     * runtime, requested if missing, and the camera opens only after they are granted; older
     * versions grant them at install, so it opens at once. The final tag is captured by the
     * listener.
     */
    private void checkFrondIdCardPermission(final int tag) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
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
     * Picks a fresh millisecond-timestamp name for the chosen document, stores it in that
     * document's field and gives the camera activity the output path built from it. The request
     * code tells onActivityResult which stored name to reuse. An unknown tag starts nothing.
     */
    private void openCamera(int cameraTag) {
        if (getActivity() == null){
            return;
        }
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        switch (cameraTag) {
            case 1:
                mDriverLicense = System.currentTimeMillis() + "";
                //驾驶证正面
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication(), mDriverLicense, CAMERA_CLICK_DRIVER).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_DRIVER_LICENSE);
                break;
            case 2:
                mDriving1 = System.currentTimeMillis() + "";
                //行驶证正面
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication(), mDriving1, CAMERA_CLICK_DRIVING1).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_DRIVING1_LICENSE);
                break;
            case 3:
                mDriving2 = System.currentTimeMillis() + "";
                //行驶证副面
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication(), mDriving2, CAMERA_CLICK_DRIVING2).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_DRIVING2_LICENSE);
                break;
            case 4:
                mTaxtLicense = System.currentTimeMillis() + "";
                //道路运输证
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication(), mTaxtLicense, CAMERA_CLICK_TAXI).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_TAXI_LICENSE);
                break;
            case 5:
                mCarLicense = System.currentTimeMillis() + "";
                //承运车辆
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication(), mCarLicense, CAMERA_CLICK_TAXI).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_CAR_LICENSE);
                break;
        }

    }

    /**
     * Ignores cancelled captures and unknown codes. For each document it rebuilds the capture path
     * from the stored name, keeps it in mTakePictureUri for the later save reply and uploads the
     * file. The vehicle licence front goes through text recognition first and uploads from its
     * callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null){
            return;
        }
        File file;
        String path;
        if (requestCode == REQUEST_CODE_DRIVER_LICENSE && resultCode == Activity.RESULT_OK) {
            // The file Uri is kept for the save reply and also passed to FileUtil.getPath to
            // obtain the path that is uploaded.
            mTakePictureUri = Uri.parse("file://" + FileUtil.getSaveFile(getActivity().getApplicationContext(), mDriverLicense, CAMERA_CLICK_DRIVER).getAbsolutePath());
            path = FileUtil.getPath(getActivity(), mTakePictureUri);
            file = new File(path);
            setFileToServer(file);
        } else if (requestCode == REQUEST_CODE_DRIVING1_LICENSE && resultCode == Activity.RESULT_OK) {
            // mTakePictureUri is set before recognition starts, because the callback below reads
            // it to find the file to upload.
            String path2 = FileUtil.getSaveFile(getActivity().getApplicationContext(), mDriving1, CAMERA_CLICK_DRIVING1).getAbsolutePath();
            mTakePictureUri = Uri.parse("file://" + path2);
            // 行驶证识别
            RecognizeService.recVehicleLicense(getActivity(), path2,
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            // Fills the plate number, vehicle identification code and owner from
                            // words_result. If any of the three keys is missing, getJSONObject
                            // throws before any field is set, so none is filled and a manual-entry
                            // toast shows. The upload below runs in both outcomes.
                            try {
                                JSONObject jsonObject = new JSONObject(result).getJSONObject("words_result");
                                String s = jsonObject.getJSONObject("号牌号码").getString("words");
                                String c = jsonObject.getJSONObject("车辆识别代号").getString("words");
                                String o = jsonObject.getJSONObject("所有人").getString("words");
                                mCarNumEditText.setText(s);
                                mDrivingEditText.setText(c);
                                mCarInfoEditText.setText(o);
                                if (TextUtils.isEmpty(result)) {
                                    Toast.makeText(getActivity(), "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "识别失败，请手动输入信息", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            // 调用文件服务接口
                            String path = FileUtil.getPath(getActivity(), mTakePictureUri);
                            // Uses mTakePictureUri as it stands when the callback runs.
                            File file = new File(path);
                            setFileToServer(file);
                        }
                    });
        } else if (requestCode == REQUEST_CODE_DRIVING2_LICENSE && resultCode == Activity.RESULT_OK) {
            mTakePictureUri = Uri.parse("file://" + FileUtil.getSaveFile(getActivity().getApplicationContext(), mDriving2, CAMERA_CLICK_DRIVING2).getAbsolutePath());
            path = FileUtil.getPath(getActivity(), mTakePictureUri);
            file = new File(path);
            setFileToServer(file);
        } else if (requestCode == REQUEST_CODE_TAXI_LICENSE && resultCode == Activity.RESULT_OK) {
            mTakePictureUri = Uri.parse("file://" + FileUtil.getSaveFile(getActivity().getApplicationContext(), mTaxtLicense, CAMERA_CLICK_TAXI).getAbsolutePath());
            path = FileUtil.getPath(getActivity(), mTakePictureUri);
            file = new File(path);
            setFileToServer(file);
        } else if (requestCode == REQUEST_CODE_CAR_LICENSE && resultCode == Activity.RESULT_OK) {
            mTakePictureUri = Uri.parse("file://" + FileUtil.getSaveFile(getActivity().getApplicationContext(), mCarLicense, CAMERA_CLICK_TAXI).getAbsolutePath());
            path = FileUtil.getPath(getActivity(), mTakePictureUri);
            file = new File(path);
            setFileToServer(file);
        }
    }

    /*上传照片到服务器*/
    private void setFileToServer(File file) {
        // Shows the loading dialog, then sends the file as multipart form field aFile under its
        // own file name. The call is kept in mDefaultCall1 so its reply can be recognised. Without
        // network only a toast appears and nothing is sent.
        if (RangerUtils.isNetworkAvailable(getActivity())) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }

                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                mDefaultCall1 = retrofitService.uploadFileNoPressed(MultipartBody.Part.createFormData("aFile", file.getName(), requestBody));
                mDefaultCall1.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the uploaded server path for tag 1 through saveImage4, together with two user ids and
     * a session string read from shared preferences. Missing preferences fall back to the defaults
     * given in the getInt and getString calls. Without network it dismisses the dialog opened by
     * the upload, since no reply will come to close it.
     */
    private void setImage1ToServer(Context context, String img) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveDefaultCall1 = retrofitService.saveImage4(img, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mSaveDefaultCall1.enqueue(this);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as setImage1ToServer, for tag 2 through saveImage5. Its reply fills img6 and preview 2.
     */
    private void setImage2ToServer(Context context, String img) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveDefaultCall2 = retrofitService.saveImage5(img, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mSaveDefaultCall2.enqueue(this);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as setImage1ToServer, for tag 3 through saveImage13. Its reply fills img7 and preview
     * 3.
     */
    private void setImage3ToServer(Context context, String img) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveDefaultCall3 = retrofitService.saveImage13(img, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mSaveDefaultCall3.enqueue(this);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as setImage1ToServer, for tag 4 through saveImage11. Its reply fills img8 and preview
     * 4.
     */
    private void setImage4ToServer(Context context, String img) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveDefaultCall4 = retrofitService.saveImage11(img, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mSaveDefaultCall4.enqueue(this);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as setImage1ToServer, for tag 5 through saveImageVehiclePhoto. Its reply fills img9 and
     * the vehicle preview.
     */
    private void setImage5ToServer(Context context, String img) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mSaveDefaultCall5 = retrofitService.saveImageVehiclePhoto(img, RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mSaveDefaultCall5.enqueue(this);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates in a fixed order and stops at the first gap with a toast: four photos, owner,
     * driver ID, registration number, plate, colour, type, length, load and, last, the road
     * transport certificate photo. It then reads ids from shared preferences and sends the
     * selection codes and trimmed texts. The reply is matched through mSaveDefaultCall.
     */
    private void commitData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (TextUtils.isEmpty(commonPhotoEvent.getImg5())) {
                    Toast.makeText(getActivity(), "请上传驾驶证正本", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(commonPhotoEvent.getImg6())) {
                    Toast.makeText(getActivity(), "请上传行驶正本", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(commonPhotoEvent.getImg7())) {
                    Toast.makeText(getActivity(), "请上传行驶副本", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(commonPhotoEvent.getImg9())) {
                    Toast.makeText(getActivity(), "请上传承运车辆照片", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mCarInfoEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "所有人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mDriverIdEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "驾驶证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mDrivingEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "行驶证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mCarNumEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "车牌号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mSelectCarColor)) {
                    Toast.makeText(getActivity(), "请选择车牌颜色", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mSelectCarType)) {
                    Toast.makeText(getActivity(), "请选择车型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mSelectCarLength)) {
                    Toast.makeText(getActivity(), "请选择车长", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mLoadEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), "载重不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(commonPhotoEvent.getImg8())) {
                    Toast.makeText(getActivity(), "请上传道路运输证", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 去掉车长末尾的单位
                String carLength = null;
                // Strips the last character, the unit, so "13.5米" becomes "13.5".
                if (!TextUtils.isEmpty(mSelectCarLength)) {
                    carLength = mSelectCarLength.substring(0, mSelectCarLength.length() - 1);
                }
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The dialog shows only after validation passes, so a rejected form never shows
                // the spinner.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                // These are the same preference keys and defaults the save-path calls use.
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                String username = RangerContext.getInstance().getSharedPreferences().getString("username","");
                // Type and colour go as codes, length as the stripped label, and each text field
                // is trimmed before sending.
                mSaveDefaultCall = retrofitService.saveEnterpriseInfo(mSelectCarTypeCode, carLength,
                        mCarNumEditText.getEditableText().toString().trim(),
                        mDriverIdEditText.getEditableText().toString().trim(),
                        mDrivingEditText.getEditableText().toString().trim(),
                        mLoadEditText.getEditableText().toString().trim(),
                        null, mOilType, 1, username,
                        mSelectCarColorCode,mCarInfoEditText.getEditableText().toString().trim(), elion_uid, elion_puid, elion_usid);
                mSaveDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /*车型选择*/
    private void notifyCarTypeListViewAdapter() {
        // Shows the shared dialog, reloads type labels and their codes from resources and installs
        // a fresh adapter. onItemClick reads the two arrays as a pair by index, so they must have
        // the same length and order.
        if (null != mListDialog && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mCarTypeCount = getResources().getStringArray(R.array.send_car_type);
        mCarTypeCountCode = getResources().getIntArray(R.array.send_car_type_code);
        CommonArrayListViewDialogAdapter mAdapter = new CommonArrayListViewDialogAdapter(getActivity(),
                mCarTypeCount);
        mListViewDialog.setAdapter(mAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }
    /*车牌颜色选择*/
    private void notifyCarColorListViewAdapter() {
        // Same pattern for plate colour: labels and codes are read as a pair by index in
        // onItemClick.
        if (null != mListDialog && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mCarColorCount = getResources().getStringArray(R.array.car_color);
        mCarTypeColorCode = getResources().getIntArray(R.array.car_color_code);
        CommonArrayListViewDialogAdapter mAdapter = new CommonArrayListViewDialogAdapter(getActivity(),
                mCarColorCount);
        mListViewDialog.setAdapter(mAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /*车长选择*/
    private void notifyCarLengthListViewAdapter() {
        // Length entries have labels only. The chosen label is stored whole, and its unit is
        // stripped at submit.
        if (null != mListDialog && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mCarLengthCount = getResources().getStringArray(R.array.send_car_length);
        CommonArrayListViewDialogAdapter mAdapter = new CommonArrayListViewDialogAdapter(getActivity(),
                mCarLengthCount);
        mListViewDialog.setAdapter(mAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    /**
     * Handles taps only from the shared dialog list: it closes the dialog and uses mCarTag to
     * decide which arrays index i addresses. For example, with mCarTag 3 and i 0, the colour code
     * and label at position 0 become the selection and the colour text updates.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (adapterView.equals(mListViewDialog)) {

            if (null != mListDialog) {
                mListDialog.dismiss();
            }
            if (mCarTag == 1) {
                mSelectCarTypeCode = mCarTypeCountCode[i];
                mSelectCarType = mCarTypeCount[i];
                mCarTypeTextView.setText(mSelectCarType);
            } else if (mCarTag == 2) {
                mSelectCarLength = mCarLengthCount[i];
                mCarLengthTextView.setText(mSelectCarLength);
            }else if(mCarTag == 3){
                mSelectCarColorCode = mCarTypeColorCode[i];
                mSelectCarColor = mCarColorCount[i];
                mCarColorTextView.setText(mSelectCarColor);
            }
        }
    }

    /**
     * Keeps mOilType in step with the radio group. It also fires when code calls setChecked, as
     * the certificate event does.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (group.getId() == R.id.radio_group1) {
            if (R.id.radio1 == checkedId) {
                mOilType = 102;
            } else if (R.id.radio2 == checkedId) {
                mOilType = 101;
            }
        }

    }

    /**
     * Disables each child button so the choice cannot change. The checked button and mOilType stay
     * as they are.
     */
    private void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Reverses disableRadioGroup by enabling each child button of the group.
     */
    private void enableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }
}

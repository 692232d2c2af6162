/*
 * Exercises the fleet overview and the two-tab certification screen, whose personal and vehicle
 * forms are fragments inside a NoScrollViewPager. Photos are taken by answering the OCR camera
 * activity through runForResult. OCR readings come from system properties under the wuliu.ocr
 * prefix, and the @After step clears them. Each form is driven field by field, and every premature
 * submit is checked against the toast naming the next missing item. The saved certification is
 * compared with the backend record through Data.cer and Data.pick.
 */
package com.melriza.wuliu.ui.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.view.ViewGroup;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.carmanage.ManageCarActivity;
import com.melriza.wuliu.ui.fragment.certify.CarCertifyFragment;
import com.melriza.wuliu.ui.fragment.certify.PersonalCertifyFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.ranger.widget.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fleet overview (area3 J1) and the certification (area5 J8 screen, J9 personal, J10 vehicle). */
public class CertificationTest extends BackendCase {

    @Before
    public void grantPermissions() {
        // Camera, storage and phone-state permissions are granted before each case so the forms
        // can open the camera without a permission request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void clearOcr() {
        // System properties are JVM-wide, so every OCR reading a case may have set is cleared to
        // keep it from reaching later cases.
        for (String key : new String[]{"name", "idnumber", "carno", "vin", "owner"}) {
            System.clearProperty("wuliu.ocr." + key);
        }
    }

    /** A new driver with nothing certified, logged in. */
    private static Map<String, Object> driver() throws Exception {
        // Creates a fresh user with nothing certified and logs in with the shared test password;
        // the session then belongs to this user.
        Map<String, Object> u = newUser();
        login((String) u.get("phone"), "123456");
        return u;
    }

    private static int page(CertifyActivity certify) {
        // Pager index 0 is the personal tab and 1 the vehicle tab.
        return ((NoScrollViewPager) certify.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Taps a tab title of the certification screen. */
    private static void tapTab(CertifyActivity certify, int position) {
        ((ViewGroup) ((ViewGroup) certify.findViewById(R.id.st_title_layout)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** The camera opened by the form takes its picture; waits until the form has saved it as key on the certification. */
    private static void shoot(Activity host, Map<String, Object> u, String key) throws Exception {
        // Answers the camera the form started, then waits until the key is stored on this user's
        // certification and the latest dialog has closed, so the upload is complete before the
        // next step.
        runForResult(host, CameraActivity.class);
        waitFor(() -> Data.cer(u).get(key) != null && !ShadowDialog.getLatestDialog().isShowing());
        // The stored value is an upload path, and the file it names must exist in the backend's
        // upload area.
        assertTrue(server.data().uploaded((String) Data.cer(u).get(key)).isFile());
    }

    @Test
    public void fleetOverviewCountsTheFleetsAndOpensThemBehindTheGate() throws Exception {
        login("13800000001", "123456");
        ManageCarActivity fleet = open(ManageCarActivity.class, new Intent());
        waitFor(() -> text(fleet.getWindow().getDecorView(), R.id.private_tv).length() > 0);
        // Driver 1001's fleet data gives four own vehicles, and two hired fleets with two vehicles
        // in total.
        assertEquals("自有车队（共4车）", text(fleet.getWindow().getDecorView(), R.id.private_tv));
        assertEquals("外雇车队（2个车队，共2车）", text(fleet.getWindow().getDecorView(), R.id.employ_tv));
        // The toolbar action opens the fleet history screen.
        shadowOf(fleet).clickMenuItem(R.id.action);
        assertEquals("MotorcadeHistoryActivity", opened(fleet));

        // the state is not known yet: the first tap looks it up, then the fleets open
        fleet.findViewById(R.id.private_rl).performClick();
        // The lookup stores jurisdiction 2 in preferences and starts nothing; the next tap reads
        // that value and opens the fleet.
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        assertNull(next(fleet));
        fleet.findViewById(R.id.private_rl).performClick();
        assertEquals("PrivateMotorcadeActivity", opened(fleet));
        fleet.findViewById(R.id.employ_rl).performClick();
        assertEquals("EmployMotorcadeActivity", opened(fleet));

        login("13800000002", "123456");
        // A second driver with jurisdiction reset to 0 is stopped by a prompt, and confirming the
        // prompt opens the certification screen.
        prefs().edit().putInt("jurisdiction", 0).commit();
        ManageCarActivity uncertified = open(ManageCarActivity.class, new Intent());
        uncertified.findViewById(R.id.employ_rl).performClick();
        PromptViewDialog prompt = prompt();
        assertEquals("您尚未通过资质认证，请先认证！", prompt.getPromptContextTextView().getText().toString());
        prompt.getPromptQueryTextView().performClick();
        assertEquals("CertifyActivity", opened(uncertified));
    }

    @Test
    public void certificationFillsBothTabsAndLocksThemByItsState() throws Exception {
        login("13800000001", "123456");
        // An unread message with readFlag 101 is opened through from_message with its id as
        // orderId. The screen marks it read, and because the store holds this same map, readFlag
        // on it turns into 102.
        Map<String, Object> message = Data.obj("id", server.data().nextId(), "userId", 1001, "typeId", 101, "readFlag", 101,
                "caption", "认证消息", "content", "您的认证已通过");
        server.data().list("messages").add(message);
        CertifyActivity certify = open(CertifyActivity.class, new Intent().putExtra("from_message", true)
                .putExtra("orderId", (int) message.get("id")).putExtra("order_type", 101));
        View personal = fragmentView(certify, PersonalCertifyFragment.class);
        View car = fragmentView(certify, CarCertifyFragment.class);
        // Driver 1001 is fully certified, so both forms load from the backend, show the certified
        // state and hide their submit buttons.
        waitFor(() -> "张建国".equals(text(personal, R.id.name_et)));
        assertEquals("410102198503150017", text(personal, R.id.identity_et));
        assertEquals("410100000001", text(personal, R.id.road_et));
        assertEquals("已认证", text(personal, R.id.state_tv));
        assertEquals(View.GONE, personal.findViewById(R.id.bt1).getVisibility());
        assertEquals("豫A12345", text(car, R.id.name_et));
        assertEquals("厢式货车", text(car, R.id.car_type_tv));
        assertEquals("9.6米", text(car, R.id.car_length_tv));
        assertEquals("黄色", text(car, R.id.car_color_tv));
        assertEquals("410102198503150017", text(car, R.id.driver_id_et));
        assertEquals(View.GONE, car.findViewById(R.id.bt1).getVisibility());
        // the approved form's empty licence slot does not start the camera
        car.findViewById(R.id.certify_async_image1).performClick();
        assertNull(opened(certify));
        waitFor(() -> Data.i(message.get("readFlag"), 0) == 102);
        // Unlike a new driver, a certified one can switch to the vehicle tab.
        tapTab(certify, 1);
        assertEquals(1, page(certify));

        // nothing submitted yet (state 0): the vehicle tab stays closed until the personal part is saved
        driver();
        // driver() switches the session to a new user, so this screen loads an empty
        // certification: instructions and submit are visible, and a tap on the vehicle tab leaves
        // the pager on 0.
        CertifyActivity fresh = open(CertifyActivity.class, new Intent());
        View form = fragmentView(fresh, PersonalCertifyFragment.class);
        waitFor(() -> form.findViewById(R.id.Instructions_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.bt1).getVisibility());
        tapTab(fresh, 1);
        assertEquals(0, page(fresh));
    }

    @Test
    public void personalCertificationIsSavedWithItsPhotosAndSignature() throws Exception {
        Map<String, Object> u = driver();
        // OCR readings for the ID card front, used when its photo is taken.
        System.setProperty("wuliu.ocr.name", "李四");
        System.setProperty("wuliu.ocr.idnumber", "410102199001011234");
        CertifyActivity certify = open(CertifyActivity.class, new Intent());
        View form = fragmentView(certify, PersonalCertifyFragment.class);
        waitFor(() -> form.findViewById(R.id.Instructions_tv).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.name_et).performClick();
        // Tapping the name before the front photo only toasts that the front must be uploaded
        // first.
        assertEquals("请先上传身份证正面照！", ShadowToast.getTextOfLatestToast());

        // the ID card's front is read by OCR, then uploaded with the name and number read
        form.findViewById(R.id.certify_async_rl1).performClick();
        shoot(certify, u, "img1");
        // After the front photo the form shows the OCR name and number, and the name is already on
        // the stored certification before any submit.
        assertEquals("李四", text(form, R.id.name_et));
        assertEquals("410102199001011234", text(form, R.id.identity_et));
        assertEquals("李四", Data.cer(u).get("drivername"));
        form.findViewById(R.id.certify_async_rl2).performClick();
        shoot(certify, u, "img2");
        // Submit checks run in a fixed order: affiliation choice, signature, qualification photo,
        // qualification number. Each check is reached only once the earlier ones pass.
        form.findViewById(R.id.bt1).performClick();
        assertEquals("请选择是否车辆挂靠", ShadowToast.getTextOfLatestToast());
        // No affiliation radio is checked by default, which is why the first check fails.
        assertEquals(-1, ((RadioGroup) form.findViewById(R.id.radio_group1)).getCheckedRadioButtonId());
        tap(form, "否");
        form.findViewById(R.id.bt1).performClick();
        assertEquals("请上传我的签名", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.certify_async_rl3).performClick();
        // MarkerActivity is built from the intent the form started for a result, so it receives
        // the same extras.
        MarkerActivity marker = open(MarkerActivity.class, shadowOf(certify).getNextStartedActivityForResult().intent);
        draw(marker.findViewById(R.id.signature_pad));
        marker.findViewById(R.id.save).performClick();
        // Saving a drawn signature closes the marker, and the form then moves on to the
        // qualification photo.
        waitFor(marker::isFinishing);
        form.findViewById(R.id.bt1).performClick();
        assertEquals("请上传司机从业资格证", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.certify_async_ll4).performClick();
        shoot(certify, u, "qualificationCert");
        // The road number is changed to a new value, which the saved record must carry.
        type(form, R.id.road_et, "410100009999");
        form.findViewById(R.id.bt1).performClick();
        assertEquals("从业资格证号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.qualification_et, "41010000123");
        form.findViewById(R.id.bt1).performClick();

        // saved: the enterprise driver goes on to the vehicle, whose driver number is the ID number
        waitFor(() -> page(certify) == 1);
        // signImg must equal the user's signimgfile, tying the saved signature to the user record.
        // The "no" answer is stored as isAffiliated 0, and driverType is 101.
        assertEquals(Data.obj("drivername", "李四", "driveridcard", "410102199001011234", "road_no", "410100009999",
                "qualificationNo", "41010000123", "driverType", 101, "isAffiliated", 0, "signImg", u.get("signimgfile")),
                Data.pick(Data.cer(u), "drivername", "driveridcard", "road_no", "qualificationNo", "driverType", "isAffiliated", "signImg", "state"));
        // The certified name is also cached in preferences under username_name.
        assertEquals("李四", prefs().getString("username_name", null));
        // The vehicle fragment now shows the ID number from the personal form as its driver
        // number.
        assertEquals("410102199001011234", text(fragmentView(certify, CarCertifyFragment.class), R.id.driver_id_et));
    }

    @Test
    public void vehicleCertificationGoesToReviewAndIsLocked() throws Exception {
        Map<String, Object> u = driver();
        // The personal part is written straight into the store, so the vehicle form has a driver
        // number to show without going through the personal tab.
        Data.cer(u).putAll(Data.obj("drivername", "王五", "driveridcard", "410102199202021234", "driverType", 101, "isAffiliated", 0));
        // OCR readings for the registration front: plate, VIN and owner.
        System.setProperty("wuliu.ocr.carno", "豫A12345");
        System.setProperty("wuliu.ocr.vin", "LFV2A21K8E3123456");
        System.setProperty("wuliu.ocr.owner", "王五");
        CertifyActivity certify = open(CertifyActivity.class, new Intent());
        View form = fragmentView(certify, CarCertifyFragment.class);
        waitFor(() -> "410102199202021234".equals(text(form, R.id.driver_id_et)));
        form.findViewById(R.id.bt1).performClick();
        // With nothing uploaded, submit first asks for the driving licence original.
        assertEquals("请上传驾驶证正本", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.certify_async_rl1).performClick();
        // Uploads follow the form's slots: licence as img4, registration front as img5, then
        // img13, img11 and carrierVehiclePhoto.
        shoot(certify, u, "img4");
        // the registration's front is read by OCR: plate, VIN and owner
        form.findViewById(R.id.certify_async_rl2).performClick();
        shoot(certify, u, "img5");
        assertEquals("豫A12345", text(form, R.id.name_et));
        assertEquals("LFV2A21K8E3123456", text(form, R.id.driving_et));
        assertEquals("王五", text(form, R.id.car_info_et));
        form.findViewById(R.id.certify_async_rl3).performClick();
        shoot(certify, u, "img13");
        form.findViewById(R.id.certify_async_rl4).performClick();
        shoot(certify, u, "img11");
        form.findViewById(R.id.certify_async_car_rl).performClick();
        shoot(certify, u, "carrierVehiclePhoto");
        // Index 2 for type and length and 0 for colour gives a box truck, 9.6 m and blue, which
        // are stored as cartype 3, carlength 9.6 and plate_color 0.
        pickFromList(form.findViewById(R.id.car_type_rl), 2);
        pickFromList(form.findViewById(R.id.car_length_rl), 2);
        pickFromList(form.findViewById(R.id.car_color_rl), 0);
        assertEquals("厢式车 9.6米 蓝色", text(form, R.id.car_type_tv) + " " + text(form, R.id.car_length_tv) + " " + text(form, R.id.car_color_tv));
        type(form, R.id.load_edit, "18");
        form.findViewById(R.id.bt1).performClick();
        // The OCR plate already belongs to another vehicle in the store, so the first submit is
        // refused with a duplicate-plate toast; a new plate lets the second submit through.
        waitFor(() -> "车牌号已存在，无法提交".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.name_et, "豫A77777");
        form.findViewById(R.id.bt1).performClick();
        // A successful submit closes the screen and stores state 1 with the in-review label; the
        // typed 18 is stored as carload 18.0, and oilType as 101.
        waitFor(certify::isFinishing);
        assertEquals("提交成功，我们将尽快审核您的信息", ShadowToast.getTextOfLatestToast());
        assertEquals(Data.obj("state", 1, "statecn", "审核中", "carno", "豫A77777", "registrationNo", "LFV2A21K8E3123456",
                "vehicleOwner", "王五", "driveridcard", "410102199202021234", "cartype", 3, "cartypecn", "厢式车",
                "carlength", 9.6, "carlengthcn", "9.6米", "plate_color", 0, "carload", 18.0, "oilType", 101),
                Data.pick(Data.cer(u), "state", "statecn", "carno", "registrationNo", "vehicleOwner", "driveridcard",
                        "cartype", "cartypecn", "carlength", "carlengthcn", "plate_color", "carload", "oilType"));

        // in review the form is read back and locked
        View review = fragmentView(open(CertifyActivity.class, new Intent()), CarCertifyFragment.class);
        // Reopened, the vehicle form reads back the review state and the chosen type, length and
        // colour, with submit hidden.
        waitFor(() -> "审核中".equals(text(review, R.id.state)));
        assertEquals("厢式车 9.6米 蓝色", text(review, R.id.car_type_tv) + " " + text(review, R.id.car_length_tv) + " " + text(review, R.id.car_color_tv));
        assertEquals(View.GONE, review.findViewById(R.id.bt1).getVisibility());
    }
}

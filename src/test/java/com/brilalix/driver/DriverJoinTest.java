/*
 * Drives the driver join screen through Robolectric in three steps: a form (name, ID number, city,
 * truck model, bank card, plate), six photos, and a review result page. Each check compares the
 * screen with what the server stored, fetched over HTTP through driverType. The helpers open,
 * pickCity, pickModel, pickBank and photo take the intent a tap started, build or answer it, and
 * hand the result back with receiveResult, so each sub-screen's choice lands on the join screen as
 * a returned activity result. The city has to be picked before the model, and a bank must be
 * returned to the card screen before it is saved.
 */
package com.brilalix.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilalix.driver.activity.BankCardInfoActivity;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.SelectBankActivity;
import com.brilalix.driver.activity.SelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.stream.IntStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverJoinTest extends AppTestBase {

    /**
     * Tap targets of the six photo slots on step two, in the screen's order. The tests index into
     * this order: eachStepRefusesWhatIsMissing fills only the first five, so the sixth is the one
     * reported missing.
     */
    private static final int[] PHOTO_SLOTS = {R.id.tv_user_id_card_img, R.id.tv_user_hold_id_card_img, R.id.tv_vehicle_img,
            R.id.tv_driver_license_img, R.id.tv_vehicle_license_img1, R.id.tv_vehicle_license_img2};

    @Before
    public void grantPhotoPermissions() {
        // Granted before every test so that choosing 拍照 or 相册 starts the camera or album request
        // directly. MineTest shows that without storage permission the screen only starts a
        // permission request, which photo() could not answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void newUserJoinsAndReopensWhileUnderReview() throws Exception {
        login("13912345678");
        DriverJoinActivity join = open(started(DriverJoinActivity.class));
        // A phone with no join record arrives as user type "3". The same user is read back later
        // as driverType("3"), and LoginTest sees that login get the push alias car_3.
        assertEquals("3", join.getIntent().getStringExtra("intent_user_type"));
        assertEquals("13912345678", text(join, R.id.et_reg_phone));
        type(join, R.id.et_reg_user_true_name, "李四");
        type(join, R.id.et_reg_user_id_card, "230102199001011234");
        // "H" is used because 哈尔滨 is the row the list jumps to for that letter. Its city id is
        // later read back as 1.
        assertEquals("哈尔滨", pickCity(join, "H"));
        // Row 2 of the model sheet shows this label and is stored as model_id1 3. Likewise, bank
        // row 1 below is stored as bankid 2.
        assertEquals("小货车  4.2米", pickModel(join, 2));
        assertEquals("中国建设银行", pickBank(join, "6222020200998877665", "李四", 1));
        type(join, R.id.et_reg_vehicle_brand, "黑A54321");
        join.findViewById(R.id.tv_next_step_btn).performClick();
        // Next only reveals step two when every step-one field has passed its check; otherwise a
        // toast names the first missing field.
        assertEquals(View.VISIBLE, join.findViewById(R.id.sv_the_scrollView2).getVisibility());
        for (int i = 0; i < PHOTO_SLOTS.length; i++) {
            // Even indexes (0, 2, 4) use the camera and odd ones the album, so both sources are
            // covered. Each tap target hides once its slot holds a picture.
            photo(join, PHOTO_SLOTS[i], i % 2 == 0);
            assertEquals(View.GONE, join.findViewById(PHOTO_SLOTS[i]).getVisibility());
        }
        // Slot 0 was filled by the camera with a 4000×3000 picture. The bitmap actually shown must
        // fit within 1024 pixels per side, so the screen has to scale it down. The assertion
        // message reports the real size when this fails.
        Bitmap shown = ((BitmapDrawable) ((ImageView) join.findViewById(R.id.iv_user_id_card_img)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() <= 1024 && shown.getHeight() <= 1024);
        join.findViewById(R.id.tv_confirm_submit_btn).performClick();
        // Submission goes to the server asynchronously, so the test waits for the 提交成功 (submitted)
        // toast before looking at step three.
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, join.findViewById(R.id.sv_the_scrollView3).getVisibility());
        assertEquals("审核结果：审核中,请耐心等待", text(join, R.id.tv_review_result_txt));

        // Right after submission the server record has type "0", which the reopened screen reads
        // as under review.
        JSONObject user = driverType("3");
        assertEquals("0", user.getString("type"));
        // The seven stored fields are joined with "|" so one assertion compares them all. This
        // shows the text shown on screen became ids: 哈尔滨 → 1, model row 2 → 3, bank row 1 → 2.
        assertEquals("李四|230102199001011234|1|3|2|6222020200998877665|黑A54321",
                String.join("|", user.getString("name"), user.getString("idnumber"), user.getString("cityid"),
                        user.getString("model_id1"), user.getString("bankid"), user.getString("card_number"), user.getString("plate_number")));
        // Each of the six stored picture paths is fetched from the server's base URL. Every one
        // must start with the JPEG start-of-image bytes FF D8; the & 0xff is needed because Java
        // bytes are signed.
        for (String pic : new String[]{"idpic", "idpic1", "carpic", "dpic", "dpic1", "dpic2"}) {
            byte[] jpeg = get(base() + user.getString(pic));
            assertTrue(pic, jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }

        login("13912345678");
        DriverJoinActivity again = open(started(DriverJoinActivity.class));
        // After submitting, the same login routes to the join screen with type "0". The screen
        // opens on step three with editing hidden and the step-one fields refilled from the
        // server.
        assertEquals("0", again.getIntent().getStringExtra("intent_user_type"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.sv_the_scrollView3).getVisibility());
        assertEquals("审核结果：审核中,请耐心等待", text(again, R.id.tv_review_result_txt));
        assertEquals(View.GONE, again.findViewById(R.id.tv_go_edit_personal_data_btn).getVisibility());
        assertEquals("李四|哈尔滨|小货车  4.2米|中国建设银行|黑A54321", String.join("|", text(again, R.id.et_reg_user_true_name),
                text(again, R.id.tv_go_select_city_btn1), text(again, R.id.tv_show_select_trucks_model_btn),
                text(again, R.id.tv_go_bank_card_info_btn), text(again, R.id.et_reg_vehicle_brand)));
    }

    @Test
    public void eachStepRefusesWhatIsMissing() throws Exception {
        login("13912345678");
        DriverJoinActivity join = open(started(DriverJoinActivity.class));
        View next = join.findViewById(R.id.tv_next_step_btn);
        next.performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_reg_user_true_name, "李四");
        next.performClick();
        assertEquals("请填写您的身份证号", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_reg_user_id_card, "230102199001011234");
        next.performClick();
        assertEquals("请选择接单城市", ShadowToast.getTextOfLatestToast());
        // The model sheet depends on the chosen city, so it refuses to open before one is picked.
        join.findViewById(R.id.tv_show_select_trucks_model_btn).performClick();
        assertEquals("请您先选择接单城市", ShadowToast.getTextOfLatestToast());

        // 长春 is under C of the index bar; choosing another city drops the model chosen for it
        assertEquals("长春", pickCity(join, "C"));
        // A model is picked for 长春 so that the next line can show that changing the city clears
        // it.
        assertEquals("小面包车  2.4米", pickModel(join, 0));
        assertEquals("哈尔滨", pickCity(join, "H"));
        assertEquals("请选择车型", text(join, R.id.tv_show_select_trucks_model_btn));
        // With the model cleared, the bank check still fires first because it comes before the
        // model in the order.
        next.performClick();
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

        join.findViewById(R.id.tv_go_bank_card_info_btn).performClick();
        // The card screen is built from the intent the button started, not opened by the join
        // screen itself.
        BankCardInfoActivity card = Robolectric.buildActivity(BankCardInfoActivity.class, started(BankCardInfoActivity.class)).setup().get();
        // The card screen checks the number, then the bank, then the holder name.
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(card, R.id.et_bank_card_number, "6222020200998877665");
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.tv_go_select_bank_btn).performClick();
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, started(SelectBankActivity.class)).setup().get();
        bank.findViewById(R.id.tv_determine_btn).performClick();
        assertEquals("请选择银行!", ShadowToast.getTextOfLatestToast());
        shadowOf((ListView) bank.findViewById(R.id.lvfsv_bank_list)).performItemClick(0);
        bank.findViewById(R.id.tv_determine_btn).performClick();
        // The bank list's result must reach the card screen before saving, or the save keeps
        // asking for the bank.
        shadowOf(card).receiveResult(new Intent(card, SelectBankActivity.class), Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请填写开户人姓名", ShadowToast.getTextOfLatestToast());
        type(card, R.id.et_bank_card_user_name, "李四");
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        shadowOf(join).receiveResult(new Intent(join, BankCardInfoActivity.class), Activity.RESULT_OK, shadowOf(card).getResultIntent());
        // Row 0 of the bank list is 中国工商银行.
        assertEquals("中国工商银行", text(join, R.id.tv_go_bank_card_info_btn));

        next.performClick();
        // The model was cleared by the city change above, so it is reported now.
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        pickModel(join, 0);
        next.performClick();
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        type(join, R.id.et_reg_vehicle_brand, "黑A54321");
        next.performClick();
        // Submitting with no photos reports the ID card photo first.
        join.findViewById(R.id.tv_confirm_submit_btn).performClick();
        assertEquals("请上传身份证图片", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            // Only the first five slots are filled, all by camera, which leaves the sixth (vehicle
            // licence second page) to be reported.
            photo(join, PHOTO_SLOTS[i], true);
        }
        join.findViewById(R.id.tv_confirm_submit_btn).performClick();
        assertEquals("请上传行驶证副页图片", ShadowToast.getTextOfLatestToast());
        // A refused submit sends nothing, so the server record is still type "3".
        assertEquals("3", driverType("3").getString("type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide scales the pictures it shows, which needs real drawing
    public void rejectedApplicantEditsAndResubmits() throws Exception {
        // This user's record is rejected with a reason, so the join screen opens on step three and
        // offers editing.
        login("13800000002");
        DriverJoinActivity join = open(started(DriverJoinActivity.class));
        assertEquals(View.VISIBLE, join.findViewById(R.id.sv_the_scrollView3).getVisibility());
        assertEquals("审核结果：驾驶证照片不清晰，请重新上传", text(join, R.id.tv_review_result_txt));
        // Editing returns to step one with every field refilled from the stored record.
        join.findViewById(R.id.tv_go_edit_personal_data_btn).performClick();
        assertEquals(View.VISIBLE, join.findViewById(R.id.sv_the_scrollView1).getVisibility());
        assertEquals("王师傅|哈尔滨|小面包车  2.4米|中国农业银行|黑A67890", String.join("|", text(join, R.id.et_reg_user_true_name),
                text(join, R.id.tv_go_select_city_btn1), text(join, R.id.tv_show_select_trucks_model_btn),
                text(join, R.id.tv_go_bank_card_info_btn), text(join, R.id.et_reg_vehicle_brand)));
        type(join, R.id.et_reg_vehicle_brand, "黑A00002");
        join.findViewById(R.id.tv_next_step_btn).performClick();
        // Step 2 shows his six stored photos from the image host (a colour each), then the new one (black).
        int[] slots = {R.id.iv_user_id_card_img, R.id.iv_user_hold_id_card_img, R.id.iv_vehicle_img,
                R.id.iv_driver_license_img, R.id.iv_vehicle_license_img1, R.id.iv_vehicle_license_img2};
        // stored[i] is the colour of the picture the server holds for slots[i]. The wait holds
        // until all six image views show their own colour.
        int[] stored = {0xC62828, 0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0x00838F};
        waitUntil(() -> IntStream.range(0, slots.length).allMatch(i -> shows(join.findViewById(slots[i]), stored[i])));
        // The camera writes a blank ARGB bitmap, which has no colour and comes out black as a
        // JPEG. The toast shows that the photo is uploaded as soon as it is taken, before submit.
        photo(join, R.id.iv_driver_license_img, true);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(join.findViewById(R.id.iv_driver_license_img), 0x000000));
        join.findViewById(R.id.tv_confirm_submit_btn).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("审核结果：审核中,请耐心等待", text(join, R.id.tv_review_result_txt));
        assertEquals(View.GONE, join.findViewById(R.id.tv_go_edit_personal_data_btn).getVisibility());

        JSONObject user = driverType("2");
        // idpic keeps the stored path because that slot was not retaken. dpic points to the newly
        // uploaded file, and the plate is the edited one.
        assertEquals("0|黑A00002|files/seed2_1.jpg|files/1.jpg", String.join("|", user.getString("type"),
                user.getString("plate_number"), user.getString("idpic"), user.getString("dpic")));
    }

    /** The join screen of the intent, once the city, model and bank lists have come. */
    private static DriverJoinActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume. The phone field filling in
        // is taken as the sign that loading has finished.
        DriverJoinActivity join = Robolectric.buildActivity(DriverJoinActivity.class, intent).setup().get();
        waitUntil(() -> text(join, R.id.et_reg_phone).length() > 0);
        return join;
    }

    /** Opens the city list, touches the letter on its A–Z bar and taps the row the list jumped to. */
    private static String pickCity(DriverJoinActivity join, String letter) {
        join.findViewById(R.id.tv_go_select_city_btn1).performClick();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, started(SelectCityActivity.class)).setup().get();
        View bar = cities.findViewById(R.id.MyLetterListView01);
        // The bar holds 27 entries, "#" then A–Z, in equal parts of its height. The touch goes to
        // the middle of the letter's part; for "H" (index 8) that is 8.5/27 of the height.
        float y = ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        // A down and an up at the same point make the list jump to the letter's first row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        ListView list = cities.findViewById(R.id.list_view);
        // The row the jump selected is tapped, so the city picked depends on the list's contents.
        shadowOf(list).performItemClick(list.getSelectedItemPosition());
        // The city screen's result is delivered as if it had returned to the join screen, which
        // then shows the city on its button.
        shadowOf(join).receiveResult(new Intent(join, SelectCityActivity.class), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        return text(join, R.id.tv_go_select_city_btn1);
    }

    /** Taps the model row in the bottom sheet and confirms. */
    private static String pickModel(DriverJoinActivity join, int row) {
        join.findViewById(R.id.tv_show_select_trucks_model_btn).performClick();
        // The model sheet is the latest dialog shown. The row must be confirmed with tv_layer_ok
        // before the label is read.
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf((ListView) sheet.findViewById(R.id.lv_trucks_model_list)).performItemClick(row);
        sheet.findViewById(R.id.tv_layer_ok).performClick();
        return text(join, R.id.tv_show_select_trucks_model_btn);
    }

    /** Fills the bank card screen, choosing the bank row in the bank list, and saves it. */
    private static String pickBank(DriverJoinActivity join, String number, String holder, int row) {
        join.findViewById(R.id.tv_go_bank_card_info_btn).performClick();
        BankCardInfoActivity card = Robolectric.buildActivity(BankCardInfoActivity.class, started(BankCardInfoActivity.class)).setup().get();
        // Number and holder are typed before picking the bank, so the card saves at once once the
        // bank result arrives.
        type(card, R.id.et_bank_card_number, number);
        type(card, R.id.et_bank_card_user_name, holder);
        card.findViewById(R.id.tv_go_select_bank_btn).performClick();
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, started(SelectBankActivity.class)).setup().get();
        shadowOf((ListView) bank.findViewById(R.id.lvfsv_bank_list)).performItemClick(row);
        bank.findViewById(R.id.tv_determine_btn).performClick();
        // The bank result must reach the card screen before the save click, or the save refuses.
        shadowOf(card).receiveResult(new Intent(card, SelectBankActivity.class), Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        shadowOf(join).receiveResult(new Intent(join, BankCardInfoActivity.class), Activity.RESULT_OK, shadowOf(card).getResultIntent());
        return text(join, R.id.tv_go_bank_card_info_btn);
    }

    /** Taps the slot, then 拍照 (the camera writes a full-size 4000×3000 JPEG into its output Uri) or 相册 (a JPEG file is picked). */
    private static void photo(DriverJoinActivity join, int slot, boolean camera) throws Exception {
        join.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_take_photo_btn : R.id.tv_local_photo_btn).performClick();
        // The request the dialog started is answered below with the same intent object.
        Intent asked = shadowOf(join).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        if (camera) {
            // On the camera path the picture is written to the Uri the request named in
            // EXTRA_OUTPUT, and the answer carries no data.
            try (OutputStream out = join.getContentResolver().openOutputStream((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            // On the album path a JPEG is written to a temporary file in the app's cache, and the
            // file's Uri is returned as the answer's data.
            File picked = File.createTempFile("album", ".jpg", join.getCacheDir());
            try (OutputStream out = new FileOutputStream(picked)) {
                jpeg(out);
            }
            answer.setData(Uri.fromFile(picked));
        }
        shadowOf(join).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** What the server answers driver_type for this user id. */
    private JSONObject driverType(String uid) throws Exception {
        // Posts uid as a form field to api/driver_type and blocks until the response arrives.
        String body = new OkHttpClient().newCall(new Request.Builder().url(base() + "api/driver_type")
                .post(new FormBody.Builder().add("uid", uid).build()).build()).execute().body().string();
        // Only the "obj" object of the JSON reply is returned; every field the tests read is a
        // string in it.
        return JSON.parseObject(body).getJSONObject("obj");
    }

}

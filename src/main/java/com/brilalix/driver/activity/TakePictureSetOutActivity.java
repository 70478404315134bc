/*
 * Takes one photo for an order and submits it. Tapping the image starts the camera once storage
 * and camera permissions are granted. resultPhotoPath stores the returned path and shows a
 * preview. The confirm button uploads that photo with the order's id and moneyType through
 * driverDeliverGoods. On code "200" the screen returns RESULT_OK to its caller and closes; any
 * other code shows the server's message and the screen stays open.
 */
package com.brilalix.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.base.BasePictureActivity;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.zhy.http.okhttp.entity.BaseJsonEntity;

import okhttp3.Call;

/**
 * 装车完成，拍照出车（RequestCodeConstant.TakePictureSetOut）
 */
public class TakePictureSetOutActivity extends BasePictureActivity implements View.OnClickListener {
    private ImageView iv_set_out_photo;
    private TextView tv_confirm_set_out_btn;

    private TakeOrdersBean toBean;
    /**
     * Null until a photo comes back; the confirm button refuses to upload while it is empty.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_take_picture_set_out);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("拍照出车");

        // Read once; its id and moneyType are sent with the upload.
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");

        iv_set_out_photo = findViewById(R.id.iv_set_out_photo);
        iv_set_out_photo.setOnClickListener(this);
        tv_confirm_set_out_btn = findViewById(R.id.tv_confirm_set_out_btn);
        tv_confirm_set_out_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_out_photo:
                // As in DriverJoinActivity: while a permission is missing it is requested, and the
                // user taps again after granting it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(this, "请开启应用调用相机权限");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 3);
                } else {
                    startCamera(iv_set_out_photo);
                }
                break;
            case R.id.tv_confirm_set_out_btn:
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.show(this, "请先拍照");
                    break;
                }
                AppAction.getInstance().driverDeliverGoods(photoPath, toBean.getId(), toBean.getMoneyType(), new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only show a toast; the screen stays open so the driver
                        // can tap confirm again.
                        ToastUtils.show(TakePictureSetOutActivity.this, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {
                        // The code is compared as a string, so a response whose code is null or
                        // any other text falls to the else branch.
                        if ("200".equals(response.getCode())) {
                            // The callers act only on RESULT_OK with a non-null Intent.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ToastUtils.show(TakePictureSetOutActivity.this, response.getMessage());
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void resultPhotoPath(ImageView view, String photoPath) {
        // The path is stored even if the preview cannot be decoded; decodeFile then returns null
        // and the image is cleared.
        this.photoPath = photoPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 4 reads every fourth pixel in each direction. A 4000x3000 photo decodes to
        // 1000x750, one sixteenth of the pixels, which keeps the preview's memory small.
        options.inSampleSize = 4;
        view.setImageBitmap(BitmapFactory.decodeFile(photoPath, options));
    }
}

/*
 * Lets the user change the displayed name and head picture and upload both together. Tapping the
 * picture row opens a bottom dialog that checks storage and camera permissions on Android 6.0 and
 * later, then hands off to the base class's startCamera or startAlbum. The picked file comes back
 * through resultPhotoPath, which keeps its path in user_head_pic_location_str and shows a preview.
 * The save button sends the stored phone number, the typed name and that path through
 * AppAction.userEditHeadimg. On a "200" reply it stores the returned value as the user icon and
 * closes the screen.
 */
package com.brilalix.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.PictureHandlerActivity;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CircleImageViewWithBorder;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

//更改个人信息
public class PersonalInfoEditActivity extends PictureHandlerActivity<WXApplication> implements View.OnClickListener {
    private CircleImageViewWithBorder civwb_user_head_img;
    private LinearLayout ll_change_user_head_img_btn;
    private EditText et_user_name;
    private TextView tv_save_upload_btn;
    /**
     * Holds the path of the picture picked in this session. It starts empty, so saving is refused
     * until resultPhotoPath sets it, even when only the name has changed.
     */
    private String user_head_pic_location_str = "";
    /**
     * Replaced by a new Dialog on each showPicDialog call; the button listeners dismiss whichever
     * instance is current.
     */
    private Dialog myPicDialog;

    private DisplayImageOptions imageLoaderOptions;

    /**
     * Shows the stored icon and name as starting values; nothing is fetched from the server here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info_edit);
        super.onCreate(savedInstanceState);
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.head_no)
                .showImageForEmptyUri(R.mipmap.head_no)
                .showImageOnFail(R.mipmap.head_no)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        civwb_user_head_img = (CircleImageViewWithBorder) findViewById(R.id.civwb_user_head_img);
        String user_icon_str=WXApplication.UserPF.readUserIcon();
        // Same rule as the profile screen: the stored icon is a relative path added to the fixed
        // server prefix, and an empty one leaves the layout image.
        if(!StringUtils.isEmpty(user_icon_str)){
            ImageLoader.getInstance().displayImage("https://xcc.example/"+user_icon_str,civwb_user_head_img,imageLoaderOptions);
        }
        ll_change_user_head_img_btn = (LinearLayout) findViewById(R.id.ll_change_user_head_img_btn);
        ll_change_user_head_img_btn.setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_name.setText(WXApplication.UserPF.readUserTrueName());

        tv_save_upload_btn = (TextView) findViewById(R.id.tv_save_upload_btn);
        tv_save_upload_btn.setOnClickListener(this);

        tv_top_center_title.setText("个人信息修改");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_user_head_img_btn://修改头像
                showPicDialog(civwb_user_head_img);
                break;
            case R.id.tv_save_upload_btn://保存并上传
                // The field is passed, so the upload uses the latest path set by resultPhotoPath.
                userEditHeadimg(user_head_pic_location_str);
                break;
        }
    }


    /**
     * The base class calls this to get its crop settings; setCrop(true) is the only option set.
     */
    @Override
    protected PictureHandlerActivity<WXApplication>.Crop getCrop() {
        return new Crop().setCrop(true);
    }

    @Override
    protected void resultPhotoPath(ImageView view, String photoPath) {
        LogUtils.logE("返回图片路径app", photoPath);
        view.setTag(photoPath);
        user_head_pic_location_str = photoPath;
        view.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        view.setVisibility(View.VISIBLE);
    }

    //拍照/相册弹窗
    private void showPicDialog(final ImageView theImageView) {
        // A fresh dialog is built on each call, and setGravity below pins it to the bottom of the
        // screen.
        myPicDialog = new Dialog(this, R.style.MyDialogStyle);
        myPicDialog.setContentView(R.layout.get_photo_pop_layout);

        TextView tv_take_photo_btn = (TextView) myPicDialog.findViewById(R.id.tv_take_photo_btn);

        TextView tv_local_photo_btn = (TextView) myPicDialog.findViewById(R.id.tv_local_photo_btn);

        TextView tv_dialog_cancel_btn = (TextView) myPicDialog.findViewById(R.id.tv_dialog_cancel_btn);
        myPicDialog.getWindow().setGravity(Gravity.BOTTOM);

        tv_take_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 permissions are checked at run time. Storage is checked before
                // the camera, only one missing permission is requested per tap, and both requests
                // use code 3. When a request is made the dialog stays open and the camera is not
                // started, so the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int WRITE_EXTERNAL_STORAGE_check = ContextCompat.checkSelfPermission(theContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int CAMERA_check = ContextCompat.checkSelfPermission(theContext, Manifest.permission.CAMERA);
                    if (WRITE_EXTERNAL_STORAGE_check != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(theContext, "请开启应用SD卡读写权限");
                        ActivityCompat.requestPermissions((Activity) theContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else if (CAMERA_check != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(theContext, "请开启应用调用相机权限");
                        ActivityCompat.requestPermissions((Activity) theContext, new String[]{Manifest.permission.CAMERA}, 3);
                    } else {
                        myPicDialog.dismiss();
                        startCamera(theImageView);
                    }
                } else {
                    myPicDialog.dismiss();
                    startCamera(theImageView);
                }
            }
        });

        tv_local_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album needs only the storage permission; on older versions no check is made
                // and the album opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = ContextCompat.checkSelfPermission(theContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(theContext, "请开启应用SD卡读写权限");
                        ActivityCompat.requestPermissions((Activity) theContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        myPicDialog.dismiss();
                        startAlbum(theImageView);
                    }
                } else {
                    myPicDialog.dismiss();
                    startAlbum(theImageView);
                }
            }
        });

        tv_dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPicDialog.dismiss();
            }
        });
        myPicDialog.setCanceledOnTouchOutside(true);
        myPicDialog.show();
    }


    /**
     * The parameter shadows the field of the same name. The name is checked before the picture,
     * and a failed check only shows a toast and sends no request.
     */
    private void userEditHeadimg(final String user_head_pic_location_str) {
        String tel_str = WXApplication.UserPF.readUserTel();
        String user_name_str = et_user_name.getText().toString();
        if (StringUtils.isEmpty(user_name_str)) {
            ToastUtils.show(this, "请输入用户名");
        } else if (StringUtils.isEmpty(user_head_pic_location_str)) {
            ToastUtils.show(this, "请选择有效的图片文件");
        } else {
            // The progress dialog is closed in onAfter, which runs after both success and error.
            PRogDialog.showProgressDialog(this, "请稍等...");
            AppAction.getInstance().userEditHeadimg(tel_str, user_name_str, user_head_pic_location_str, new JsonCallback() {
                // Set only on a "200" reply; onAfter reads it to decide whether to close the
                // screen.
                private boolean saved;

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    if (response != null && "200".equals(response.getCode())) {
                        ToastUtils.show(theContext, "上传成功");
                        // The reply object is saved as the new icon path. PersonalInfoActivity's
                        // profile request writes no icon, so this value is what that screen shows
                        // when the user returns to it.
                        WXApplication.UserPF.saveUserIcon(response.getObj());
                        saved = true;
                    } else if (response != null && !"200".equals(response.getCode())) {
                        ToastUtils.show(theContext, response.getMessage());
                    } else {
                        ToastUtils.show(theContext, "网络不给力~");
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    PRogDialog.ProgressDialogDismiss();
                    // After a failure the screen stays, with the name and picture, for another try.
                    if (saved) {
                        finish();
                    }
                }
            });
        }
    }

}

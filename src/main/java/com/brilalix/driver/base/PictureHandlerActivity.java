/*
 * Gets one image from the camera or the gallery and hands its file path to resultPhotoPath,
 * optionally through a square crop step first. startCamera or startAlbum records the target
 * ImageView and launches the matching activity. onActivityResult routes each result to
 * handlePhoto, which either returns the path at once or launches a crop and waits for
 * REQUEST_CROP. Only one pending request is tracked at a time, in photoView, cameraPath and
 * cropPath.
 */
package com.brilalix.driver.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;

/**
 * 描述：拍照/相册选图（可裁剪），结果路径通过resultPhotoPath返回。
 * 权限由子类在调用startCamera/startAlbum之前自己申请。
 */
public abstract class PictureHandlerActivity<T> extends BaseActivity {

    private static final int REQUEST_CAMERA = 7001;
    private static final int REQUEST_ALBUM = 7002;
    private static final int REQUEST_CROP = 7003;

    private ImageView photoView;
    /**
     * Set before the camera starts so the result, which carries no path, can be matched to the
     * file.
     */
    private String cameraPath;
    private String cropPath;

    protected void startCamera(ImageView view) {
        photoView = view;
        File dir = new File(getCameraAbsolutePath());
        dir.mkdirs();
        // The millisecond clock gives a new name per shot, so earlier photos are not overwritten.
        cameraPath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(cameraPath));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    protected void startAlbum(ImageView view) {
        photoView = view;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 返回图片路径，需要的子类重写
     */
    protected void resultPhotoPath(ImageView view, String photoPath) {
    }

    /**
     * 拍照图片和裁剪图片的保存目录（外部存储未挂载时用缓存目录）
     */
    protected String getCameraAbsolutePath() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalFilesDir(null) : null;
        // The cache directory is also used when getExternalFilesDir returns null, not only when
        // storage is unmounted.
        return (dir != null ? dir : getCacheDir()).getAbsolutePath();
    }

    /**
     * 默认不裁剪
     */
    protected Crop getCrop() {
        // A subclass opts in by returning new Crop().setCrop(true).
        return new Crop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results end here, so resultPhotoPath is never called for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                handlePhoto(cameraPath);
                break;
            case REQUEST_ALBUM:
                // A pick with no data or no Uri is ignored.
                if (data != null && data.getData() != null) {
                    handlePhoto(getAlbumPath(data.getData()));
                }
                break;
            case REQUEST_CROP:
                resultPhotoPath(photoView, cropPath);
                break;
        }
    }

    private void handlePhoto(String path) {
        // getAlbumPath returns null when the Uri cannot be resolved to a file path; nothing is
        // reported then.
        if (path == null) {
            return;
        }
        if (!getCrop().crop) {
            resultPhotoPath(photoView, path);
            return;
        }
        File dir = new File(getCameraAbsolutePath());
        dir.mkdirs();
        cropPath = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getFileUri(path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 ask for a square. return-data false makes the crop activity
        // write to cropPath instead of returning a bitmap in the Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(cropPath));
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪程序时直接返回原图
            resultPhotoPath(photoView, path);
        }
    }

    /**
     * 文件交给相机/裁剪程序时用FileProvider的content Uri
     */
    private Uri getFileUri(String path) {
        // The authority is the package name plus ".fileprovider". A FileProvider must be
        // registered under it and cover the directory, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
    }

    private String getAlbumPath(Uri uri) {
        // A file Uri already holds the path; other Uris are looked up in MediaStore's DATA column,
        // using the first row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public class Crop {
        private boolean crop;

        public Crop() {
        }

        public Crop setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }
    }
}

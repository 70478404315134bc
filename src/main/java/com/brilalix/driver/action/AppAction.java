/*
 * Wraps the driver app's server calls as form POSTs sent through OkHttpUtils, each handing its
 * response to the caller's JsonCallback. Most methods first call url_is_exit with a key, which
 * looks up the address through ApiUrl and stores it in the shared static url. The request builder
 * then reads that field both as the target and as the input to the app_key digest, so the lookup
 * has to run right before the build. Most requests also carry the app version and the stored uid
 * and session key from WXApplication.UserPF. Photo methods compress the chosen image, write it
 * back over the same file through inputstreamtofile, and attach it as the "zh_pic" multipart part.
 * When a lookup fails, nothing is sent and the callback is never run.
 */
package com.brilalix.driver.action;

import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.entity.FilePicPostEntity;
import com.zhy.http.okhttp.network.ApiUrl;
import com.zhy.http.okhttp.utils.ImageCompressUtil;
import com.zhy.http.okhttp.utils.MD5Util;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.utils.SystemUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-instance data; everything shared lives in static fields, so the single instance
 * only groups the request methods.
 */
public class AppAction {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * instance rather than a partly built one.
     */
    private static volatile AppAction INSTANCE = null;
    /**
     * Read once, when the class is first loaded, from the application's content resolver.
     * WXApplication.getInstance() must therefore already return a live instance the first time
     * AppAction is touched. driverLogin sends this value as "uuid".
     */
    public static String ANDROID_ID = Settings.System.getString(WXApplication.getInstance().getContentResolver(), Settings.System.ANDROID_ID);
    /**
     * Holds the address found by the most recent url_is_exit call. Every method shares it, and
     * each lookup overwrites it, so a request must read it straight after its own lookup. It
     * starts as an empty string.
     */
    private static String url = "";

    /**
     * Lazily creates the one instance on first use and returns the same object afterwards.
     */
    public static AppAction getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the outer one from each creating an instance.
        if (INSTANCE == null) {
            synchronized (AppAction.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppAction();
                }
            }
        }
        // Returns the shared instance, which stays non-null from here on.
        return INSTANCE;
    }

    /**
     * Resolves key through ApiUrl and stores the result in url as a side effect, then reports
     * whether it is usable. For example, if "driver_type" resolves to null or "", this logs an
     * error and returns false, and the caller skips its request entirely.
     */
    public boolean url_is_exit(String key) {
        boolean exists = true;
        // The assignment happens even when the lookup finds nothing, so after a failure url holds
        // null or "" rather than the previous address.
        url = ApiUrl.getInstance().getApi(key);
        // The null test comes first, although "".equals(url) would also return false on null
        // without throwing.
        if (url == null || "".equals(url)) {
            Log.e("司机端app",key + "api路径不存在2");
            exists = false;
        }

        // true only when the lookup produced a non-empty address.
        return exists;
    }

    /**
     * 获取司机加盟政策信息
     *
     * @param jsonCallback
     */
    public void getDriverJoinParameterList(JsonCallback jsonCallback) {
        // Every guarded method follows this order: the lookup fills url, and then .url(url) and
        // MD5Util.getMD5Key(url) below both read it. If the lookup fails, the method returns
        // silently.
        if (url_is_exit("parameter_list")) {
            // Sends only the common fields: app_key, android_version, uid and session_key.
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机加盟
     *
     * @param tel
     * @param pwd
     * @param name
     * @param idnumber
     * @param cityid
     * @param bankid
     * @param card_name
     * @param card_number
     * @param plate_number
     * @param model_id1
     * @param model_id2
     * @param ttel
     * @param idpic
     * @param idpic1
     * @param carpic
     * @param dpic
     * @param dpic1
     * @param dpic2
     * @param jsonCallback
     */
    public void regDriver(String tel, String pwd, String name, String idnumber, String cityid,
                          String bankid, String card_name, String card_number, String plate_number,
                          String model_id1, String model_id2, String ttel, String idpic, String idpic1,
                          String carpic, String dpic, String dpic1, String dpic2,
                          JsonCallback jsonCallback) {
        // Image fields idpic through dpic2 go as plain form strings here, not as file parts,
        // unlike the upload methods below.
        if (url_is_exit("driver_join")) {
            // Adds the registration fields after the common ones; each value is passed exactly as
            // the caller gave it.
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("tel", tel)
                    .addParams("name", name)
                    .addParams("idnumber", idnumber)
                    .addParams("cityid", cityid)
                    .addParams("bankid", bankid)
                    .addParams("card_name", card_name)
                    .addParams("card_number", card_number)
                    .addParams("plate_number", plate_number)
                    .addParams("model_id1", model_id1)
                    .addParams("model_id2", model_id2)
                    .addParams("ttel", ttel)
                    .addParams("idpic", idpic)
                    .addParams("idpic1", idpic1)
                    .addParams("carpic", carpic)
                    .addParams("dpic", dpic)
                    .addParams("dpic1", dpic1)
                    .addParams("dpic2", dpic2)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 上传图片
     *
     * @param pics
     * @param jsonCallback
     */
    public void uploadPics(List<String> pics, JsonCallback jsonCallback) {
        // Stays empty when pics is null or empty. In that case the request below is still sent,
        // just with no file parts.
        List<FilePicPostEntity> files = new ArrayList<FilePicPostEntity>();
        // The null test comes first, so a null list skips the loop instead of throwing.
        if (pics != null && pics.size() > 0) {
            // Paths are handled in list order, and that order is kept in files.
            for (int i = 0; i < pics.size(); i++) {
                // A File object for the chosen path; the code below overwrites its contents in
                // place.
                File file = new File(pics.get(i));
                // One missing path aborts the whole batch. A toast appears, nothing is sent,
                // earlier paths in the list have already been rewritten on disk, and the callback
                // is never invoked.
                if (!file.exists()) {
                    Toast.makeText(WXApplication.INSTANCE.getApplicationContext(), "图片无效，请重新选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compressed bytes of the image at this path, wrapped next in a stream so
                // inputstreamtofile can copy them over the original file.
                byte[] b = ImageCompressUtil.bitmapToByte(pics.get(i));
                InputStream compressedStream = new ByteArrayInputStream(b);

                /**
                 * 把输入流转换成file

                 */
                inputstreamtofile(compressedStream, file);

                // At this point the file holds the compressed bytes, so the part uploads the
                // compressed image under the original file name.
                FilePicPostEntity entity = new FilePicPostEntity();
                entity.setFile(file);
                entity.setPicName(file.getName());
                // Each part uses the key "zh_pic", matching the name passed to files_pic below.
                entity.setKeyName("zh_pic");
                // One entity per path, so n existing paths become n parts in the same order.
                files.add(entity);
            }
        }
        // The address lookup runs after every file has been compressed, so a missing "upload_pic"
        // entry still leaves the files rewritten on disk.
        if (url_is_exit("upload_pic")) {
            // All entities go out under the single field name "zh_pic", together with the common
            // fields.
            OkHttpUtils.post().url(url).files_pic("zh_pic", files)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build().execute(jsonCallback);
        }
    }

    /**
     * 上传图片
     *
     * @param pic
     * @param jsonCallback
     */

    public void uploadPic(String pic, JsonCallback jsonCallback) {
        // Unlike uploadPics, this checks the address before touching the file, so a failed lookup
        // leaves the image unchanged.
        if (url_is_exit("upload_pic")) {
            File file = new File(pic);
            // A missing file shows a toast and returns with no request and no callback.
            if (!file.exists()) {
                Toast.makeText(WXApplication.INSTANCE.getApplicationContext(), "图片无效，请重新选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            List<FilePicPostEntity> files = new ArrayList<FilePicPostEntity>();
            // Compresses the image and feeds the bytes to inputstreamtofile, which overwrites this
            // same file.
            byte[] b = ImageCompressUtil.bitmapToByte(pic);
            InputStream compressedStream = new ByteArrayInputStream(b);

            /**
             * 把输入流转换成file

             */
            inputstreamtofile(compressedStream, file);

            // The entity points at the same, now compressed, file.
            FilePicPostEntity entity = new FilePicPostEntity();
            entity.setFile(file);
            entity.setPicName(file.getName());
            entity.setKeyName("zh_pic");

            files.add(entity);

            // Sends one "zh_pic" part plus the common fields.
            OkHttpUtils.post().url(url).files_pic("zh_pic", files)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build().execute(jsonCallback);
        }
    }

    /**
     * 获取订单详细信息
     *
     * @param orderID
     * @param jsonCallback
     */
    public void getMyOrderDetailInfo(String orderID, JsonCallback jsonCallback) {
        // Sends orderid with app_key, uid and session_key, but no android_version, unlike most
        // other requests.
        if (url_is_exit("order_details")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("orderid", orderID)
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 获取验证码
     *
     * @param tel
     * @param type
     * @param jsonCallback
     */
    public void getSendCode(String tel, String type, JsonCallback jsonCallback) {
        // tel and type are forwarded unchanged, ahead of the common fields.
        if (url_is_exit("send_code")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("tel", tel)
                    .addParams("type", type)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机账号登录
     *
     * @param tel
     * @param pwd
     * @param jsonCallback
     */
    public void driverLogin(String tel, String pwd, JsonCallback jsonCallback) {
        // Sends tel and the device identifier read at class load as "uuid", followed by the common
        // fields.
        if (url_is_exit("driver_login")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("tel", tel)
                    .addParams("uuid", ANDROID_ID)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }

    }

    /**
     * 加载司机服务类型数据
     *
     * @param jsonCallback
     */
    public void getDriverType(JsonCallback jsonCallback) {
        // Sends only the common fields to the "driver_type" address.
        if (url_is_exit("driver_type")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 加载网页数据
     *
     * @param jsonCallback
     */
    public void getWebList(JsonCallback jsonCallback) {
        // Sends only the common fields to the "web_list" address.
        if (url_is_exit("web_list")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 获取司机余额信息
     *
     * @param tel
     * @param jsonCallback
     */
    public void getUserMoneyInfo(String tel, JsonCallback jsonCallback) {
        // The tel argument is sent together with the stored uid and session key.
        if (url_is_exit("get_money")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("tel", tel)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 上下班设置
     *
     * @param work_type
     * @param lat
     * @param lng
     * @param jsonCallback
     */
    public void editWorkType(String work_type, String lat, String lng, JsonCallback jsonCallback) {
        // cityid comes from the stored profile via readUserCityId, not from an argument; lat and
        // lng are sent as the caller formatted them.
        if (url_is_exit("edit_workType")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("work_type", work_type)          //上下班
                    .addParams("cityid", WXApplication.UserPF.readUserCityId())              //城市id
                    .addParams("lat", lat)                      //纬度
                    .addParams("lng", lng)                      //经度
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 获取司机所在城市订单信息
     *
     * @param cityid
     * @param user_id
     * @param page
     * @param jsonCallback
     */
    public void getTakeOrdersList(String cityid, String user_id, String page, JsonCallback jsonCallback) {
        // uid here is the user_id argument, not the stored user id, while session_key still comes
        // from storage; page is a string sent as given.
        if (url_is_exit("order_list")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("uid", user_id)
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("cityid", cityid)
                    .addParams("page", page)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机接单
     *
     * @param orderid
     * @param jsonCallback
     */
    public void driverReceiptOrder(String orderid, JsonCallback jsonCallback) {
        // Sends orderid with the common fields to the "receipt_order" address.
        if (url_is_exit("receipt_order")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机取消订单
     *
     * @param orderid
     * @param jsonCallback
     */
    public void driverOrderCancel(String orderid, JsonCallback jsonCallback) {
        // Sends orderid with the common fields to the "order_cancel" address.
        if (url_is_exit("order_cancel")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机到达装货点
     *
     * @param orderid
     * @param jsonCallback
     */
    public void driverArrivalAddress(String orderid, JsonCallback jsonCallback) {
        // Sends orderid with the common fields to the "arrival_address" address.
        if (url_is_exit("arrival_address")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机开始装货
     *
     * @param pic
     * @param orderid
     * @param jsonCallback
     */
    public void driverDeliverGoods(String pic, String orderid, String moneyType, JsonCallback jsonCallback) {
        // The address check comes before the file work, so a failed lookup leaves the photo
        // unchanged.
        if (url_is_exit("deliver_goods")) {
            File file = new File(pic);
            // A missing photo shows a toast and returns with no request and no callback.
            if (!file.exists()) {
                Toast.makeText(WXApplication.INSTANCE.getApplicationContext(), "图片无效，请重新选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            List<FilePicPostEntity> files = new ArrayList<FilePicPostEntity>();
            // Compresses the photo and overwrites the original file with the result before it is
            // attached.
            byte[] b = ImageCompressUtil.bitmapToByte(pic);
            InputStream compressedStream = new ByteArrayInputStream(b);

            /**
             * 把输入流转换成file

             */
            inputstreamtofile(compressedStream, file);

            // One "zh_pic" part built from the compressed file.
            FilePicPostEntity entity = new FilePicPostEntity();
            entity.setFile(file);
            entity.setPicName(file.getName());
            entity.setKeyName("zh_pic");

            files.add(entity);
            // moneyType must be non-null, because equals is called on it. Only "2" adds the
            // waittime1 field; any other value, such as "1", sends the same request without it.
            if (moneyType.equals("2")) {
                // waittime1 is built by string concatenation, so whatever readDeliverGoodsTime
                // returns is sent in its string form.
                OkHttpUtils.post().url(url).files_pic("zh_pic", files)
                        .addParams("orderid", orderid)
                        .addParams("app_key", MD5Util.getMD5Key(url))
                        .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                        .addParams("uid", WXApplication.UserPF.readUserId())
                        .addParams("session_key", WXApplication.UserPF.readSessionKey())
                        .addParams("waittime1", "" + WXApplication.UserPF.readDeliverGoodsTime())
                        .build().execute(jsonCallback);
            } else {
                // Same multipart request as the branch above, minus waittime1.
                OkHttpUtils.post().url(url).files_pic("zh_pic", files)
                        .addParams("orderid", orderid)
                        .addParams("app_key", MD5Util.getMD5Key(url))
                        .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                        .addParams("uid", WXApplication.UserPF.readUserId())
                        .addParams("session_key", WXApplication.UserPF.readSessionKey())
                        .build().execute(jsonCallback);
            }
        }
    }

    /**
     * 司机启动计费
     *
     * @param orderid
     * @param jsonCallback
     */
    public void driverDeliverGoodsTime(String orderid, JsonCallback jsonCallback) {
        // Sends orderid with the common fields to the "deliver_goods_time" address.
        if (url_is_exit("deliver_goods_time")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 停止计费
     *
     * @param orderid
     * @param jsonCallback
     */
    public void driverOverOrderTime(String orderid, JsonCallback jsonCallback) {
        // Sends orderid with the common fields to the "over_order_time" address.
        if (url_is_exit("over_order_time")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机到达卸货点
     *
     * @param orderid
     * @param map_id
     * @param tid
     * @param km
     * @param lkm
     * @param jsonCallback
     */
    public void driverArrivalDestination(String orderid, String map_id, String tid, String km, String lkm, JsonCallback jsonCallback) {
        // km and lkm are sent as strings, exactly as the caller formatted them.
        if (url_is_exit("arrival_destination")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("km", km)
                    .addParams("lkm", lkm)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 司机点击完成订单
     *
     * @param orderid
     * @param km
     * @param jsonCallback
     */
    public void driverOverOrder(String orderid, String km, String payGo, JsonCallback jsonCallback) {
        // payGo is forwarded unchanged alongside orderid.
        if (url_is_exit("over_order")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("payGo", payGo)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 上传位置数据
     *
     * @param lat
     * @param lng
     * @param orderid
     */
    public void uploadShuJu(String lat, String lng, String orderid, JsonCallback jsonCallback) {
        // Skips url_is_exit and posts to a fixed address, so this request goes out even when no
        // ApiUrl lookup has succeeded.
        OkHttpUtils.post()
                .url("https://service.example/action/Ac_base/shuju")
                .addParams("lat", lat)
                .addParams("lng", lng)
                .addParams("orderid", orderid)
                .addParams("app_key", MD5Util.getMD5Key(url))
                .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                .addParams("uid", WXApplication.UserPF.readUserId())
                .addParams("session_key", WXApplication.UserPF.readSessionKey())
                .build()
                .execute(jsonCallback);
    }

    /**
     * 司机点击完成订单 回调
     *
     * @param orderid
     * @param km
     */
    public void driverOverGetOrder(String orderid, String km, String waittime1, String waittime2, JsonCallback jsonCallback) {
        // waittime1 and waittime2 are forwarded as given, alongside orderid and the common fields.
        if (url_is_exit("over_getorder")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("waittime1", waittime1)
                    .addParams("waittime2", waittime2)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 我的订单
     *
     * @param type         类型
     * @param page         页码
     * @param jsonCallback
     */
    public void getMyOrdersList(String page, String type, JsonCallback jsonCallback) {
        // The parameters are declared in the order page then type; both are sent as strings.
        if (url_is_exit("myorder_list")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("page", page)
                    .addParams("type", type)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 我的收益
     *
     * @param page
     * @param jsonCallback
     */
    public void getInMoneyList(String page, JsonCallback jsonCallback) {
        // Paged income list: page is sent with the common fields.
        if (url_is_exit("get_in_money")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("page", page)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 我的提现
     *
     * @param page
     * @param jsonCallback
     */
    public void getOutMoneyList(String page, JsonCallback jsonCallback) {
        // Paged withdrawal list, sent with the same fields as getInMoneyList.
        if (url_is_exit("get_out_money")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("page", page)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 申请提现
     *
     * @param tel
     * @param money
     * @param bank_id
     * @param bank_num
     * @param ytel
     * @param cityid
     * @param name
     * @param jsonCallback
     */
    public void userApplyReturn(String tel, String money, String bank_id, String bank_num, String ytel, String cityid, String name, JsonCallback jsonCallback) {
        // The withdrawal fields follow the common ones; money is a string and is sent exactly as
        // passed.
        if (url_is_exit("apply_return")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("tel", tel)
                    .addParams("money", money)
                    .addParams("bank_id", bank_id)
                    .addParams("bank_num", bank_num)
                    .addParams("ytel", ytel)
                    .addParams("cityid", cityid)
                    .addParams("name", name)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 编辑银行卡信息
     *
     * @param tel
     * @param cityid
     * @param bankid
     * @param card_number
     * @param card_name
     * @param jsonCallback
     */
    public void userEditBankCardInfo(String tel, String cityid, String bankid, String card_number, String card_name, JsonCallback jsonCallback) {
        // Sends bank card details along with the caller's tel and cityid.
        if (url_is_exit("edit_bankinfo")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .addParams("tel", tel)
                    .addParams("cityid", cityid)
                    .addParams("bankid", bankid)
                    .addParams("card_number", card_number)
                    .addParams("card_name", card_name)
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 上传个人头像
     *
     * @param tel          用户的手机号码
     * @param user_name    用户的昵称
     * @param pic          上传的头像文件
     * @param jsonCallback
     */
    public void userEditHeadimg(String tel, String user_name, String pic, JsonCallback jsonCallback) {
        // The address check comes first; the user_name argument is sent under the field "name".
        if (url_is_exit("edit_headimg")) {
            File file = new File(pic);
            // A missing image shows a toast and returns with no request and no callback.
            if (!file.exists()) {
                Toast.makeText(WXApplication.INSTANCE.getApplicationContext(), "图片无效，请重新选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            List<FilePicPostEntity> files = new ArrayList<FilePicPostEntity>();
            // Compresses the avatar and overwrites the file before it is attached.
            byte[] b = ImageCompressUtil.bitmapToByte(pic);
            InputStream compressedStream = new ByteArrayInputStream(b);

            /**
             * 把输入流转换成file

             */
            inputstreamtofile(compressedStream, file);

            // The single "zh_pic" part for the avatar.
            FilePicPostEntity entity = new FilePicPostEntity();
            entity.setFile(file);
            entity.setPicName(file.getName());
            entity.setKeyName("zh_pic");
            files.add(entity);

            // Sends tel, name and the common fields along with the compressed avatar.
            OkHttpUtils.post().url(url).files_pic("zh_pic", files)
                    .addParams("tel", tel)
                    .addParams("name", user_name)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * 上传加价
     *
     * @param orderid
     * @param trid
     * @param tid
     * @param points
     * @param jsonCallback
     */
    public void uploadAddPoints(String orderid, String trid, String tid, String points, JsonCallback jsonCallback) {
        // Sends orderid and points with the common fields.
        if (url_is_exit("uploadAdd")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("orderid", orderid)
                    .addParams("points", points)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * Sends only the common fields. The server reads the app version from android_version.
     */
    public void update_version(JsonCallback jsonCallback) {
        // A missing "app_update" entry means no request is made and the callback is never run.
        if (url_is_exit("app_update")) {
            OkHttpUtils.post()
                    .url(url)
                    .addParams("app_key", MD5Util.getMD5Key(url))
                    .addParams("android_version", SystemUtil.getVersion(WXApplication.context))
                    .addParams("uid", WXApplication.UserPF.readUserId())
                    .addParams("session_key", WXApplication.UserPF.readSessionKey())
                    .build()
                    .execute(jsonCallback);
        }
    }

    /**
     * Copies the stream into the file in 8192-byte chunks, replacing any existing content. Any
     * exception is printed and otherwise ignored, so the caller goes on to upload whatever the
     * file then holds; the file itself is closed either way.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        // FileOutputStream truncates an existing file, and try-with-resources closes it on both
        // the normal and the exception paths.
        try (OutputStream os = new FileOutputStream(file)) {
            // Holds the count from each read; it is -1 once the stream is exhausted.
            int bytesRead = 0;
            // Buffer size matches the 8192 length passed to read.
            byte[] buffer = new byte[8192];
            // A read may return fewer than 8192 bytes, such as a final 3000, and only that many
            // are written.
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Reached only when the copy finishes; for a ByteArrayInputStream, close has no
            // effect.
            ins.close();
        } catch (Exception e) {
            // The exception is only printed, so the method returns normally and the caller carries
            // on.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the user's profile: name, head picture, vehicle, today's and this month's order counts,
 * and phone, ID and bank card numbers. getUserMoreInfo asks the server through
 * AppAction.getDriverType and copies each field of a "200" reply into WXApplication.UserPF. Its
 * onAfter then calls initUIData, which fills the views only from UserPF, so the screen draws from
 * stored values rather than from the reply itself. The request runs on create, on every resume and
 * on pull-to-refresh. The edit row and the look-over button open other screens.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.utils.StringUtil;
import com.brilalix.driver.weight.CircleImageViewWithBorder;

import okhttp3.Call;

//个人信息
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Its spinner is started by the swipe gesture and stopped at the end of initUIData, which runs
     * after every request, whether it failed or not.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private CircleImageViewWithBorder civwb_user_head_img;
    /**
     * These are filled only by initUIData; tv_look_over_btn is used as a button, not to show data.
     */
    private TextView tv_user_name,tv_car_data_txt1,tv_today_orders_num_txt,tv_this_month_orders_num_txt,tv_user_tel_txt,tv_user_id_num_txt,tv_bank_card_num_txt,tv_car_model_data_txt,tv_look_over_btn;
    private RelativeLayout rl_user_info_edit_btn;

    //图片显示设置参数
    private DisplayImageOptions imageLoaderOptions;

    /**
     * Wires the views and listeners and builds the image options before sending the first request,
     * so initUIData finds the options set when it runs from the request's onAfter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);
        super.onCreate(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //创建图片显示设置参数实例
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.head_no)
                .showImageForEmptyUri(R.mipmap.head_no)
                .showImageOnFail(R.mipmap.head_no)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        civwb_user_head_img=(CircleImageViewWithBorder)findViewById(R.id.civwb_user_head_img);
        tv_user_name=(TextView)findViewById(R.id.tv_user_name);
        tv_car_data_txt1=(TextView)findViewById(R.id.tv_car_data_txt1);
        tv_today_orders_num_txt=(TextView)findViewById(R.id.tv_today_orders_num_txt);
        tv_this_month_orders_num_txt=(TextView)findViewById(R.id.tv_this_month_orders_num_txt);

        tv_user_tel_txt=(TextView)findViewById(R.id.tv_user_tel_txt);
        tv_user_id_num_txt=(TextView)findViewById(R.id.tv_user_id_num_txt);
        tv_bank_card_num_txt=(TextView)findViewById(R.id.tv_bank_card_num_txt);
        tv_car_model_data_txt=(TextView)findViewById(R.id.tv_car_model_data_txt);

        rl_user_info_edit_btn=(RelativeLayout)findViewById(R.id.rl_user_info_edit_btn);
        rl_user_info_edit_btn.setOnClickListener(this);

        tv_look_over_btn=(TextView)findViewById(R.id.tv_look_over_btn);
        tv_look_over_btn.setOnClickListener(this);

        tv_top_center_title.setText("个人信息");
        // The views are not filled directly here; they show stored values only once this request
        // finishes and onAfter calls initUIData.
        getUserMoreInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so values changed elsewhere, such
        // as by PersonalInfoEditActivity, are fetched and drawn again.
        getUserMoreInfo();
    }


    /**
     * Copies stored values into the views without any network call, so after a failed request it
     * shows whatever UserPF kept from before.
     */
    private void initUIData(){
        String user_icon_str=WXApplication.UserPF.readUserIcon();
        // An empty stored icon skips loading and leaves the layout image. Otherwise the icon is a
        // relative path added to the fixed server prefix, and the options show head_no while
        // loading, for an empty URI and on failure.
        if(!StringUtils.isEmpty(user_icon_str)){
            ImageLoader.getInstance().displayImage("https://xcc.example/"+user_icon_str,civwb_user_head_img,imageLoaderOptions);
        }
        tv_user_name.setText(WXApplication.UserPF.readUserTrueName());

        // Model and plate are joined by four spaces, and each count gets the unit character
        // appended, so a stored 3 shows as 3单.
        tv_car_data_txt1.setText(WXApplication.UserPF.readUserCarModel()+"    "+WXApplication.UserPF.readUserPlateNumber());
        tv_today_orders_num_txt.setText(WXApplication.UserPF.readTodayOrderNum()+"单");
        tv_this_month_orders_num_txt.setText(WXApplication.UserPF.readNowMonthNum()+"单");
        // Phone, ID and card numbers go through StringUtil.conversionMiddleStar before display,
        // with the arguments 3 and 4 for the phone and 4 and 4 for the other two. Only the
        // converted text reaches the views; UserPF keeps the values as saved.
        String new_user_tel_str= StringUtil.conversionMiddleStar(WXApplication.UserPF.readUserTel(),3,4);
        String new_user_id_number_str= StringUtil.conversionMiddleStar(WXApplication.UserPF.readUserIdNumber(),4,4);
        String new_user_card_number_str= StringUtil.conversionMiddleStar(WXApplication.UserPF.readUserCardNumber(),4,4);

        tv_user_tel_txt.setText(new_user_tel_str);
        tv_user_id_num_txt.setText(new_user_id_number_str);
        tv_bank_card_num_txt.setText(new_user_card_number_str);
        // The same car model as the top line, here followed by a full-width comma and the car
        // length with the metre unit.
        tv_car_model_data_txt.setText(WXApplication.UserPF.readUserCarModel()+"，"+WXApplication.UserPF.readUserCarLength()+"米");
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the two registered views are handled; any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.rl_user_info_edit_btn://编辑按钮
                intent=new Intent(this,PersonalInfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_look_over_btn://查看更多
                intent=new Intent(this,MoreTimeListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The reply is not kept. Each field is copied into UserPF, and onAfter redraws from there.
     */
    private void getUserMoreInfo(){
        AppAction.getInstance().getDriverType(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a toast is shown here; onAfter still runs and redraws from the stored data.
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // A null reply or any code other than "200" stores nothing, so the earlier values
                // stay in UserPF.
                if(response!=null&&"200".equals(response.getCode())){
                    // Each value is read from the reply object by key with FastJsonUtils.getStr.
                    WXApplication.UserPF.saveBankName(FastJsonUtils.getStr(response.getObj(),"bank_name"));//银行名称
                    WXApplication.UserPF.saveBankID(FastJsonUtils.getStr(response.getObj(),"bankid"));
                    WXApplication.UserPF.saveMainBankID(FastJsonUtils.getStr(response.getObj(),"bank_id"));
                    WXApplication.UserPF.saveUserCancel(FastJsonUtils.getStr(response.getObj(),"cancel"));
                    WXApplication.UserPF.saveUserCardNumber(FastJsonUtils.getStr(response.getObj(),"card_number"));//银行卡号
                    WXApplication.UserPF.saveUserCarLength(FastJsonUtils.getStr(response.getObj(),"carlength"));//车长
                    WXApplication.UserPF.saveUserCarModel(FastJsonUtils.getStr(response.getObj(),"carmodel"));//车型
                    WXApplication.UserPF.saveModelId1(FastJsonUtils.getStr(response.getObj(),"model_id1"));//车型ID
                    WXApplication.UserPF.saveUserCityName(FastJsonUtils.getStr(response.getObj(),"city_name"));//城市
                    WXApplication.UserPF.saveUserCityId(FastJsonUtils.getStr(response.getObj(),"cityid"));//城市ID
                    WXApplication.UserPF.saveUserDisparity(FastJsonUtils.getStr(response.getObj(),"disparity"));//差价
                    WXApplication.UserPF.saveUserIdNumber(FastJsonUtils.getStr(response.getObj(),"idnumber"));//身份证号
                    WXApplication.UserPF.saveUserIntegral(FastJsonUtils.getStr(response.getObj(),"jifen"));//积分
                    WXApplication.UserPF.saveUserBalance(FastJsonUtils.getStr(response.getObj(),"money"));//余额
                    WXApplication.UserPF.saveUserTrueName(FastJsonUtils.getStr(response.getObj(),"name"));//姓名
                    WXApplication.UserPF.saveSessionKey(FastJsonUtils.getStr(response.getObj(),"session_key"));//session_key
                    WXApplication.UserPF.saveUserPassword(FastJsonUtils.getStr(response.getObj(),"password"));//密码
                    WXApplication.UserPF.saveNowMonth(FastJsonUtils.getStr(response.getObj(),"now_month"));//本月
                    // The two order counts are read with getJsonInt rather than getStr; initUIData
                    // shows them as the this-month and today counts.
                    WXApplication.UserPF.saveNowMonthNum(FastJsonUtils.getJsonInt(response.getObj(),"now_month_num"));//本月订单数
                    WXApplication.UserPF.saveTodayOrderNum(FastJsonUtils.getJsonInt(response.getObj(),"now_num"));//本日订单数
                    WXApplication.UserPF.saveUserPlateNumber(FastJsonUtils.getStr(response.getObj(),"plate_number"));//车牌号
                    WXApplication.UserPF.saveUserPWD(FastJsonUtils.getStr(response.getObj(),"pwd"));

                    WXApplication.UserPF.saveUserStop(FastJsonUtils.getStr(response.getObj(),"stop"));
                    WXApplication.UserPF.saveUserTel(FastJsonUtils.getStr(response.getObj(),"tel"));//电话
                    WXApplication.UserPF.saveUserType(FastJsonUtils.getStr(response.getObj(), "type"));//审核状态
                    WXApplication.UserPF.saveUserVipLevel(FastJsonUtils.getStr(response.getObj(),"vip"));//等级
                    WXApplication.UserPF.saveWorkType(FastJsonUtils.getStr(response.getObj(),"work_type"));
                    WXApplication.UserPF.saveUserTypeRes(FastJsonUtils.getStr(response.getObj(),"type_res"));//驳回原因

                    // No icon key is written in this block, so the head picture path saved by
                    // PersonalInfoEditActivity after an upload is left as it was.
                    WXApplication.UserPF.savePic1Location(FastJsonUtils.getStr(response.getObj(),"idpic"));//正面图片
                    WXApplication.UserPF.savePic2Location(FastJsonUtils.getStr(response.getObj(),"idpic1"));//背面图片
                    WXApplication.UserPF.savePic3Location(FastJsonUtils.getStr(response.getObj(),"carpic"));//车辆图片
                    WXApplication.UserPF.savePic4Location(FastJsonUtils.getStr(response.getObj(),"dpic"));//行驶证正本
                    WXApplication.UserPF.savePic5Location(FastJsonUtils.getStr(response.getObj(),"dpic1"));//行驶证副本
                    WXApplication.UserPF.savePic6Location(FastJsonUtils.getStr(response.getObj(),"dpic2"));//驾驶证
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // This runs after both success and error, so the refresh spinner always stops and
                // the views show the newest stored values.
                initUIData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same request, and the spinner stays on until initUIData runs
        // from onAfter.
        getUserMoreInfo();
    }
}

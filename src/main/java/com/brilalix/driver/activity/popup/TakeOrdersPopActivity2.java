/*
 * Offers the same order popup, but timed and without a confirmation step. Two countdowns start
 * together: when the footer one ends, the footer hides and the take button appears; when the take
 * button's own countdown ends, the popup closes by itself. Tapping take sends driverReceiptOrder.
 * On code "200" the popup updates toBean, sends a second request for the order details and
 * finishes. That second callback parses a new bean, marks booked orders, resets the ride values
 * stored in WXApplication.UserPF and opens TakeOrdersDetailActivity. onDestroy clears
 * WXApplication.havePopActivityOpen on every way out.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.maps2d.model.LatLng;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.adapter.PathListPopAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.utils.AMapUtil;
import com.brilalix.driver.weight.CountDownTextViewHelper;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

public class TakeOrdersPopActivity2 extends Activity implements View.OnClickListener{
    private Context theContext;
    private TakeOrdersBean toBean = null;
    private RecyclerView rv_path_data_list_pop;
    private ImageView iv_go_look_map_btn,iv_pop_close_btn;
    private TextView tv_take_order_pop_btn;
    private PathListPopAdapter plpAdapter;
    private TextView tv_order_price,tv_distance_you_km_str,tv_entire_km_str,tv_order_money_type_name_str,tv_take_order_date_time;
    private TextView tv_take_order_state_str;
    /**
     * Footer text that shows the first countdown until the take button is revealed.
     */
    private TextView tv_pop_foot_btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_take_orders2);
        theContext = this;
        toBean = (TakeOrdersBean)getIntent().getSerializableExtra("TakeOrdersBean");
        tv_take_order_state_str = findViewById(R.id.tv_take_order_state_str);
        tv_take_order_date_time = findViewById(R.id.tv_take_order_date_time);
        tv_order_money_type_name_str = findViewById(R.id.tv_order_money_type_name_str);
        tv_distance_you_km_str = findViewById(R.id.tv_distance_you_km_str);
        tv_entire_km_str = findViewById(R.id.tv_entire_km_str);
        tv_order_price = findViewById(R.id.tv_order_price);
        iv_go_look_map_btn = findViewById(R.id.iv_go_look_map_btn);
        iv_go_look_map_btn.setOnClickListener(this);
        tv_pop_foot_btn1 = findViewById(R.id.tv_pop_foot_btn1);

        tv_take_order_pop_btn = findViewById(R.id.tv_take_order_pop_btn);
        tv_take_order_pop_btn.setOnClickListener(this);
        iv_pop_close_btn = findViewById(R.id.iv_pop_close_btn);
        iv_pop_close_btn.setOnClickListener(this);
        rv_path_data_list_pop = findViewById(R.id.rv_path_data_list_pop);

        //底部倒计时结束后显示抢单按钮，抢单倒计时结束后弹框关闭
        CountDownTextViewHelper cdtvFootBtn = new CountDownTextViewHelper(tv_pop_foot_btn1, "秒后抢单", 3, 1);
        // When the footer countdown ends, the footer is swapped for the take button, so the driver
        // can tap take only from then on.
        cdtvFootBtn.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
            @Override
            public void finish() {
                tv_pop_foot_btn1.setVisibility(View.GONE);
                tv_take_order_pop_btn.setVisibility(View.VISIBLE);

            }
        });

        CountDownTextViewHelper cdtvTakeOrderBtn = new CountDownTextViewHelper(tv_take_order_pop_btn, "秒抢单", 33, 1);
        // When this countdown ends, the popup closes whether or not the driver acted. onDestroy
        // then clears the open flag.
        cdtvTakeOrderBtn.setOnFinishListener(new CountDownTextViewHelper.OnFinishListener() {
            @Override
            public void finish() {
                TakeOrdersPopActivity2.this.finish();//弹框自动消失
            }
        });
        // Both countdowns start at the same moment, before the order data is filled in, so they
        // run even when toBean is null.
        cdtvFootBtn.start();
        cdtvTakeOrderBtn.start();

        //初始化数据
        if(toBean!=null){
            // The distance string is built from the driver's stored position and the order's "a"
            // coordinates, then shown with a kilometre suffix.
            String distance_km_str = AMapUtil.calculateLLDistance(WXApplication.UserPF.readUserLAT(),WXApplication.UserPF.readUserLNG(),toBean.getAlat(),toBean.getAlng());
            //初始化状态
            if("1".equals(toBean.getMoneyType())){
                // Payment label: "1" gives the first text, "2" the second, and anything else, null
                // included, the third.
                tv_order_money_type_name_str.setText("货到付款");
            }else if("2".equals(toBean.getMoneyType())){
                tv_order_money_type_name_str.setText("发货付款");
            }else{
                tv_order_money_type_name_str.setText("在线支付");
            }
            tv_distance_you_km_str.setText(distance_km_str+"公里\n距离您");
            tv_entire_km_str.setText(toBean.getKm()+"公里\n全程");
            //初始化路径信息
            plpAdapter = new PathListPopAdapter(this,toBean.getAfterX());
            // The route list from getAfterX is shown vertically.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_path_data_list_pop.setLayoutManager(linearLayoutManager);
            rv_path_data_list_pop.setAdapter(plpAdapter);
            plpAdapter.notifyDataSetChanged();
            /*根据用车时间判断*/
            if(!"立即用车".equals(toBean.getOrderTime())){
                // Any order time other than the immediate-use text counts as booked and gets the
                // green-outline styling.
                tv_take_order_state_str.setText("预约");
                tv_take_order_state_str.setBackgroundResource(R.drawable.btn_circle_white_line_green2);
                tv_take_order_pop_btn.setBackgroundResource(R.drawable.btn_circle_white_line_green);
            }
            tv_take_order_date_time.setText(toBean.getOrderTime());
            //初始化金额
            tv_order_price.setText(toBean.getPrice());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent_navi;
        switch (v.getId()){
            // The navigation chooser opens only for a present bean whose type is neither "3" nor
            // "2".
            case R.id.iv_go_look_map_btn:
                //类型为2或3时不打开导航地址选择
                if(toBean!=null&&!"3".equals(toBean.getType())) {
                    if (!"2".equals(toBean.getType())) {
                        intent_navi = new Intent(theContext, SelectNaviAddressPopActivity.class);
                        intent_navi.putExtra("TakeOrdersBean", toBean);
                        startActivity(intent_navi);
                    }
                }
                break;
            case R.id.iv_pop_close_btn:
                finish();
                break;
            case R.id.tv_take_order_pop_btn:
                // Unlike the confirmed popup, a non-empty id sends the take request right away.
                if(toBean!=null&&!StringUtils.isEmpty(toBean.getId())) {
                    driverReceiptOrder(toBean.getId());

                }else{
                    ToastUtils.show(this,"数据错误");
                }
                break;
        }
    }

    /**------------------------------------------网络请求区域------------------------------------------**/

    //司机接单
    private void driverReceiptOrder(String orderid) {
        // The progress dialog is closed in onAfter, whichever of onError or onResponse runs.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverReceiptOrder(orderid,new JsonCallback(){
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // On "200", toBean gets the reply's map_id and type "1". The details request is
                // then sent and finish is called straight after. So the details callback runs
                // after the popup has already been asked to close.
                if(response!=null&& "200".equals(response.getCode())){
                    toBean.setMap_id(FastJsonUtils.getStr(response.getObj(), "map_id"));
                    toBean.setType("1");
                    getMyOrderDetailInfo();
                    finish();
                }else{
                    ToastUtils.show(theContext, response.getMessage());
                }
            }
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                PRogDialog.ProgressDialogDismiss();
            }
        });
    }

    //获取我的订单详情接口
    public void getMyOrderDetailInfo(){
        // Looks the order up again by toBean's id. The detail screen is fed from this reply, not
        // from toBean.
        AppAction.getInstance().getMyOrderDetailInfo(toBean.getId(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // The work type is saved as "1" on any reply, before the code check. Only onError
                // skips it.
                WXApplication.UserPF.saveWorkType("1");
                // An answer other than 200 carries no order details: its message is shown instead.
                if (!"200".equals(response.getCode())) {
                    ToastUtils.show(theContext, response.getMessage());
                    return;
                }
                // The reply object's "order_details" entry is read as a JSON string and parsed
                // into a fresh bean. This new bean, not toBean, carries the order into the detail
                // screen.
                TakeOrdersBean bean = FastJsonUtils.parseObject((String) FastJsonUtils.getJsonMap(response.getObj()).get("order_details"), TakeOrdersBean.class);
                // For booked orders (time other than the immediate-use text), take_order_state is
                // set to "2" before the bean is handed on.
                if(!"立即用车".equals(bean.getOrderTime())){
                    bean.setTake_order_state("2");
                }
                Log.e("获取我的订单详情数据", "onResponse: "+response.getObj(), null);
                //初始化实时里程和实时价格
                WXApplication.UserPF.saveAMapTrackID("");
                WXApplication.UserPF.saveOrderRealPrice("");
                WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                WXApplication.UserPF.saveOrderRealM(0);
                ToastUtils.show(theContext,"接单成功");
                // Starts the detail screen with the parsed bean, then calls finish once more.
                Intent intent1 = new Intent(theContext, TakeOrdersDetailActivity.class);
                intent1.putExtra("TakeOrdersBean", bean);
                startActivity(intent1);
                finish();
            }
        });
    }

    /**------------------------------------------网络请求区域------------------------------------------**/

    /**
     * 功能：计算两经纬度之间的距离，返回公里
     */
    public double getDistance(LatLng latLng1, LatLng latLng2) {
        // Converts both points to radians and applies the spherical law of cosines on a 6371 km
        // radius. Example: two equator points 1° of longitude apart give acos(cos(π/180)) ≈
        // 0.017453, times 6371 ≈ 111.19 km. The same point twice gives acos(1) = 0.
        double radLon1 = Math.PI / 180.0 * latLng1.longitude;
        double radLon2 = Math.PI / 180.0 * latLng2.longitude;
        double radLat1 = Math.PI / 180.0 * latLng1.latitude;
        double radLat2 = Math.PI / 180.0 * latLng2.latitude;
        double EARTH_RADIUS = 6371.0;
        double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1)) * EARTH_RADIUS;
        return s;
    }

    //关闭时清除弹框打开标记
    @Override
    protected void onDestroy() {
        // Cleared here so it is reset on every way out: the close button, the auto-close countdown
        // and the finish after a successful take.
        WXApplication.havePopActivityOpen = false;
        super.onDestroy();
    }
}

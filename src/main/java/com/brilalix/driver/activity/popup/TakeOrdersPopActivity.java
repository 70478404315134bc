/*
 * Shows one order, passed in the "TakeOrdersBean" intent extra, as a popup with the driver's
 * distance to it, the full trip length, the payment label, the route list and the price. The popup
 * has three buttons: one opens navigation address selection, one closes the popup, and one takes
 * the order after a confirmation dialog. Taking the order sends driverReceiptOrder through
 * AppAction. If the reply has code "200", the callback updates the same bean that onCreate read,
 * resets the ride values stored in WXApplication.UserPF, opens TakeOrdersDetailActivity with that
 * bean and closes the popup.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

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
import com.brilalix.driver.weight.MyDialog;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

public class TakeOrdersPopActivity extends Activity implements View.OnClickListener{
    private Context theContext;
    /**
     * Read once in onCreate and shared by onClick and the network callback. It stays null when the
     * extra is missing. In that case every view keeps its layout default, and the take button only
     * shows an error toast.
     */
    private TakeOrdersBean toBean = null;
    private RecyclerView rv_path_data_list_pop;
    private ImageView iv_go_look_map_btn,iv_pop_close_btn;
    private TextView tv_take_order_pop_btn;
    private PathListPopAdapter plpAdapter;
    private TextView tv_order_price,tv_distance_you_km_str,tv_entire_km_str,tv_order_money_type_name_str,tv_take_order_date_time;
    private TextView tv_take_order_state_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_take_orders);
        theContext = this;
        // getSerializableExtra returns null for a missing key, so the cast never fails on absence,
        // only on a value of another type.
        toBean = (TakeOrdersBean)getIntent().getSerializableExtra("TakeOrdersBean");
        tv_take_order_state_str = findViewById(R.id.tv_take_order_state_str);
        tv_take_order_date_time = findViewById(R.id.tv_take_order_date_time);
        tv_order_money_type_name_str = findViewById(R.id.tv_order_money_type_name_str);
        tv_distance_you_km_str = findViewById(R.id.tv_distance_you_km_str);
        tv_entire_km_str = findViewById(R.id.tv_entire_km_str);
        tv_order_price = findViewById(R.id.tv_order_price);
        iv_go_look_map_btn = findViewById(R.id.iv_go_look_map_btn);
        iv_go_look_map_btn.setOnClickListener(this);
        tv_take_order_pop_btn = findViewById(R.id.tv_take_order_pop_btn);
        tv_take_order_pop_btn.setOnClickListener(this);
        iv_pop_close_btn = findViewById(R.id.iv_pop_close_btn);
        iv_pop_close_btn.setOnClickListener(this);
        rv_path_data_list_pop = findViewById(R.id.rv_path_data_list_pop);
        //初始化数据
        if(toBean!=null){
            // Distance from the driver's stored latitude and longitude to the order's "a"
            // coordinates. It comes back already as a string and is shown with a kilometre suffix
            // below.
            String distance_km_str = AMapUtil.calculateLLDistance(WXApplication.UserPF.readUserLAT(),WXApplication.UserPF.readUserLNG(),toBean.getAlat(),toBean.getAlng());
            //初始化状态
            if("1".equals(toBean.getMoneyType())){
                // The money type picks one of three labels: "1" gives the first, "2" the second,
                // and any other value, null included, the third. Null is safe because equals is
                // called on the literal.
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
            // The route rows come from getAfterX and are laid out as a vertical list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_path_data_list_pop.setLayoutManager(linearLayoutManager);
            rv_path_data_list_pop.setAdapter(plpAdapter);
            plpAdapter.notifyDataSetChanged();
            /*根据用车时间判断*/
            if(!"立即用车".equals(toBean.getOrderTime())){
                // Every order time other than the exact immediate-use text, null included, counts
                // as booked. Such orders get the booked label and the green-outline backgrounds on
                // both the state label and the take button.
                tv_take_order_state_str.setText("预约");
                tv_take_order_state_str.setBackgroundResource(R.drawable.btn_circle_white_line_green2);
                tv_take_order_pop_btn.setBackgroundResource(R.drawable.btn_circle_white_line_green);
            }
            // The time text is shown unchanged, so an immediate order shows the immediate-use text
            // itself.
            tv_take_order_date_time.setText(toBean.getOrderTime());
            //初始化金额
            tv_order_price.setText(toBean.getPrice());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent_navi;
        switch (v.getId()){
            // Address selection opens only when the bean exists and its type is neither "3" nor
            // "2". A null type passes both checks, so the selection opens.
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
                // An order can only be taken when it has a non-empty id. Otherwise a data error
                // toast is shown and no request is sent.
                if(toBean!=null&&!StringUtils.isEmpty(toBean.getId())) {
                    // The positive button sends the request and then dismisses the dialog. The
                    // negative button only dismisses it, so nothing is sent.
                    final MyDialog myDialog0 = new MyDialog(this, "确定抢单？");
                    myDialog0.show();
                    myDialog0.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            driverReceiptOrder(toBean.getId());
                            myDialog0.dismiss();
                        }
                    });
                    myDialog0.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog0.dismiss();

                        }
                    });
                }else{
                    ToastUtils.show(this,"数据错误");
                }
                break;
        }
    }
    /**------------------------------------------网络请求区域------------------------------------------**/

    //司机接单
    private void driverReceiptOrder(String orderid) {
        // The progress dialog opened here is closed in onAfter below, not in onError or
        // onResponse.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverReceiptOrder(orderid,new JsonCallback(){
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // Only code "200" counts as taken. Any other code shows the server's message and
                // leaves the popup open.
                if(response!=null&& "200".equals(response.getCode())){
                    // The map_id from the reply and type "1" are written into toBean, so the
                    // detail screen gets the updated bean.
                    String map_id_temp =  FastJsonUtils.getStr(response.getObj(), "map_id");
                    toBean.setMap_id(map_id_temp);
                    toBean.setType("1");
                    WXApplication.UserPF.saveWorkType("1");
                    //初始化实时里程和实时价格
                    WXApplication.UserPF.saveAMapTrackID("");
                    // Clears the stored track id, real-time price and upload time, and sets the
                    // stored real mileage to 0. This way the new order's live mileage and price
                    // start from empty values.
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    WXApplication.UserPF.saveOrderRealM(0);
                    ToastUtils.show(theContext,"接单成功");
                    // The detail screen starts first, then finish removes the popup, so going back
                    // does not return to it.
                    Intent intent1 = new Intent(theContext, TakeOrdersDetailActivity.class);
                    intent1.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent1);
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

    /**------------------------------------------网络请求区域------------------------------------------**/
}

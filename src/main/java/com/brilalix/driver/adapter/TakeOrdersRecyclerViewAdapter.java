/*
 * Binds a list of TakeOrdersBean orders into rows of R.layout.item_take_orders, showing time,
 * price, payment method, a real-time or reservation badge, and a nested route list built by
 * PathListAdapter. Each bind also writes a take-order state of "1" or "2" back into the bean, so
 * every later consumer of that bean sees it. Tapping a row hands the bean to the
 * OnItemClickListener given to the constructor. Tapping the take-order button checks login and
 * user type to choose between the order popup, the join screen and the login screen.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.popup.TakeOrdersPopActivity;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接单列表数据适配器
 *
 */
public class TakeOrdersRecyclerViewAdapter extends RecyclerView.Adapter<TakeOrdersRecyclerViewAdapter.MyViewHolder> {

    // 声明数据源
    private List<TakeOrdersBean> myDataList = new ArrayList<>();

    // 申明上下文对象
    private Context myContext;

    // 构造方法
    public TakeOrdersRecyclerViewAdapter(Context context, List<TakeOrdersBean> myDataList, OnItemClickListener listener) {
        // 保存传入的参数
        myContext = context;
        // The caller's list is kept by reference and replaces the empty list from the field
        // initializer, so counts and binds read whatever that list holds at the time.
        this.myDataList = myDataList;
        // Row taps call this listener without a null check, so a non-null listener is expected
        // whenever rows can be tapped.
        this.onItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the exception is dropped and null is returned to RecyclerView.
        MyViewHolder holder = null;
        try {
            holder = new MyViewHolder(LayoutInflater.from(myContext).inflate(R.layout.item_take_orders, parent, false));
        } catch (Exception e) {
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The order time is both displayed here and used below as the flag that tells real-time
        // orders from reservations.
        holder.tv_date_time_txt.setText(myDataList.get(position).getOrderTime());
        holder.tv_order_price.setText(myDataList.get(position).getPrice());

        // Only a time text of exactly "立即用车" (use a car now) marks the order as real-time, with
        // orange styling and state "1". Any other text, such as a clock time, marks it as a
        // reservation, with green styling and state "2". The state is stored in the bean itself,
        // so the object later passed to the listener or to TakeOrdersPopActivity carries it.
        if ("立即用车".equals(myDataList.get(position).getOrderTime())) {
            holder.tv_take_orders_type_txt.setText("实时");
            holder.tv_take_orders_type_txt.setBackgroundResource(R.drawable.text_half_circle_orange);
            holder.tv_take_order_btn.setBackgroundResource(R.drawable.btn_circle_white_line_orange);
            myDataList.get(position).setTake_order_state("1");
        } else {
            holder.tv_take_orders_type_txt.setText("预约");
            holder.tv_take_orders_type_txt.setBackgroundResource(R.drawable.text_half_circle_green);
            holder.tv_take_order_btn.setBackgroundResource(R.drawable.btn_circle_white_line_green);
            myDataList.get(position).setTake_order_state("2");
        }

        // Money type "1" reads payment on delivery and "2" reads payment at shipment. Every other
        // code reads online payment. equals is called on the returned value, so each bean needs a
        // non-null money type.
        if (myDataList.get(position).getMoneyType().equals("1")) {
            holder.paytype_tv.setText("货到付款");
        } else if (myDataList.get(position).getMoneyType().equals("2")) {
            holder.paytype_tv.setText("发货付款");
        } else {
            holder.paytype_tv.setText("在线支付");
        }

        // On each bind where afterX is non-null, the nested route list gets a fresh vertical
        // LinearLayoutManager and a fresh PathListAdapter built from that list and the bean.
        // Nothing here runs when afterX is null.
        if (null != myDataList.get(position).getAfterX()) {
            PathListAdapter pathListAdapter = new PathListAdapter(myContext, myDataList.get(position).getAfterX(), myDataList.get(position));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(myContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_path_data_list.setLayoutManager(linearLayoutManager);
            holder.rv_path_data_list.setAdapter(pathListAdapter);
            holder.rv_path_data_list.setVisibility(View.VISIBLE);
        }

        // 设置接单列表监听对象来做点击事件的统一跳转
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so the bean passed is
                // whatever sits at that index when the tap happens.
                onItemClickListener.onItemClick(myDataList.get(position));
            }
        });

        // 设置接单按钮监听器
        holder.tv_take_order_btn.setOnClickListener(new View.OnClickListener() {
            // A logged-in user is routed by the user type string. A user who is not logged in gets
            // the same toast and login screen as an unrecognised type.
            @Override
            public void onClick(View view) {
                // 判断是否登录
                if (WXApplication.UserPF.readLogin()) {
                    // 判断用户类型
                    switch (WXApplication.UserPF.readUserType()) {
                        // Types "0", "2" and "3" all open DriverJoinActivity and pass the same
                        // code on as intent_user_type. Only "3" shows a toast first.
                        case "0": // 0.变更司机
                            // 跳转加盟页面
                            Intent driver_wait_state_join_intent = new Intent(myContext, DriverJoinActivity.class);
                            // 设置加盟的类型
                            driver_wait_state_join_intent.putExtra("intent_user_type", "0");
                            myContext.startActivity(driver_wait_state_join_intent);
                            break;
                        case "1": // 1.注册司机
                            // 跳转司机抢单页面
                            Intent driver_take_orders = new Intent(myContext, TakeOrdersPopActivity.class);
                            // Only type "1" reaches TakeOrdersPopActivity, carrying the whole bean
                            // as the "TakeOrdersBean" extra. Because putExtra accepts it, the bean
                            // class is Serializable or Parcelable.
                            driver_take_orders.putExtra("TakeOrdersBean", myDataList.get(position));
                            myContext.startActivity(driver_take_orders);
                            break;
                        case "2": // 2.变更司机(待审核)
                            // 跳转加盟页面
                            Intent driver_wait_state_join_intent2 = new Intent(myContext, DriverJoinActivity.class);
                            // 设置加盟的类型
                            driver_wait_state_join_intent2.putExtra("intent_user_type", "2");
                            myContext.startActivity(driver_wait_state_join_intent2);
                            break;
                        case "3": // 3.注册司机(待审核)
                            // 提醒用户请先加盟
                            ToastUtils.show(myContext, "请您先加盟");
                            // 跳转加盟页面
                            Intent driver_wait_state_join_intent3 = new Intent(myContext, DriverJoinActivity.class);
                            // 设置加盟的类型
                            driver_wait_state_join_intent3.putExtra("intent_user_type", "3");
                            myContext.startActivity(driver_wait_state_join_intent3);
                            break;
                        // Any user type other than "0" to "3" is treated like a logged-out user.
                        default: // 其他
                            ToastUtils.show(myContext, "请您登录");
                            // 跳转登录页面
                            Intent intent_login = new Intent(myContext, LoginActivity.class);
                            // 跳转到登录页面
                            myContext.startActivity(intent_login);
                            break;
                    }
                    // 若没有登录则提示去登录
                } else {
                    ToastUtils.show(myContext, "请您登录");
                    // 跳转登录页面
                    Intent intent = new Intent(myContext, LoginActivity.class);
                    // 跳转到登录页面
                    myContext.startActivity(intent);
                }
            }
        });
    }

    // 返回列表数据的数量
    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so the caller must still notify the adapter
        // after changing the list for rows to refresh.
        return myDataList.size();
    }

    // 视图持有者类
    class MyViewHolder extends RecyclerView.ViewHolder {

        // 申明控件对象
        View rootView;

        TextView tv_date_time_txt;
        TextView tv_take_orders_type_txt;
        TextView tv_order_price;

        /**
         * The nested list that onBindViewHolder fills with the order's route entries.
         */
        RecyclerView rv_path_data_list;

        TextView tv_take_order_btn;
        TextView paytype_tv;

        public MyViewHolder(View convertView) {
            super(convertView);

            // 获取控件对象
            rootView = convertView;

            tv_date_time_txt = (TextView) convertView.findViewById(R.id.tv_date_time_txt);
            tv_take_orders_type_txt = (TextView) convertView.findViewById(R.id.tv_take_orders_type_txt);
            tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            rv_path_data_list = (RecyclerView) convertView.findViewById(R.id.rv_path_data_list);
            tv_take_order_btn = (TextView) convertView.findViewById(R.id.tv_take_order_btn);
            paytype_tv= (TextView) convertView.findViewById(R.id.myorder_list_paytype_tv);
        }
    }

    // 申明监听对象
    private OnItemClickListener onItemClickListener;

    // 申明点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's bean after onBindViewHolder has set its take-order state.
         */
        void onItemClick(TakeOrdersBean takeOrdersBean);
    }
}

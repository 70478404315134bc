/*
 * Binds order rows for a RecyclerView, where each row shows an order's time, price, a real-time or
 * booked tag, the payment method and a status, and embeds a nested vertical list of the order's
 * route points. The status label comes from one flag set at construction, so a single adapter
 * instance labels every row either in progress or completed. Tapping a row opens
 * TakeOrdersDetailActivity with that row's TakeOrdersBean as an extra. The nested
 * PathDataListAdapter gets the same bean and opens the same screen when a route point is tapped.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单RecyclerView适配器
 */
public class MyOrdersRecyclerViewAdapter extends RecyclerView.Adapter<MyOrdersRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    private List<TakeOrdersBean> myDataList = new ArrayList<>();
    /**
     * Only the value 1 means in progress, and any other value, for example 0 or 2, labels every
     * row as completed.
     */
    private int sort_flag = 1;  //1为进行中 其他为已完成

    public MyOrdersRecyclerViewAdapter(Context context, List<TakeOrdersBean> dataList, int _sort_flag) {
        this.mContext = context;
        myDataList = dataList;
        sort_flag = _sort_flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        try {
            holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_orders, parent, false));
        } catch (Exception e) {
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listener is attached again on every bind, so a recycled holder always opens the
        // order it currently shows.
        holder.ll_item_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, TakeOrdersDetailActivity.class);
                // The whole order bean is put into the Intent as an extra under the key
                // "TakeOrdersBean", and the detail screen receives it under that key.
                intent1.putExtra("TakeOrdersBean", myDataList.get(position));
                mContext.startActivity(intent1);
            }
        });

        // The order time goes straight into the text view, and the same value decides the tag
        // below.
        holder.tv_date_time_txt.setText(myDataList.get(position).getOrderTime());
        holder.tv_order_price.setText(myDataList.get(position).getPrice());
        // This is an exact string match: an order time equal to "立即用车" gets the orange real-time
        // tag, and any other value, such as a date string, gets the green booked tag.
        if ("立即用车".equals(myDataList.get(position).getOrderTime())) {
            holder.tv_take_orders_type_txt.setText("实时");
            holder.tv_take_orders_type_txt.setBackgroundResource(R.drawable.text_half_circle_orange);
        } else {
            holder.tv_take_orders_type_txt.setText("预约");
            holder.tv_take_orders_type_txt.setBackgroundResource(R.drawable.text_half_circle_green);
            // For booked orders, binding also sets the take-order state to "2" on the bean itself.
            // The change stays in the shared list and travels with the bean when the row is
            // tapped.
            myDataList.get(position).setTake_order_state("2");
        }
        //支付方式 1货到付款、2发货付款、其他在线支付
        if (myDataList.get(position).getMoneyType().equals("1")) {
            holder.tv_orderdetail_paytype.setText("货到付款");
        } else if (myDataList.get(position).getMoneyType().equals("2")) {
            holder.tv_orderdetail_paytype.setText("发货付款");
        } else {
            holder.tv_orderdetail_paytype.setText("在线支付");
        }
        // The nested route list is set up only when the order has at least one route point; a null
        // or empty list leaves the nested RecyclerView as it was.
        if (myDataList.get(position).getAfterX() != null && myDataList.get(position).getAfterX().size() > 0) {
            // The owning order is passed along with its points so that a tap on any point can open
            // the same order detail screen.
            PathDataListAdapter pathDataListAdapter = new PathDataListAdapter(mContext, myDataList.get(position).getAfterX(), myDataList.get(position));
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // With a vertical layout the route points stack one per line inside the order row.
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            holder.rv_path_data_list.setLayoutManager(linearLayoutManager);
            holder.rv_path_data_list.setAdapter(pathDataListAdapter);
        }

        // For example, a flag of 1 shows "进行中" (in progress) and a flag of 2 shows "已完成"
        // (completed).
        if (1 != sort_flag) {
            holder.tv_order_state_txt.setText("已完成");
        } else {
            holder.tv_order_state_txt.setText("进行中");
        }
    }

    @Override
    public int getItemCount() {
        return myDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_root_view;
        TextView tv_date_time_txt;
        TextView tv_take_orders_type_txt;
        TextView tv_order_price;
        TextView tv_order_state_txt;
        RecyclerView rv_path_data_list;
        TextView tv_orderdetail_paytype;

        public MyViewHolder(View convertView) {
            super(convertView);

            ll_item_root_view = (LinearLayout) convertView.findViewById(R.id.ll_item_root_view);
            tv_date_time_txt = (TextView) convertView.findViewById(R.id.tv_date_time_txt);
            tv_take_orders_type_txt = (TextView) convertView.findViewById(R.id.tv_take_orders_type_txt);
            tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            tv_order_state_txt = (TextView) convertView.findViewById(R.id.tv_order_state_txt);
            rv_path_data_list = (RecyclerView) convertView.findViewById(R.id.rv_path_data_list);
            tv_orderdetail_paytype = (TextView) convertView.findViewById(R.id.tv_orderdetail_paytype);
        }
    }
}

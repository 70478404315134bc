/*
 * Shows UserWithdrawalBean withdrawal records as rows of the same item_payment_details_list layout
 * used for income, plus a status label. Each bind sets the status text and colour, the time, and
 * the amount with its own colour. It then attaches a click listener that passes the row's bean to
 * the OnItemClickListener given to the constructor. The list passed in is kept by reference and
 * read on every bind and count.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.UserWithdrawalBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录数据适配器
 *
 */
public class UserWithdrawalRecyclerViewAdapter extends RecyclerView.Adapter<UserWithdrawalRecyclerViewAdapter.MyViewHolder> {

    // 声明数据源
    private List<UserWithdrawalBean> myDataList = new ArrayList<>();

    // 申明上下文对象
    private Context myContext;

    // 构造方法
    public UserWithdrawalRecyclerViewAdapter(Context context, List<UserWithdrawalBean> myDataList, OnItemClickListener listener) {
        // 保存传入的参数
        myContext = context;
        this.myDataList = myDataList;
        // Row taps call this listener without a null check, so a non-null listener is expected.
        this.onItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the exception is dropped and null is returned.
        MyViewHolder holder = null;
        try {
            holder = new MyViewHolder(LayoutInflater.from(myContext).inflate(R.layout.item_payment_details_list, parent, false));
        } catch (Exception e) {
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Status codes: "0" is under review (orange), "2" is failed (red). "1", "3" and any other
        // code all read "成功" in the default dark text, which a recycled row gets back here.
        holder.tv_payments_type_txt.setTextColor(myContext.getResources().getColor(R.color.theme_black));
        switch (myDataList.get(position).getType()) {
            case "0":
                holder.tv_payments_type_txt.setTextColor(myContext.getResources().getColor(R.color.text_orange));
                holder.tv_payments_type_txt.setText("（审核中）");
                break;
            case "1":
                holder.tv_payments_type_txt.setText("成功");
                break;
            case "2":
                holder.tv_payments_type_txt.setTextColor(myContext.getResources().getColor(R.color.red));
                holder.tv_payments_type_txt.setText("（提现失败）");
                break;
            case "3":
                holder.tv_payments_type_txt.setText("成功");
                break;
            default:
                holder.tv_payments_type_txt.setText("成功");
                break;
        }
        // The time is shown exactly as getTime() returns it, with no formatting.
        holder.tv_payments_date_time_txt.setText(myDataList.get(position).getTime());

        // A positive amount gets a leading minus and red text, so 100 shows "-100.00" in red. Zero
        // or a negative amount keeps the formatter's own sign in black, so 0 shows "0.00" and -5
        // shows "-5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        String paymentsNumStr = df.format(myDataList.get(position).getMoney());
        if (0 < myDataList.get(position).getMoney()) {
            // Both branches set a colour, so a recycled row never keeps the colour of the item it
            // showed before.
            holder.tv_payments_num_txt.setTextColor(myContext.getResources().getColor(R.color.red));
            holder.tv_payments_num_txt.setText("-" + paymentsNumStr);
        } else {
            holder.tv_payments_num_txt.setTextColor(myContext.getResources().getColor(R.color.black));
            holder.tv_payments_num_txt.setText(paymentsNumStr);
        }

        // 设置列表项的点击监听
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the bean by the position captured at bind time, reading the list as it
                // is when the tap happens.
                onItemClickListener.onItemClick(myDataList.get(position));
            }
        });
    }

    // 返回列表数据的数量
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes show only after the adapter is
        // notified.
        return myDataList.size();
    }

    // 视图持有者类
    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tv_payments_type_txt;
        TextView tv_payments_date_time_txt;
        TextView tv_payments_num_txt;

        public MyViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            tv_payments_type_txt = (TextView) convertView.findViewById(R.id.tv_payments_type_txt);
            tv_payments_date_time_txt = (TextView) convertView.findViewById(R.id.tv_payments_date_time_txt);
            tv_payments_num_txt = (TextView) convertView.findViewById(R.id.tv_payments_num_txt);
        }
    }

    // 申明监听对象
    private OnItemClickListener onItemClickListener;

    // 申明点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the bean of the tapped withdrawal row.
         */
        void onItemClick(UserWithdrawalBean userWithdrawalBean);
    }
}

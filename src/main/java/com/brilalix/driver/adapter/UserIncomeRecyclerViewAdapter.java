/*
 * Shows UserIncomeBean entries as rows of R.layout.item_payment_details_list, each with its time
 * and a signed, two-decimal amount. The constructor's list is read directly on every bind and
 * count, and rows have no click handling.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.UserIncomeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入数据适配器
 *
 */
public class UserIncomeRecyclerViewAdapter extends RecyclerView.Adapter<UserIncomeRecyclerViewAdapter.MyViewHolder> {

    // 声明数据源
    private List<UserIncomeBean> myDataList = new ArrayList<>();

    // 申明上下文对象
    private Context myContext;

    // 构造方法
    public UserIncomeRecyclerViewAdapter(Context context, List<UserIncomeBean> myDataList) {
        // 保存传入的参数
        myContext = context;
        // Kept by reference, so each bind shows the caller's list as it is at that moment.
        this.myDataList = myDataList;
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
        holder.tv_payments_date_time_txt.setText(myDataList.get(position).getTime());

        // The amount is formatted to two decimals, and a plus sign is added only when it is
        // strictly positive. For example, 12.5 becomes "+12.50" and 0 becomes "0.00". A value of
        // -3 becomes "-3.00", with the minus coming from the formatter.
        DecimalFormat df = new DecimalFormat("0.00");
        String paymentsNumStr = df.format(myDataList.get(position).getMoney());
        if (0 < myDataList.get(position).getMoney()) {
            holder.tv_payments_num_txt.setText("+" + paymentsNumStr);
        } else {
            holder.tv_payments_num_txt.setText(paymentsNumStr);
        }
    }

    // 返回列表数据的数量
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so rows refresh only after the caller
        // notifies the adapter.
        return myDataList.size();
    }

    // 视图持有者类
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_payments_date_time_txt;
        TextView tv_payments_num_txt;

        public MyViewHolder(View convertView) {
            super(convertView);
            tv_payments_date_time_txt = (TextView) convertView.findViewById(R.id.tv_payments_date_time_txt);
            tv_payments_num_txt = (TextView) convertView.findViewById(R.id.tv_payments_num_txt);
        }
    }
}

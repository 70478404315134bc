/*
 * Supplies the rows of a RecyclerView list of date and duration entries, where the row count
 * follows the list given to the constructor and each row is bound through a holder that caches its
 * two text views.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.MoreTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多时间列表RecyclerView适配器
 */
public class MoreTimeListRecyclerViewAdapter extends RecyclerView.Adapter<MoreTimeListRecyclerViewAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this list with the caller's own list object, so later changes to
     * that list show up here, and the list must be non-null because getItemCount calls size() on
     * it.
     */
    private List<MoreTimeBean> myDataList = new ArrayList<>();

    public MoreTimeListRecyclerViewAdapter(Context context, List<MoreTimeBean> dataList) {
        this.mContext = context;
        myDataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        try {
            // The row is inflated with attachToRoot false, so RecyclerView attaches it itself
            // later, while the parent still supplies the layout params.
            holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_more_time_list, parent, false));
        } catch (Exception e) {
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.tv_date_text.setText("2018-7-12");
            holder.tv_time_text.setText("8小时63分钟");
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows at all.
        return myDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date_text;
        TextView tv_time_text;

        /**
         * Looks up the two text views once when the holder is created, so binding does not search
         * the view tree again.
         */
        public MyViewHolder(View convertView) {
            super(convertView);

            tv_date_text = (TextView) convertView.findViewById(R.id.tv_date_text);
            tv_time_text = (TextView) convertView.findViewById(R.id.tv_time_text);
        }
    }
}

/*
 * Lists truck models as "model  carlength米" rows and colours the row at selectItem orange and all
 * others black.
 */
package com.brilalix.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.CityBean;

import java.util.List;

/**
 * 车型选择列表的适配器，选中的一行文字为橙色
 */
public class TrucksModelAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityBean.SonBean> mDatas;
    // Row 0 starts selected, matching the first-model default the join screen keeps as its
    // pending choice.
    private int selectItem = 0;

    public TrucksModelAdapter(Context context, List<CityBean.SonBean> data) {
        mContext = context;
        mDatas = data;
    }

    /**
     * Only stores the index; the list redraws with the new colour after notifyDataSetChanged. An
     * index outside the list leaves every row black.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; a new one is inflated only when no old row is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trucks_model, parent, false);
        }
        TextView tv_trucks_model_txt = (TextView) convertView.findViewById(R.id.tv_trucks_model_txt);
        // Model "X" with carlength "4.2" shows as "X  4.2米", with two spaces between.
        tv_trucks_model_txt.setText(mDatas.get(position).getModel() + "  " + mDatas.get(position).getCarlength() + "米");
        // Both branches set a colour because a recycled row may still carry orange from an earlier
        // position.
        if (position == selectItem) {
            tv_trucks_model_txt.setTextColor(mContext.getResources().getColor(R.color.text_orange));
        } else {
            tv_trucks_model_txt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}

/*
 * Shows an order's AfterBean route points in a popup-style list for display only. Each row has a
 * marker icon, with the point's Endindex and its address in two separate text views. Unlike
 * NaviAddressListPopAdapter, it attaches no click listener and reports nothing back to the caller.
 */
package com.brilalix.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.List;

public class PathListPopAdapter extends RecyclerView.Adapter<PathListPopAdapter.MyViewHolder> {
    /**
     * Filled with the default display's metrics in the constructor.
     */
    DisplayMetrics dm;
    private Context mContext;
    private List<TakeOrdersBean.AfterBean> mDatas;

    //构造方法中传入数据
    public PathListPopAdapter(Context context, List<TakeOrdersBean.AfterBean> data) {
        mContext = context;
        mDatas = data;
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //当RecyclerView需要一个ViewHolder的时候，将根据当前类中提供的onCreateViewHolder方法构建
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_path_list_pop, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //根据位置给holder中的视图写入数据  这里注意由于需要复用holder所以要实时写入对应数据
        if (position == 0) {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_02);
        } else {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_03);
        }
        // Endindex and address are bound to separate text views here, rather than joined into one
        // string as in PathListAdapter.
        holder.tv_path_point_txt.setText(mDatas.get(position).getEndindex());
        holder.tv_path_point_txt2.setText(mDatas.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        //返回集合的size
        return mDatas.size();
    }

    /**
     * 定义内部class，绑定实例控件
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_path_point_img;
        TextView tv_path_point_txt;
        TextView tv_path_point_txt2;

        public MyViewHolder(View itemView) {
            //在构造函数中，绑定含有的控件，通过itemView findView查询
            super(itemView);
            iv_path_point_img = (ImageView) itemView.findViewById(R.id.iv_path_point_img);
            tv_path_point_txt = (TextView) itemView.findViewById(R.id.tv_path_point_txt);
            tv_path_point_txt2 = (TextView) itemView.findViewById(R.id.tv_path_point_txt2);

        }
    }
}

/*
 * Binds a display-only list of TakeOrdersBean3 path points. Each row shows a marker icon and the
 * point's path name with its detail in full-width parentheses. No click handling is attached, so
 * the rows are not interactive.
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
import com.brilalix.driver.bean.TakeOrdersBean3;

import java.util.List;

/**
 * 路线列表的适配器绑定
 */
public class PathListAdapter3 extends RecyclerView.Adapter<PathListAdapter3.MyViewHolder> {
    private Context mContext;
    private List<TakeOrdersBean3.PathBean> mDatas;
    /**
     * Filled with the default display's metrics when the adapter is built.
     */
    DisplayMetrics dm;

    //构造方法中传入数据
    public PathListAdapter3(Context context, List<TakeOrdersBean3.PathBean> data) {
        mContext = context;
        mDatas = data;
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //当RecyclerView需要一个ViewHolder的时候，将根据当前类中提供的onCreateViewHolder方法构建
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_path_list, parent, false);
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
        // For example, path name "A" and detail "B" display as "A（B）".
        holder.tv_path_point_txt.setText(mDatas.get(position).getPath_name() + "（" + mDatas.get(position).getPath_detail() + "）");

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

        public MyViewHolder(View itemView) {
            //在构造函数中，绑定含有的控件，通过itemView findView查询
            super(itemView);
            iv_path_point_img = (ImageView) itemView.findViewById(R.id.iv_path_point_img);
            tv_path_point_txt = (TextView) itemView.findViewById(R.id.tv_path_point_txt);
        }
    }
}

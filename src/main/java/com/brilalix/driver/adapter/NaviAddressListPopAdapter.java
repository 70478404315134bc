/*
 * Shows an order's route points in a popup list and reports the tapped point back to the caller.
 * Each row has a marker icon, the point's Endindex text and its address in separate text views.
 * The caller supplies both the points and an OnItemClickListener at construction. A row tap hands
 * that row's AfterBean to onItemClick, and the caller decides what to do with it.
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

public class NaviAddressListPopAdapter extends RecyclerView.Adapter<NaviAddressListPopAdapter.MyViewHolder> {
    /**
     * Filled with the default display's metrics in the constructor.
     */
    DisplayMetrics dm;
    private Context mContext;
    private List<TakeOrdersBean.AfterBean> mDatas;
    private OnItemClickListener onItemClickListener;

    //构造方法中传入数据
    public NaviAddressListPopAdapter(Context context, List<TakeOrdersBean.AfterBean> data, OnItemClickListener onItemClickListener) {
        mContext = context;
        mDatas = data;
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This listener is called on every row tap without a null check, so the caller must supply
        // one.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //当RecyclerView需要一个ViewHolder的时候，将根据当前类中提供的onCreateViewHolder方法构建
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_navi_address_list_pop, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //根据位置给holder中的视图写入数据  这里注意由于需要复用holder所以要实时写入对应数据
        if (position == 0) {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_02);
        } else {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_03);
        }
        holder.tv_path_point_txt.setText(mDatas.get(position).getEndindex());
        holder.tv_path_point_txt2.setText(mDatas.get(position).getAddress());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up with the position captured at bind time and passed as is
                // to the caller's listener.
                onItemClickListener.onItemClick(mDatas.get(position));
            }
        });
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
        /**
         * The whole inflated row is kept, so a tap anywhere on the row counts as a click.
         */
        View rootView;

        public MyViewHolder(View itemView) {
            //在构造函数中，绑定含有的控件，通过itemView findView查询
            super(itemView);
            rootView = itemView;
            iv_path_point_img = (ImageView) itemView.findViewById(R.id.iv_path_point_img);
            tv_path_point_txt = (TextView) itemView.findViewById(R.id.tv_path_point_txt);
            tv_path_point_txt2 = (TextView) itemView.findViewById(R.id.tv_path_point_txt2);
        }
    }

    /**
     * Implemented by the caller to receive the route point the user picked from the popup.
     */
    public interface OnItemClickListener {
        void onItemClick(TakeOrdersBean.AfterBean afterBean);
    }
}

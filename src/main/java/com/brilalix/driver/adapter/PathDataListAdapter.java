/*
 * Lists one order's route points and is nested inside each order row of
 * MyOrdersRecyclerViewAdapter. Each row shows a marker icon and the point's Endindex with its
 * address in full-width parentheses. A tap on any point opens TakeOrdersDetailActivity for the
 * owning order, which is passed in at construction. The tap does not open anything for the tapped
 * point alone.
 */
package com.brilalix.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.List;

public class PathDataListAdapter extends RecyclerView.Adapter<PathDataListAdapter.MyViewHolder> {
    private Context mContext;
    private List<TakeOrdersBean.AfterBean> mDatas;
    private DisplayMetrics dm;
    /**
     * This is the order that owns the listed points, and every row's click sends this same bean.
     */
    private TakeOrdersBean toBean;

    //构造方法中传入数据
    public PathDataListAdapter(Context context, List<TakeOrdersBean.AfterBean> data, TakeOrdersBean _toBean) {
        mContext = context;
        mDatas = data;
        toBean = _toBean;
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
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //根据位置给holder中的视图写入数据  这里注意由于需要复用holder所以要实时写入对应数据
        if (position == 0) {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_02);
        } else {
            holder.iv_path_point_img.setImageResource(R.mipmap.driver_03);
        }
        // For example, Endindex "A" and address "B" display as "A（B）" with full-width parentheses.
        holder.tv_path_point_txt.setText(mDatas.get(position).getEndindex() + "（" + mDatas.get(position).getAddress() + "）");
        holder.rl_path_point_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent1 = new Intent(mContext, TakeOrdersDetailActivity.class);
                // Every point sends the same order bean, so tapping any row in one order's list
                // opens the same detail screen.
                intent1.putExtra("TakeOrdersBean", toBean);
                mContext.startActivity(intent1);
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
        RelativeLayout rl_path_point_btn;
        ImageView iv_path_point_img;
        TextView tv_path_point_txt;

        public MyViewHolder(View itemView) {
            //在构造函数中，绑定含有的控件，通过itemView findView查询
            super(itemView);
            rl_path_point_btn = (RelativeLayout) itemView.findViewById(R.id.rl_path_point_btn);
            iv_path_point_img = (ImageView) itemView.findViewById(R.id.iv_path_point_img);
            tv_path_point_txt = (TextView) itemView.findViewById(R.id.tv_path_point_txt);
        }
    }
}

/*
 * Lists an order's route points the way PathDataListAdapter does, but a tap only opens the order
 * when login state and user type allow it. Both values are read from WXApplication.UserPF at tap
 * time. A logged-in user of type "1" opens TakeOrdersDetailActivity with the owning order. Types
 * "0", "2" and "3" go to DriverJoinActivity with their type as an extra. Any other type, and any
 * logged-out user, gets a login prompt and is sent to LoginActivity.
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

import cn.trinea.android.common.util.ToastUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.List;

/**
 * 路线列表的适配器绑定
 */
public class PathListAdapter extends RecyclerView.Adapter<PathListAdapter.MyViewHolder> {
    private Context myContext;
    DisplayMetrics dm;
    private List<TakeOrdersBean.AfterBean> mDatas;
    /**
     * This is the order that owns the points and is the only bean sent to the detail screen.
     */
    private TakeOrdersBean toBean;

    //构造方法中传入数据
    public PathListAdapter(Context context, List<TakeOrdersBean.AfterBean> data, TakeOrdersBean _toBean) {
        myContext = context;
        mDatas = data;
        toBean = _toBean;
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //当RecyclerView需要一个ViewHolder的时候，将根据当前类中提供的onCreateViewHolder方法构建
        View view = LayoutInflater.from(myContext).inflate(R.layout.item_path_list, parent, false);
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
        // For example, Endindex "A" and address "B" display as "A（B）".
        holder.tv_path_point_txt.setText(mDatas.get(position).getEndindex() + "（" + mDatas.get(position).getAddress() + "）");
        holder.rl_path_point_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is checked first, and readUserType is read only when readLogin
                // returns true.
                if (WXApplication.UserPF.readLogin()) {
                    switch (WXApplication.UserPF.readUserType()) {
                        case "0":
                            // Type "0" is sent to the join screen carrying "0" under
                            // intent_user_type.
                            Intent intent_0 = new Intent(myContext, DriverJoinActivity.class);
                            intent_0.putExtra("intent_user_type", "0");
                            myContext.startActivity(intent_0);
                            break;
                        case "1":
                            // Only type "1" reaches the order detail screen, and it receives the
                            // whole order rather than the tapped point.
                            Intent intent1 = new Intent(myContext, TakeOrdersDetailActivity.class);
                            intent1.putExtra("TakeOrdersBean", toBean);
                            myContext.startActivity(intent1);
                            break;
                        case "2":
                            // Type "2" goes to the same join screen as type "0", told apart only
                            // by the "2" extra.
                            Intent intent_2 = new Intent(myContext, DriverJoinActivity.class);
                            intent_2.putExtra("intent_user_type", "2");
                            myContext.startActivity(intent_2);
                            break;
                        case "3":
                            // Type "3" is first shown a prompt asking the user to join (加盟), and
                            // then the join screen opens with "3" as the extra.
                            ToastUtils.show(myContext, "请您先加盟");
                            Intent intent_3 = new Intent(myContext, DriverJoinActivity.class);
                            intent_3.putExtra("intent_user_type", "3");
                            myContext.startActivity(intent_3);
                            break;
                        default:
                            // Any unlisted type, for example "4", gets the same login prompt and
                            // screen as a user who is not logged in.
                            ToastUtils.show(myContext, "请您登录");
                            Intent intent_login = new Intent(myContext, LoginActivity.class);
                            myContext.startActivity(intent_login);
                            break;
                    }
                } else {
                    // Users who are not logged in never reach the type check and always land on
                    // LoginActivity.
                    ToastUtils.show(myContext, "请您登录");
                    Intent intent1 = new Intent(myContext, LoginActivity.class);
                    myContext.startActivity(intent1);
                }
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

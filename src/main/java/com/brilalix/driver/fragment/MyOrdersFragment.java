/*
 * Shows a driver's orders in two tabs, ongoing and completed, each a RecyclerView inside its own
 * pull-to-refresh layout. A pull resets the visible tab's page to 1 and a load-more raises it.
 * Both then reach initData, which requests that page for the selected tab, builds each order's
 * stop list, sorts the orders into the two lists by their type code, stores them through a
 * database helper and redraws the adapters. The type field is shared state: the click handler sets
 * it, and the lifecycle methods, refresh callbacks and reply handler all read it to pick the page
 * and the list. Tab clicks switch tabs only for a logged-in user of type "1"; other users are sent
 * to the join or login screens.
 */
package com.brilalix.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.adapter.MyOrdersRecyclerViewAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.database.DBOperationHelper;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyOrdersFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private View theView;
    private Context theContext;
    /**
     * Holds the single instance that getInstance hands out; being static, it keeps the fragment
     * and its fields (both lists, the page counters and the selected tab) reachable across any
     * views it later creates.
     */
    private static MyOrdersFragment myOrdersFragment = null;

    private TextView tv_order_ongoing, tv_order_completed;
    private CustomProgressDialog mDialog;
    private BGARefreshLayout bgarl_ongoing_refresh_layout, bgarl_completed_refresh_layout;
    private RecyclerView rv_ongoing_data_list, rv_completed_data_list;
    private MyOrdersRecyclerViewAdapter myORVAdapter1, myORVAdapter2;
    private ImageView iv_no_network_img;
    private View index_top_head;
    /**
     * The adapters are built over these exact list objects, so loads change them in place with
     * clear and add; assigning a new list here would leave the adapters showing the old one.
     */
    private List<TakeOrdersBean> myOngoingDataList = new ArrayList<>();
    private List<TakeOrdersBean> myCompletedDataList = new ArrayList<>();

    /**
     * Next page to request for each tab, starting at 1; refresh resets it, load-more increments
     * it, and an empty reply for a later page steps it back.
     */
    private int page1 = 1, page2 = 1;
    /**
     * Every branch tests for 1 and treats anything else as the completed tab; the click handler
     * sets only 1 or 2, and the value is also sent with the page in each request.
     */
    private int type = 1; //进行中或者已完成

    /**
     * Returns one shared fragment, creating it on the first call; the second null check inside the
     * class lock stops two threads that both passed the first check from each creating one.
     */
    public static MyOrdersFragment getInstance() {
        if (myOrdersFragment == null) {
            synchronized (MyOrdersFragment.class) {
                if (myOrdersFragment == null) {
                    myOrdersFragment = new MyOrdersFragment();
                }
            }
        }
        return myOrdersFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        theView = inflater.inflate(R.layout.fragment_my_orders, null);
        // Set before initView, which hands this context to the dialog, the layout managers, the
        // adapters and the refresh headers.
        theContext = getActivity();
        // The white status bar and the visible top head view apply only on Lollipop and later;
        // below that the head view keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            index_top_head = theView.findViewById(R.id.index_top_head);
            index_top_head.setVisibility(View.VISIBLE);
        }
        initView();
        return theView;
    }

    /**
     * Decodes a URL-style string: '+' becomes a space and each '%' plus two hex digits becomes the
     * char of that value. The chars are then re-read as ISO-8859-1 bytes and decoded as UTF-8, so
     * a multi-byte sequence sent as escapes comes back as one char. For "a+b%41" the loop builds
     * "a bA", which is all ASCII and is returned unchanged.
     */
    public static String utf8Togb2312(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '+':
                    sb.append(' ');
                    break;
                case '%':
                    try {
                        // Parses the two chars after '%' as hex. Non-hex digits become an
                        // IllegalArgumentException, and a '%' with fewer than two chars after it
                        // makes substring throw instead.
                        sb.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    // Skips the two digits just consumed; the loop's own increment then moves past
                    // the second one.
                    i += 2;
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        String result = sb.toString();
        String res = null;
        try {
            // Chars above 0xFF cannot map to a single byte here and come out as '?'. A failed
            // conversion leaves res null, and null is what gets returned.
            byte[] inputBytes = result.getBytes("8859_1");
            res = new String(inputBytes, "UTF-8");
        } catch (Exception e) {
        }
        return res;
    }

    private void initView() {

        tv_order_ongoing = (TextView) theView.findViewById(R.id.tv_order_ongoing);
        tv_order_ongoing.setOnClickListener(this);
        tv_order_completed = (TextView) theView.findViewById(R.id.tv_order_completed);
        tv_order_completed.setOnClickListener(this);

        //加载dialog
        mDialog = new CustomProgressDialog(theContext);
        rv_ongoing_data_list = (RecyclerView) theView.findViewById(R.id.rv_ongoing_data_list);
        rv_ongoing_data_list.setLayoutManager(new LinearLayoutManager(theContext));
        rv_completed_data_list = (RecyclerView) theView.findViewById(R.id.rv_completed_data_list);
        rv_completed_data_list.setLayoutManager(new LinearLayoutManager(theContext));

        // Each adapter is bound to its own list and is never replaced, so notifyDataSetChanged in
        // initData is enough to redraw it.
        myORVAdapter1 = new MyOrdersRecyclerViewAdapter(theContext, myOngoingDataList, 1);
        rv_ongoing_data_list.setAdapter(myORVAdapter1);
        myORVAdapter2 = new MyOrdersRecyclerViewAdapter(theContext, myCompletedDataList, 2);
        rv_completed_data_list.setAdapter(myORVAdapter2);

        bgarl_ongoing_refresh_layout = (BGARefreshLayout) theView.findViewById(R.id.bgarl_ongoing_refresh_layout);
        // Both layouts share this fragment as their delegate. The callbacks ignore which layout
        // called and use type to pick the tab's page, scroll target and list.
        bgarl_ongoing_refresh_layout.setDelegate(this);
        bgarl_ongoing_refresh_layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(theContext, true));
        bgarl_completed_refresh_layout = (BGARefreshLayout) theView.findViewById(R.id.bgarl_completed_refresh_layout);
        bgarl_completed_refresh_layout.setDelegate(this);
        bgarl_completed_refresh_layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(theContext, true));
        iv_no_network_img = (ImageView) theView.findViewById(R.id.iv_no_network_img);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a refresh on the visible tab each time the fragment resumes. The layout calls
        // back into onBGARefreshLayoutBeginRefreshing, which resets that tab's page to 1 and loads
        // it.
        if (1 == type) {
            bgarl_ongoing_refresh_layout.beginRefreshing();
        } else {
            bgarl_completed_refresh_layout.beginRefreshing();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the white status bar whenever the fragment is shown or hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    private void initData() {

        // Shown before the login check so that both branches can dismiss it: onAfter does so on
        // the request path, and the else branch does so otherwise.
        mDialog.show();
        // A request goes out only when the user is marked logged in and a session key is stored;
        // otherwise both lists are emptied.
        if (WXApplication.UserPF.readLogin() && !StringUtils.isEmpty(WXApplication.UserPF.readSessionKey())) {
            String page_str;
            if (1 == type) {
                page_str = "" + page1;
            } else {
                page_str = "" + page2;
            }

            Log.e("asdf","initData: ssssss"+WXApplication.UserPF.readUserId(), null);
            // Sends the selected tab's page and type. onError or onResponse runs first, then
            // onAfter, which does the shared cleanup.
            AppAction.getInstance().getMyOrdersList(page_str, "" + type, new JsonCallback() {
                // Set only by onError, so onAfter can tell a failed request from a reply that held
                // no ongoing orders.
                private boolean failed;

                @Override
                public void onError(Call call, Exception e, int id) {
                    failed = true;
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    LogUtils.logE("我的接单列表app", response.toString());
                    // The reply object's "order_list" field is read as a JSON string and parsed
                    // into order beans.
                    String my_order_list_json_str = FastJsonUtils.getStr(response.getObj(), "order_list");
                    List<TakeOrdersBean> datasList = FastJsonUtils.getObjectsList(my_order_list_json_str, TakeOrdersBean.class);
                    if (datasList != null && datasList.size() > 0) {
                        for (int i = 0; i < datasList.size(); i++) {

                            // Builds each order's full stop list: the start address first, then
                            // the stops parsed from its "after" JSON, then the end address. An
                            // order with two intermediate stops ends up with four entries: start,
                            // stop one, stop two, end.
                            TakeOrdersBean.AfterBean aBean = new TakeOrdersBean.AfterBean(datasList.get(i).getStartAddress(), datasList.get(i).getStartAddressDesc(), datasList.get(i).getAlat(), datasList.get(i).getAlng());
                            datasList.get(i).getAfterX().add(0, aBean);

                            List<TakeOrdersBean.AfterBean> afterList = FastJsonUtils.getObjectsList(datasList.get(i).getAfter(), TakeOrdersBean.AfterBean.class);
                            datasList.get(i).getAfterX().addAll(afterList);

                            TakeOrdersBean.AfterBean aBean1 = new TakeOrdersBean.AfterBean(datasList.get(i).getEndAddress(), datasList.get(i).getEndAddressDesc(), datasList.get(i).getBlat(), datasList.get(i).getBlng());
                            datasList.get(i).getAfterX().add(aBean1);

                        }
                    }

                    // A first-page load empties only the list of the tab that asked for it.
                    if (1 == type && 1 == page1) {
                        myOngoingDataList.clear();
                    }
                    if (2 == type && 1 == page2) {
                        myCompletedDataList.clear();
                    }

                    // Each order is routed by its own type code, not by the tab that asked. Code
                    // "2" goes to the completed list, "3" goes to neither list, and any other code
                    // goes to the ongoing list. Every order kept is also written through the
                    // database helper.
                    for (TakeOrdersBean toBean : datasList) {
                        if (toBean != null && !"3".equals(toBean.getType()) && !"2".equals(toBean.getType())) {
                            myOngoingDataList.add(toBean);
                            DBOperationHelper.getInstance().insertMyOrderData(theContext, toBean);
                            // An ongoing order with code "5" has its id saved as the track id; if
                            // several orders have that code, the last one in the reply wins.
                            if ("5".equals(toBean.getType())) {
                                WXApplication.UserPF.saveAMapTrackID(toBean.getId());
                            }
                        }
                        if (toBean != null && "2".equals(toBean.getType())) {
                            myCompletedDataList.add(toBean);
                            DBOperationHelper.getInstance().insertMyOrderData(theContext, toBean);
                        }
                    }

                    // An empty reply for a later page means there is no more data, so the counter
                    // steps back. With page1 at 3 and nothing returned, page1 goes back to 2, and
                    // the next load-more requests page 3 again.
                    if (1 == type && 1 != page1 && (datasList == null || datasList.size() == 0)) {
                        ToastUtils.show(theContext, "没有更多数据了");
                        page1--;
                    }
                    if (2 == type && 1 != page2 && (datasList == null || datasList.size() == 0)) {
                        ToastUtils.show(theContext, "没有更多数据了");
                        page2--;
                    }


                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Both layouts are stopped because the callback does not track which one
                    // started the request.
                    bgarl_ongoing_refresh_layout.endLoadingMore();
                    bgarl_ongoing_refresh_layout.endRefreshing();
                    bgarl_completed_refresh_layout.endLoadingMore();
                    bgarl_completed_refresh_layout.endRefreshing();
                    myORVAdapter1.notifyDataSetChanged();
                    myORVAdapter2.notifyDataSetChanged();
                    mDialog.dismiss();

                    // With no ongoing orders left, the stored track id, real price and upload time
                    // are reset to empty strings. A failed request says nothing of the orders, so
                    // it keeps them.
                    if (!failed && myOngoingDataList != null && myOngoingDataList.size() == 0) {
                        WXApplication.UserPF.saveAMapTrackID("");
                        WXApplication.UserPF.saveOrderRealPrice("");
                        WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    }
                }
            });
        } else {
            // Logged out: no callback will run, so both lists are emptied and both layouts stopped
            // here before the user is asked to log in.
            myOngoingDataList.clear();
            myCompletedDataList.clear();
            bgarl_ongoing_refresh_layout.endLoadingMore();
            bgarl_ongoing_refresh_layout.endRefreshing();
            bgarl_completed_refresh_layout.endLoadingMore();
            bgarl_completed_refresh_layout.endRefreshing();
            myORVAdapter1.notifyDataSetChanged();
            myORVAdapter2.notifyDataSetChanged();
            mDialog.dismiss();
            ToastUtils.show(theContext, "请您登录");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not stay on screen after the fragment is destroyed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts the visible tab from page 1 and scrolls its list to the
        // top. The list itself is cleared only when the first-page reply arrives.
        if (1 == type) {
            page1 = 1;
            rv_ongoing_data_list.smoothScrollToPosition(0);
        } else {
            page2 = 1;
            rv_completed_data_list.smoothScrollToPosition(0);
        }
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // doInBackground does nothing. The task only defers the page increment and the load to
        // onPostExecute on the main thread, after this callback has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (1 == type) {
                    page1++;
                } else {
                    page2++;
                }
                initData();
            }
        }.execute();
        // Returning true keeps the layout in its loading-more state until onAfter or the
        // logged-out branch ends it.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only a logged-in user of type "1" can switch tabs. Types "0", "2" and "3" open the join
        // screen with their type passed along, and any other type, or no login, opens the login
        // screen.
        if (WXApplication.UserPF.readLogin()) {//已登录
            switch (WXApplication.UserPF.readUserType()) {
                //非加盟
                case "0":
                    Intent intent = new Intent(theContext, DriverJoinActivity.class);
                    intent.putExtra("intent_user_type", "0");
                    startActivity(intent);
                    break;
                case "1":
                    switch (view.getId()) {
                        case R.id.tv_order_ongoing:
                            type = 1;
                            tv_order_ongoing.setTextColor(getResources().getColor(R.color.text_orange));
                            tv_order_completed.setTextColor(getResources().getColor(R.color.theme_black));
                            bgarl_ongoing_refresh_layout.setVisibility(View.VISIBLE);
                            rv_ongoing_data_list.setVisibility(View.VISIBLE);
                            bgarl_completed_refresh_layout.setVisibility(View.GONE);
                            rv_completed_data_list.setVisibility(View.GONE);
                            // A refresh starts only when the chosen tab has no orders yet, so
                            // returning to a tab that already has orders keeps its rows and its
                            // page.
                            if (myOngoingDataList.size() == 0) {
                                bgarl_ongoing_refresh_layout.beginRefreshing();
                            }
                            break;
                        case R.id.tv_order_completed:
                            type = 2;
                            tv_order_ongoing.setTextColor(getResources().getColor(R.color.theme_black));
                            tv_order_completed.setTextColor(getResources().getColor(R.color.text_orange));
                            bgarl_ongoing_refresh_layout.setVisibility(View.GONE);
                            rv_ongoing_data_list.setVisibility(View.GONE);
                            bgarl_completed_refresh_layout.setVisibility(View.VISIBLE);
                            rv_completed_data_list.setVisibility(View.VISIBLE);
                            if (myCompletedDataList.size() == 0) {
                                bgarl_completed_refresh_layout.beginRefreshing();
                            }
                            break;
                        // initView registers only the two tab views with this listener, so this
                        // branch runs only if some other view is given it.
                        default:
                            ToastUtils.show(theContext, "请您登录");
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent1);
                            break;
                    }
                    break;
                case "2":
                    Intent intent1 = new Intent(theContext, DriverJoinActivity.class);
                    intent1.putExtra("intent_user_type", "2");
                    startActivity(intent1);
                    break;
                case "3":
                    ToastUtils.show(theContext, "请您先加盟");
                    Intent intent12 = new Intent(theContext, DriverJoinActivity.class);
                    intent12.putExtra("intent_user_type", "3");
                    startActivity(intent12);
                    break;
                default:
                    ToastUtils.show(theContext, "请您登录");
                    Intent intent11 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent11);
                    break;
            }
        } else {//未登录
            ToastUtils.show(theContext, "请您登录");
            Intent intent11 = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent11);
        }


    }
}

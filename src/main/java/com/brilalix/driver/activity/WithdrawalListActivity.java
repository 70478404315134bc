/*
 * Shows the driver's withdrawal history as a paged list with pull-to-refresh and load-more. Rows
 * live in myDataList, which the adapter reads directly. The field page is the one cursor shared by
 * the refresh and load-more callbacks and by the network callback. Every fetch goes through
 * getOutMoneyList, which clears the list on page 1 and appends otherwise; its onAfter always ends
 * both spinners and redraws the rows. Tapping a row opens that record's URL in a browser screen.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.adapter.UserWithdrawalRecyclerViewAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.UserWithdrawalBean;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CustomProgressDialog;
import com.brilalix.driver.weight.PRogDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WithdrawalListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    /**
     * The adapter reads this same list, so rows change only by mutating it and then notifying the
     * adapter.
     */
    private List<UserWithdrawalBean> myDataList = new ArrayList<>();
    private UserWithdrawalRecyclerViewAdapter myUWRVAdapter;
    /**
     * 1-based page number sent to the server. Load-more raises it before fetching, and a failure
     * or an empty page lowers it back.
     */
    private int page = 1;
    private CustomProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with this
        // content view already in place.
        setContentView(R.layout.activity_withdrawal_list);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mDialog = new CustomProgressDialog(this);
        mRecyclerView = this.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myUWRVAdapter = new UserWithdrawalRecyclerViewAdapter(this, myDataList, new UserWithdrawalRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserWithdrawalBean userWithdrawalBean) {
                // Raises a shared progress dialog before starting the detail screen. That screen
                // gets its title through an extra and the record's URL as intent data.
                PRogDialog.showProgressDialog(theContext, "加载中...");
                Intent intent_web = new Intent(theContext, BrowserActivity2.class);
                intent_web.putExtra("top_center_title_str", "提现记录详情");
                intent_web.setData(Uri.parse(userWithdrawalBean.getUrl()));
                startActivity(intent_web);
            }
        });
        mRecyclerView.setAdapter(myUWRVAdapter);
        mRefreshLayout = this.findViewById(R.id.m_refreshLayout);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        tv_top_center_title.setText("提现记录");
        getOutMoneyList();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Requests the current page. On page 1 the list is cleared first, so the results replace the
     * rows rather than being appended.
     */
    private void getOutMoneyList() {
        if (1 == page) {
            myDataList.clear();
        }
        AppAction.getInstance().getOutMoneyList("" + page, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
                // A failed load-more undoes its page++, so the next pull asks for that page again.
                if (1 != page) {
                    page--;
                }
            }

            @Override
            public void onResponse(BaseJsonEntity jsonMsg, int id) {
                if ((jsonMsg != null) && ("200".equals(jsonMsg.getCode()))) {
                    LogUtils.logE("获取用户提现列表app", jsonMsg.getObj());
                    List<UserWithdrawalBean> datasList = FastJsonUtils.getObjectsList(jsonMsg.getObj(), UserWithdrawalBean.class);
                    myDataList.addAll(datasList);
                    // An empty later page means the end was reached. For example, when page 3
                    // returns no rows, page goes back to 2, so the next load-more asks for 3
                    // again. An empty first page is simply shown as an empty list.
                    if ((1 != page) && ((datasList == null) || (datasList.size() <= 0))) {
                        ToastUtils.show(theContext, "没有更多数据了");
                        page--;
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // Runs after both success and error, so the refresh header and load-more footer
                // are always closed and the adapter sees whatever the list now holds.
                super.onAfter(id);
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
                myUWRVAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1; the extra clear here empties the rows at once, before the response
        // arrives, and tells the list so.
        page = 1;
        myDataList.clear();
        myUWRVAdapter.notifyDataSetChanged();
        getOutMoneyList();
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The empty background step only defers the increment and fetch to onPostExecute on the
        // main thread. By then this method has returned true, so the layout shows its load-more
        // footer until onAfter ends it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void res) {
                page++;
                getOutMoneyList();
            }
        }.execute();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}

/*
 * Shows a pull-to-refresh list of MoreTimeBean rows under the title 更多时长. initView connects the
 * RecyclerView to an adapter over myDataList and makes this activity the refresh layout's
 * delegate, then fills the list once; each pull-to-refresh fills it again the same way.
 */
package com.brilalix.driver.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.brilalix.driver.R;
import com.brilalix.driver.adapter.MoreTimeListRecyclerViewAdapter;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.MoreTimeBean;
import com.brilalix.driver.weight.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多时长列表
 */
public class MoreTimeListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    private CustomProgressDialog mDialog;
    /**
     * Handed to the adapter's constructor in initView and afterwards refilled in place by
     * initData, never reassigned.
     */
    private List<MoreTimeBean> myDataList = new ArrayList<>();
    private MoreTimeListRecyclerViewAdapter myMTLRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_time_list);
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        mDialog = new CustomProgressDialog(MoreTimeListActivity.this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MoreTimeListActivity.this));
        myMTLRVAdapter = new MoreTimeListRecyclerViewAdapter(MoreTimeListActivity.this, myDataList);
        mRecyclerView.setAdapter(myMTLRVAdapter);

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.m_refreshLayout);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(MoreTimeListActivity.this, true));

        // tv_top_center_title is not declared in this class; it is inherited from BaseActivity and
        // used after super.onCreate has run.
        tv_top_center_title.setText("更多时长");

        initData();
    }

    /**
     * 模拟数据
     */
    private void initData() {
        // Runs synchronously: the list is cleared and refilled with eight empty MoreTimeBean
        // objects, so repeated refreshes always leave exactly eight rows, and the refresh
        // indicator is ended and the adapter notified in the same call.
        mDialog.show();
        myDataList.clear();
        for (int i = 0; i < 8; i++) {
            myDataList.add(new MoreTimeBean());
        }
        mRefreshLayout.endRefreshing();
        myMTLRVAdapter.notifyDataSetChanged();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDialog is assigned in initView, so the null check covers destruction before that point.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

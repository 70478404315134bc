/*
 * Shows the driver's balance figures and a paged list of income entries. getUserMoneyInfo fetches
 * the balance, frozen and withdrawable amounts, caches them in WXApplication.UserPF and fills the
 * text views. It runs on create, on every resume and on the swipe-down refresh, and its onAfter
 * stops the SwipeRefreshLayout spinner. getInMoneyList asks for the page held in the shared page
 * field: the BGARefreshLayout refresh resets page to 1, load-more raises it, and every reply
 * appends to myDataList before the adapter is notified. The withdrawal button and the top-right
 * button open the bank-card withdrawal screen and the withdrawal record list.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.adapter.UserIncomeRecyclerViewAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.UserIncomeBean;
import com.brilalix.driver.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Describe：用户余额界面
 */
public class UserBalanceActivity extends BaseActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_right_text_btn; //顶部右侧按钮
    private LinearLayout ll_user_balance; //顶部整个布局
    private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新
    //余额
    private TextView tv_balance_txt;

    private TextView tv_freeze_money; //冻结金额
    private TextView tv_can_carry_money; //可提现金额
    private TextView tv_withdrawal_btn; //提现按钮

    private RecyclerView rv_user_income_list; //用户收入列表
    private UserIncomeRecyclerViewAdapter myUIRVAdapter; //适配器
    /**
     * Once handed to the adapter in onCreate, this list is only cleared or appended to, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<UserIncomeBean> myDataList = new ArrayList<>(); //数据

    private BGARefreshLayout bgarl_user_income_refresh; //刷新控件
    /**
     * 1-based page number sent to getInMoneyList; page 1 means a fresh list, higher pages are
     * appended, and a failed or empty load-more steps it back by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs
        // against this activity's content view.
        setContentView(R.layout.activity_user_balance);
        super.onCreate(savedInstanceState);

        //5.0以上修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only exists from API 21, hence the version check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.text_orange));
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        tv_balance_txt = (TextView) findViewById(R.id.tv_balance_txt);
        tv_right_text_btn = (TextView) findViewById(R.id.tv_right_text_btn);
        tv_right_text_btn.setOnClickListener(this);
        tv_right_text_btn.setText("提现记录"); //提现记录
        tv_right_text_btn.setVisibility(View.VISIBLE);

        ll_user_balance = (LinearLayout) findViewById(R.id.ll_user_balance);
        ll_user_balance.setOnClickListener(this);
        tv_freeze_money = (TextView) findViewById(R.id.tv_freeze_money);
        tv_can_carry_money = (TextView) findViewById(R.id.tv_can_carry_money);
        tv_withdrawal_btn = (TextView) findViewById(R.id.tv_withdrawal_btn);
        tv_withdrawal_btn.setOnClickListener(this);
        tv_top_center_title.setText("余额");

        rv_user_income_list = (RecyclerView) findViewById(R.id.rv_user_income_list);
        rv_user_income_list.setLayoutManager(new LinearLayoutManager(theContext));
        myUIRVAdapter = new UserIncomeRecyclerViewAdapter(theContext, myDataList);
        rv_user_income_list.setAdapter(myUIRVAdapter);

        //自定义刷新
        bgarl_user_income_refresh = (BGARefreshLayout) findViewById(R.id.bgarl_user_income_refresh);
        bgarl_user_income_refresh.setDelegate(this);
        // The true flag turns on load-more for this holder, which is what makes the layout call
        // onBGARefreshLayoutBeginLoadingMore when the list is pulled up.
        bgarl_user_income_refresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(theContext, true));

        // Both requests start here; the balance is requested again in onResume, which follows
        // onCreate, so on first launch it is fetched twice.
        getUserMoneyInfo(); //获取用户余额信息
        getInMoneyList(); //获取用户收入列表

    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {

            case R.id.ll_user_balance: //余额金额

                break;

            case R.id.tv_withdrawal_btn: //提现按钮
                intent = new Intent(this, WithdrawToBankCardActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_right_text_btn: //提现记录
                intent = new Intent(this, WithdrawalListActivity.class);
                startActivity(intent);
                break;
        }

    }

    //获取用户余额信息
    @SuppressWarnings("unchecked")
    private void getUserMoneyInfo() {

        AppAction.getInstance().getUserMoneyInfo(
                WXApplication.UserPF.readUserTel(),
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        if (response == null)
                            return;

                        // The code is compared as the string "200"; any other code leaves the
                        // previously shown figures untouched.
                        if ("200".equals(response.getCode())) {
                            //余额
                            String balance_str = FastJsonUtils.getStr(response.getObj(), "balance");
                            // The cached figures are read later by the withdrawal screen; the
                            // withdrawable amount saved below is what it prefills and uses as the
                            // upper limit.
                            WXApplication.UserPF.saveUserBalance(balance_str);
                            tv_balance_txt.setText(balance_str);

                            //冻结金额
                            String ice_money_str = FastJsonUtils.getStr(response.getObj(), "ice_money");
                            WXApplication.UserPF.saveFreezeMoney(ice_money_str);
                            // The amount is wrapped in an orange font tag followed by 元, so
                            // "12.50" shows as an orange 12.50 and then 元.
                            tv_freeze_money.setText(Html.fromHtml("<font color='#F89043'>" + ice_money_str + "</font>元"));

                            //可提现金额
                            String t_money_str = FastJsonUtils.getStr(response.getObj(), "t_money");
                            WXApplication.UserPF.saveCanDrawCashOut(t_money_str);
                            tv_can_carry_money.setText(Html.fromHtml("<font color='#F89043'>" + t_money_str + "</font>元"));

                        }
                    }


                    // 获取数据之后最后关闭刷新
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Stops the swipe-down spinner started by onRefresh, whatever the reply
                        // was.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    //获取用户收入列表
    private void getInMoneyList() {

        // Page 1 clears the list before the request is sent, so a first-page reload starts empty
        // even if the request then fails.
        if (1 == page) {
            myDataList.clear();
        }

        // The page number goes out as text, e.g. page 3 is sent as "3".
        AppAction.getInstance().getInMoneyList(
                "" + page,
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                        // A failed load-more undoes its page++, so the next one asks for that page again.
                        if (1 != page) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        if (response == null)
                            return;

                        if ("200".equals(response.getCode())) {

                            LogUtils.logE("获取用户收入列表app", response.getObj());

                            List<UserIncomeBean> datasList = FastJsonUtils.getObjectsList(response.getObj(), UserIncomeBean.class);
                            // Rows are appended for every page; page 1 already cleared the list,
                            // so it ends up holding only the new rows.
                            myDataList.addAll(datasList);

                            // An empty page past the first means the end was reached: e.g. page 3
                            // empty steps page back to 2, so the next load-more asks for page 3
                            // again.
                            if (1 != page) {
                                if (null == datasList || 0 >= datasList.size()) {
                                    ToastUtils.show(theContext, "没有更多数据了");
                                    page--;
                                }
                            }
                        }
                    }

                    // 获取数据之后最后关闭刷新
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Both indicators are ended here because this method serves both the
                        // pull-down refresh and load-more; the adapter is told about the changed
                        // list once, after the reply.
                        bgarl_user_income_refresh.endLoadingMore();
                        bgarl_user_income_refresh.endRefreshing();
                        myUIRVAdapter.notifyDataSetChanged();

                    }
                });
    }


    /*--------------------------- 刷新监听 开始--------------------------- */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Resets to the first page and clears the rows at once, so old entries vanish before the
        // reply arrives; the list then scrolls back to the top.
        page = 1;
        myDataList.clear();
        myUIRVAdapter.notifyDataSetChanged();
        getInMoneyList();
        rv_user_income_list.smoothScrollToPosition(0);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // The background step is empty; onPostExecute runs on the main thread after this callback
        // has returned, and only then raises page and requests it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                page++;
                getInMoneyList();
            }
        }.execute();

        // Returning true keeps the load-more indicator showing until onAfter in getInMoneyList
        // calls endLoadingMore.
        return true;
    }
    /*--------------------------- 刷新监听 结束--------------------------- */

    @Override
    protected void onResume() {

        // Refetches the balance whenever the screen comes back, e.g. after a withdrawal screen has
        // closed.
        super.onResume();
        getUserMoneyInfo(); //获取用户余额信息
    }

    /*--------------------------- 下拉刷新监听 开始--------------------------- */
    @Override
    public void onRefresh() {

        //获取用户余额信息
        getUserMoneyInfo();
    }
    /*--------------------------- 下拉刷新监听 结束--------------------------- */

}

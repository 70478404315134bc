/*
 * Drives the balance, income, bank-card and withdrawal screens through Robolectric against the
 * local server, logging in with one phone number at the start of each test. Income is created by
 * completing orders through the app's own request methods. Withdrawals are made either through the
 * screens or by posting userApplyReturn directly. Screens opened for a result are built by hand
 * from the recorded intent, and their result is handed back with receiveResult, so each step moves
 * from one activity to the next. The pull and openBankCardInfo helpers imitate a user's gestures
 * and repeated taps.
 */
package com.brilalix.driver;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.BankCardInfoActivity;
import com.brilalix.driver.activity.BrowserActivity2;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.SelectBankActivity;
import com.brilalix.driver.activity.SelectCityActivity;
import com.brilalix.driver.activity.UserBalanceActivity;
import com.brilalix.driver.activity.WithdrawToBankCardActivity;
import com.brilalix.driver.activity.WithdrawToWeChatActivity;
import com.brilalix.driver.activity.WithdrawalDetailActivity;
import com.brilalix.driver.activity.WithdrawalListActivity;
import com.brilalix.driver.activity.popup.WithdrawalPopActivity;
import com.brilalix.driver.adapter.UserWithdrawalRecyclerViewAdapter;
import com.brilalix.driver.bean.BankBean;
import com.brilalix.driver.bean.CityBean;
import com.brilalix.driver.bean.UserWithdrawalBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, income, bank card and withdrawals. */
public class BalanceTest extends AppTestBase {

    /**
     * The tests that complete no orders expect this account to start with 200.00 withdrawable.
     */
    private static final String TEL = "13800000001";

    /** With two completed orders: balance and income, a new bank card, part withdrawn, seen in the list and the balance. */
    @Test
    public void withdrawPartOfTheIncomeToANewBankCard() throws Exception {
        login(TEL);
        completeOrder("1");
        completeOrder("4");
        // MainActivity is built only after login has waited for the stored login, so it opens as a
        // signed-in screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The expected 263.60 is the starting 200.00 plus 30.00 and 33.60 from the two completed
        // orders, which are the two income rows asserted below.
        waitUntil(() -> text(main, R.id.tv_user_balance).equals("263.60元"));
        main.findViewById(R.id.ll_user_balance).performClick();
        // The controller is kept so that the balance screen can be paused and resumed later to
        // make it load again.
        ActivityController<UserBalanceActivity> balanceC = follow(main, UserBalanceActivity.class);
        UserBalanceActivity balance = balanceC.get();
        RecyclerView income = balance.findViewById(R.id.rv_user_income_list);
        // Both the money text and the two income rows must have arrived before the assertions that
        // follow.
        waitUntil(() -> text(balance, R.id.tv_can_carry_money).equals("263.60元") && income.getChildCount() == 2);
        assertEquals("263.60", text(balance, R.id.tv_balance_txt));
        assertEquals("0.00元", text(balance, R.id.tv_freeze_money));
        assertEquals("+30.00", text(income.getChildAt(0), R.id.tv_payments_num_txt));
        assertEquals("+33.60", text(income.getChildAt(1), R.id.tv_payments_num_txt));

        balance.findViewById(R.id.tv_withdrawal_btn).performClick();
        WithdrawToBankCardActivity withdraw = follow(balance, WithdrawToBankCardActivity.class).get();
        // The amount field is prefilled with all the withdrawable money. The stored 19-digit card
        // number is masked to its first four and last four digits around eleven asterisks.
        assertEquals("263.60", text(withdraw, R.id.et_withdrawal_amount_num));
        assertEquals("6222***********3445", text(withdraw, R.id.tv_bank_card_number_txt));
        Intent cardRequest = openBankCardInfo(withdraw);
        BankCardInfoActivity card = Robolectric.buildActivity(BankCardInfoActivity.class, cardRequest).setup().get();
        card.findViewById(R.id.tv_go_select_city_btn2).performClick();
        // The city screen was started for a result, so the test builds it from the recorded intent
        // instead of letting it open.
        Intent cityRequest = shadowOf(card).getNextStartedActivityForResult().intent;
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, cityRequest).setup().get();
        ListView cities = city.findViewById(R.id.list_view);
        // The scan starts at position 2, so the first two list items are never compared with the
        // city name.
        for (int i = 2; i < cities.getCount(); i++) {
            if ("哈尔滨".equals(((CityBean) cities.getItemAtPosition(i)).getName())) {
                shadowOf(cities).performItemClick(i);
            }
        }
        // Hands the city screen's result back to the card form, as the framework would when the
        // city screen returns.
        shadowOf(card).receiveResult(cityRequest, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        card.findViewById(R.id.tv_go_select_bank_btn).performClick();
        Intent bankRequest = shadowOf(card).getNextStartedActivityForResult().intent;
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, bankRequest).setup().get();
        ListView banks = bank.findViewById(R.id.lvfsv_bank_list);
        // Position 1 is the bank expected next, as the assertion checks, and it must be selected
        // before confirming.
        shadowOf(banks).performItemClick(1);
        assertEquals("中国建设银行", ((BankBean) banks.getItemAtPosition(1)).getName());
        bank.findViewById(R.id.tv_determine_btn).performClick();
        shadowOf(card).receiveResult(bankRequest, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("哈尔滨", text(card, R.id.tv_go_select_city_btn2));
        assertEquals("中国建设银行", text(card, R.id.tv_go_select_bank_btn));
        ((EditText) card.findViewById(R.id.et_bank_card_number)).setText("6217000011112222333");
        ((EditText) card.findViewById(R.id.et_bank_card_user_name)).setText("张三");
        // With city, bank, number and name all set, saving finishes the form. Its result is then
        // passed to the withdraw screen, which sends the update and shows the success toast.
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertTrue(card.isFinishing());
        shadowOf(withdraw).receiveResult(cardRequest, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitUntil(() -> "更新银行卡信息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("中国建设银行", text(withdraw, R.id.tv_deposit_bank_name));
        // The new 19-digit number is masked the same way: 6217, eleven asterisks, 2333.
        assertEquals("6217***********2333", text(withdraw, R.id.tv_bank_card_number_txt));
        assertEquals("张三", text(withdraw, R.id.tv_user_name_txt));

        ((EditText) withdraw.findViewById(R.id.et_withdrawal_amount_num)).setText("100");
        // Asks for 100 of the 263.60.
        withdraw.findViewById(R.id.tv_confirm_withdrawal_btn).performClick();
        waitUntil(withdraw::isFinishing);
        assertEquals("申请提现成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The test relies on resume asking the server again: 263.60 − 100 leaves 163.60 available,
        // with 100.00 frozen.
        balanceC.pause().resume();
        waitUntil(() -> text(balance, R.id.tv_balance_txt).equals("163.60"));
        assertEquals("100.00元", text(balance, R.id.tv_freeze_money));
        assertEquals("163.60元", text(balance, R.id.tv_can_carry_money));

        balance.findViewById(R.id.tv_right_text_btn).performClick();
        WithdrawalListActivity list = follow(balance, WithdrawalListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        waitUntil(() -> rows.getChildCount() == 1);
        // The single row is the application still under review, shown as a negative amount.
        assertEquals("（审核中）", text(rows.getChildAt(0), R.id.tv_payments_type_txt));
        assertEquals("-100.00", text(rows.getChildAt(0), R.id.tv_payments_num_txt));
        rows.getChildAt(0).performClick();
        BrowserActivity2 detail = follow(list, BrowserActivity2.class).get();
        assertEquals("提现记录详情", text(detail, R.id.tv_top_center_title));
        // Fetches the page the detail browser last loaded with get(), which also asserts a 200
        // answer. The page must show the full, unmasked card number.
        String page = new String(get(shadowOf((WebView) detail.findViewById(R.id.wv_browser)).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("提现金额：100.00元") && page.contains("开户银行：中国建设银行")
                && page.contains("银行卡号：6217000011112222333") && page.contains("户名：张三"));
    }

    /** Amounts over the withdrawable money and empty fields are refused; exactly all of it is allowed. */
    @Test
    public void overAmountAndEmptyFieldsAreRefused() throws Exception {
        login(TEL);
        ActivityController<UserBalanceActivity> balanceC = Robolectric.buildActivity(UserBalanceActivity.class).setup();
        UserBalanceActivity balance = balanceC.get();
        // Without completed orders only the starting 200.00 is withdrawable.
        waitUntil(() -> text(balance, R.id.tv_can_carry_money).equals("200.00元"));
        balance.findViewById(R.id.tv_withdrawal_btn).performClick();
        WithdrawToBankCardActivity withdraw = follow(balance, WithdrawToBankCardActivity.class).get();
        EditText amount = withdraw.findViewById(R.id.et_withdrawal_amount_num);
        // One cent over the withdrawable money is refused.
        amount.setText("200.01");
        withdraw.findViewById(R.id.tv_confirm_withdrawal_btn).performClick();
        assertEquals("提现金额不能高于可提现金额！", ShadowToast.getTextOfLatestToast());
        // An empty amount and a lone "." both get the same "must be greater than 0" refusal.
        amount.setText("");
        withdraw.findViewById(R.id.tv_confirm_withdrawal_btn).performClick();
        assertEquals("提现金额必须大于0！", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        withdraw.findViewById(R.id.tv_confirm_withdrawal_btn).performClick();
        assertEquals("提现金额必须大于0！", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closed the screen.
        assertFalse(withdraw.isFinishing());

        // The bank card form: each empty field, and confirming the bank list with no bank chosen.
        BankCardInfoActivity card = Robolectric.buildActivity(BankCardInfoActivity.class, openBankCardInfo(withdraw)).setup().get();
        // With every field empty, the card-number message comes first. The checks go number, then
        // bank, then name, as the following steps show.
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.et_bank_card_number)).setText("6217000011112222333");
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.tv_go_select_bank_btn).performClick();
        Intent bankRequest = shadowOf(card).getNextStartedActivityForResult().intent;
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, bankRequest).setup().get();
        // Confirming with no bank selected is refused and keeps the bank screen open.
        bank.findViewById(R.id.tv_determine_btn).performClick();
        assertEquals("请选择银行!", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        shadowOf((ListView) bank.findViewById(R.id.lvfsv_bank_list)).performItemClick(0);
        bank.findViewById(R.id.tv_determine_btn).performClick();
        shadowOf(card).receiveResult(bankRequest, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // Only the holder's name is still missing, so its message appears and the form stays open.
        card.findViewById(R.id.tv_save_bank_card_info_btn).performClick();
        assertEquals("请填写开户人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        // Nothing was sent: the balance is untouched; then exactly the withdrawable money goes through.
        balanceC.pause().resume();
        // Nothing was sent by the refused attempts: balance 200.00, frozen 0.00.
        waitUntil(() -> text(balance, R.id.tv_balance_txt).equals("200.00"));
        assertEquals("0.00元", text(balance, R.id.tv_freeze_money));
        // Exactly the withdrawable amount is accepted, so the refusal applies only to amounts
        // above it.
        amount.setText("200");
        withdraw.findViewById(R.id.tv_confirm_withdrawal_btn).performClick();
        waitUntil(withdraw::isFinishing);
        assertEquals("申请提现成功，请等待审核", ShadowToast.getTextOfLatestToast());
        balanceC.pause().resume();
        // All 200.00 has moved from available to frozen.
        waitUntil(() -> text(balance, R.id.tv_can_carry_money).equals("0.00元"));
        assertEquals("200.00元", text(balance, R.id.tv_freeze_money));
    }

    /** The withdrawal list: empty, pages of ten, the end of the list, and a refresh back to the first page. */
    @Test
    public void withdrawalListPagesToTheEnd() throws Exception {
        login(TEL);
        WithdrawalListActivity list = Robolectric.buildActivity(WithdrawalListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        BGARefreshLayout refresh = list.findViewById(R.id.m_refreshLayout);
        // Loading more on an empty list ends with the end-of-list toast and no rows.
        pull(refresh, rows, false);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getItemCount());

        // Eleven withdrawals of 1 元 each, applied for as the withdrawal screen posts them.
        AppAction a = AppAction.getInstance();
        // call() asserts a 200 answer for each of the eleven applications.
        for (int i = 0; i < 11; i++) {
            call(cb -> a.userApplyReturn(TEL, "1.0", "102", "6222020200112233445", TEL, "1", "张师傅", cb));
        }
        // A refresh loads the first page of ten.
        pull(refresh, rows, true);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        // The failed load-more gets the network toast; afterwards the base URL points back at the
        // server.
        offline(() -> pull(refresh, rows, false));
        // Clearing the toast first lets the null assertion below prove that the retry raised no
        // toast.
        ShadowToast.reset();
        // Loading more asks again for the page that failed and adds the eleventh row.
        pull(refresh, rows, false);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The next page is empty, so the end-of-list toast appears and the count stays at 11.
        pull(refresh, rows, false);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows.getAdapter().getItemCount());
        // The refresh replaces the list with the first page instead of appending to it: 10, not
        // 21.
        pull(refresh, rows, true);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);

        // A row that showed an application under review, bound again to a paid one, loses the orange.
        UserWithdrawalBean pending = new UserWithdrawalBean();
        pending.setType("0");
        UserWithdrawalBean paid = new UserWithdrawalBean();
        paid.setType("1");
        // The adapter is built directly from two beans. One holder is bound to type "0" and then
        // to type "1", as a recycled row would be.
        RecyclerView.Adapter adapter = new UserWithdrawalRecyclerViewAdapter(list, Arrays.asList(pending, paid), null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("成功", text(row.itemView, R.id.tv_payments_type_txt));
        // After the rebind, the text colour is the plain 0xFF333333.
        assertEquals(0xFF333333, ((TextView) row.itemView.findViewById(R.id.tv_payments_type_txt)).getCurrentTextColor());
    }

    /** The income list pages like the withdrawal list, and a page that failed on the network is asked for again. */
    @Test
    public void incomeListAsksAgainForAPageThatFailed() throws Exception {
        login(TEL);
        // Eleven orders give eleven income rows, one more than a page.
        for (String id : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"}) {
            completeOrder(id);
        }
        UserBalanceActivity balance = Robolectric.buildActivity(UserBalanceActivity.class).setup().get();
        RecyclerView rows = balance.findViewById(R.id.rv_user_income_list);
        BGARefreshLayout refresh = balance.findViewById(R.id.bgarl_user_income_refresh);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        // The same failed load-more as in the withdrawal list, followed by a retry that brings the
        // eleventh row.
        offline(() -> pull(refresh, rows, false));
        pull(refresh, rows, false);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
    }

    /** The withdrawal pop-up (registered, started explicitly) leads to WeChat or bank card; the detail screen opens. */
    @Test
    public void withdrawalPopLeadsToEitherWithdrawScreen() throws Exception {
        login(TEL);
        UserBalanceActivity balance = Robolectric.buildActivity(UserBalanceActivity.class).setup().get();
        waitUntil(() -> text(balance, R.id.tv_can_carry_money).equals("200.00元"));
        Intent popIntent = new Intent(balance, WithdrawalPopActivity.class);
        // Checks that the manifest declares the pop-up, since it is started with an explicit
        // intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(popIntent, 0));

        WithdrawalPopActivity pop = Robolectric.buildActivity(WithdrawalPopActivity.class, popIntent).setup().get();
        // The pop-up shows the amount without the 元 suffix used on the balance screen.
        assertEquals("200.00", text(pop, R.id.tv_can_withdraw_money));
        pop.findViewById(R.id.tv_withdraw_to_wechat_pop_btn).performClick();
        // Each choice finishes the pop-up, so a new one is built for every path from the same
        // intent.
        assertTrue(pop.isFinishing());
        assertEquals("微信提现", text(follow(pop, WithdrawToWeChatActivity.class).get(), R.id.tv_top_center_title));
        pop = Robolectric.buildActivity(WithdrawalPopActivity.class, popIntent).setup().get();
        pop.findViewById(R.id.tv_withdraw_to_bank_card_pop_btn).performClick();
        assertTrue(pop.isFinishing());
        assertEquals("银行卡提现", text(follow(pop, WithdrawToBankCardActivity.class).get(), R.id.tv_top_center_title));
        pop = Robolectric.buildActivity(WithdrawalPopActivity.class, popIntent).setup().get();
        pop.findViewById(R.id.iv_pop_close_btn).performClick();
        assertTrue(pop.isFinishing());
        assertEquals("提现详情", text(Robolectric.buildActivity(WithdrawalDetailActivity.class).setup().get(), R.id.tv_top_center_title));
    }

    // ---------------------------------------------------------------------------------------------

    private static String text(View row, int id) {
        // Reads a TextView inside a list row, where the base class's text() takes an Activity.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Pulls the list down (refresh, which a user can only do at its top) or up (load more), once the
     * layout has hidden its last spinner.
     */
    private static void pull(BGARefreshLayout layout, RecyclerView rows, boolean down) {
        // idleFor moves the clock forward, so delayed main-looper work such as the previous
        // spinner's hiding runs before the next pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (down) {
            // Scrolls back to the top and waits another second for the scroll to settle before
            // starting the refresh.
            rows.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            layout.beginRefreshing();
        } else {
            layout.beginLoadingMore();
        }
    }

    /**
     * Taps "银行卡提现信息" until the request carries the banks (the screen loads them when it opens),
     * as a user taps again when the lists are still empty; returns that request.
     */
    @SuppressWarnings("unchecked")
    private static Intent openBankCardInfo(WithdrawToBankCardActivity withdraw) throws Exception {
        // An array, so that the lambda can store the last request.
        final Intent[] request = new Intent[1];
        waitUntil(() -> {
            // Each attempt taps again and takes the newest intent started for a result. waitUntil
            // retries every 20 ms for up to 15 seconds while the bank list in the extra is still
            // empty.
            withdraw.findViewById(R.id.tv_right_text_btn).performClick();
            request[0] = shadowOf(withdraw).getNextStartedActivityForResult().intent;
            return !((List<BankBean>) request[0].getSerializableExtra("myBankBeanList")).isEmpty();
        });
        assertEquals(BankCardInfoActivity.class.getName(), request[0].getComponent().getClassName());
        return request[0];
    }

}

/*
 * Shows a withdrawal popup with the cash-out amount read from WXApplication.UserPF and two
 * choices, WithdrawToWeChatActivity or WithdrawToBankCardActivity. Each choice starts its screen
 * and then finishes the popup, so going back from that screen skips the popup. The close button
 * just finishes the popup.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.activity.WithdrawToBankCardActivity;
import com.brilalix.driver.activity.WithdrawToWeChatActivity;
import com.brilalix.driver.app.WXApplication;

/**--------------------------------------------提现pop-------------------------------------**/
public class WithdrawalPopActivity extends Activity implements View.OnClickListener{
    private ImageView iv_pop_close_btn;
    private TextView tv_can_withdraw_money;
    private TextView tv_withdraw_to_wechat_pop_btn,tv_withdraw_to_bank_card_pop_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_withdrawal);

        iv_pop_close_btn = findViewById(R.id.iv_pop_close_btn);
        iv_pop_close_btn.setOnClickListener(this);
        tv_can_withdraw_money = findViewById(R.id.tv_can_withdraw_money);
        // The stored amount is shown exactly as saved, with no formatting or currency sign added
        // here.
        tv_can_withdraw_money.setText(WXApplication.UserPF.readCanDrawCashOut());
        tv_withdraw_to_wechat_pop_btn = findViewById(R.id.tv_withdraw_to_wechat_pop_btn);
        tv_withdraw_to_wechat_pop_btn.setOnClickListener(this);
        tv_withdraw_to_bank_card_pop_btn = findViewById(R.id.tv_withdraw_to_bank_card_pop_btn);
        tv_withdraw_to_bank_card_pop_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch ends the popup. The two withdrawal branches start their screen first, so
        // the popup is never left behind in the back stack.
        switch (v.getId()){
            case R.id.iv_pop_close_btn:
                finish();
                break;
            case R.id.tv_withdraw_to_wechat_pop_btn:
                Intent intent1 = new Intent(this, WithdrawToWeChatActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_withdraw_to_bank_card_pop_btn:
                Intent intent2 = new Intent(this, WithdrawToBankCardActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
    /**--------------------------------------------提现pop-------------------------------------**/
}

/*
 * Lets the driver apply to withdraw an amount to the stored main bank card. initUIData fills the
 * form from values cached in WXApplication.UserPF, including the withdrawable amount saved by the
 * balance screen, while getDriverJoinParameterData loads the city and bank lists that the
 * top-right button hands to BankCardInfoActivity. The card details chosen there return through
 * onActivityResult, are written into UserPF, redisplayed by initUIData and sent to the server by
 * userEditBankCardInfo. The confirm button runs its checks in sequence and, when all pass, calls
 * userApplyReturn, which closes the screen on a "200" reply.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.MatcherUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.RequestCodeConstant;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.BankBean;
import com.brilalix.driver.bean.CityBean;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.utils.PinyinUtils;
import com.brilalix.driver.utils.StringUtil;
import com.brilalix.driver.weight.PRogDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Describe：银行卡提现界面
 */
public class WithdrawToBankCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_right_text_btn; //顶部右侧按钮
    private EditText et_withdrawal_amount_num; //提现金额
    private TextView tv_withdrawal_amount_txt; //提现金额提示

    private TextView tv_deposit_bank_name; //开户银行
    private TextView tv_bank_card_number_txt; //银行卡号
    private TextView tv_user_name_txt; //开户姓名
    private TextView tv_reserved_phone_txt; //预留电话

    private TextView tv_confirm_withdrawal_btn; //确认提现按钮


    /**
     * Starts as an empty list and is replaced by the server's bank list when
     * getDriverJoinParameterData succeeds.
     */
    private List<BankBean> myBankBeanList = new ArrayList<>(); //开户银行
    /**
     * Replaced by the server's city list, with two placeholder entries put at its front.
     */
    private List<CityBean> myCityBeanList = new ArrayList<>(); //所在城市
    /**
     * Set only from the result of BankCardInfoActivity; null until then or when the result carries
     * none.
     */
    private CityBean selectedBankCityBean = null; //选择的所在城市
    private BankBean selectedBankBean = null; //选择的开户银行
    private String bank_card_number_str = ""; //银行卡号
    private String bank_card_user_name_str = ""; //开户姓名
    /**
     * Display form of the card number produced by StringUtil.conversionMiddleStar with 4 and 4; it
     * is only shown, while the confirm step and the edit request read the stored unmasked number.
     */
    private String userCardNumberStr = ""; //掩码后的银行卡号
    /**
     * Falls back to the user's true name when no main-card account name is stored.
     */
    private String mainBankUserNameStr = ""; //主要银行卡对应的开户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs
        // against this layout.
        setContentView(R.layout.activity_withdraw_to_bank_card);
        super.onCreate(savedInstanceState);

        tv_right_text_btn = (TextView) findViewById(R.id.tv_right_text_btn);
        tv_right_text_btn.setOnClickListener(this);
        // Opens the card-details editor; its result is handled in onActivityResult.
        tv_right_text_btn.setVisibility(View.VISIBLE); //显示银行卡修改按钮

        //提现申请
        et_withdrawal_amount_num = (EditText) findViewById(R.id.et_withdrawal_amount_num);
        tv_withdrawal_amount_txt = (TextView) findViewById(R.id.tv_withdrawal_amount_txt);

        tv_deposit_bank_name = (TextView) findViewById(R.id.tv_deposit_bank_name);
        tv_bank_card_number_txt = (TextView) findViewById(R.id.tv_bank_card_number_txt);
        tv_user_name_txt = (TextView) findViewById(R.id.tv_user_name_txt);
        tv_reserved_phone_txt = (TextView) findViewById(R.id.tv_reserved_phone_txt);

        tv_confirm_withdrawal_btn = (TextView) findViewById(R.id.tv_confirm_withdrawal_btn);
        tv_confirm_withdrawal_btn.setOnClickListener(this);
        tv_top_center_title.setText("银行卡提现");
        //初始化一些数据
        initUIData();
        //获取开户银行和所在城市
        getDriverJoinParameterData();
    }

    //初始化一些数据
    private void initUIData() {
        //可提现金额
        et_withdrawal_amount_num.setText(WXApplication.UserPF.readCanDrawCashOut());
        //开户银行
        tv_deposit_bank_name.setText(WXApplication.UserPF.readBankName());
        //卡号
        userCardNumberStr = StringUtil.conversionMiddleStar(WXApplication.UserPF.readUserCardNumber(), 4, 4);
        // The card number is shown masked; confirm reads readUserCardNumber instead.
        tv_bank_card_number_txt.setText(userCardNumberStr);
        //主要银行卡对应的开户名
        mainBankUserNameStr = (StringUtils.isEmpty(WXApplication.UserPF.readMainBankUserName()) ? WXApplication.UserPF.readUserTrueName() : WXApplication.UserPF.readMainBankUserName());
        // The confirm step reads the name back from this view, so the name displayed here is the
        // one submitted.
        tv_user_name_txt.setText(mainBankUserNameStr);
        //预留电话
        tv_reserved_phone_txt.setText(WXApplication.UserPF.readUserTel());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_right_text_btn: //银行卡提现信息
                // Before getDriverJoinParameterData replies, both lists are still the empty ones
                // from the field initializers and are passed on as such; this check only stops a
                // list the parse set to null.
                if (null == myCityBeanList || null == myBankBeanList) {
                    ToastUtils.show(this, "数据初始化失败");
                    return;
                }
                Intent intent2 = new Intent(this, BankCardInfoActivity.class);
                // The cast is needed because putExtra takes a Serializable here and the fields are
                // declared as List.
                intent2.putExtra("myCityBeanList", (Serializable) myCityBeanList);
                intent2.putExtra("myBankBeanList", (Serializable) myBankBeanList);
                // The request code lets onActivityResult tell this result apart.
                startActivityForResult(intent2, RequestCodeConstant.InputBankCardInfo);
                break;

            case R.id.tv_confirm_withdrawal_btn: //确认提现按钮

                // The stored phone is sent twice, as applicant and as reserved phone.
                String tel_str = WXApplication.UserPF.readUserTel();
                // An empty field, or one that is no number such as ".", counts as 0, which the amount
                // check below then rejects.
                String withdrawal_amount_num_str = StringUtils.isEmpty(et_withdrawal_amount_num.getText().toString()) ? "0.00" : et_withdrawal_amount_num.getText().toString();
                double withdrawal_amount_num;
                try {
                    withdrawal_amount_num = Double.parseDouble(withdrawal_amount_num_str);
                } catch (NumberFormatException e) {
                    withdrawal_amount_num = 0;
                }
                // The limit is the withdrawable amount cached by the balance screen, not a fresh
                // server value.
                double can_draw_cash_out_num = Double.parseDouble(WXApplication.UserPF.readCanDrawCashOut());
                String main_bankid_str = WXApplication.UserPF.readMainBankID();
                String bank_num_str = WXApplication.UserPF.readUserCardNumber();
                // Uses the main card's city when one is stored, otherwise the user's own city.
                String cityid_str = (StringUtils.isEmpty(WXApplication.UserPF.readMainBankCityId()) ? WXApplication.UserPF.readUserCityId() : WXApplication.UserPF.readMainBankCityId());
                String name_str = tv_user_name_txt.getText().toString();

                // Checks run in order and the first failure shows its toast and stops, e.g. a
                // valid phone with amount 0 stops at the amount check.
                if (!MatcherUtils.isPhoneNum(tel_str)) {
                    ToastUtils.show(theContext, "预留电话不正确！");
                    return;
                }

                if (0 >= withdrawal_amount_num) {
                    ToastUtils.show(theContext, "提现金额必须大于0！");
                    return;
                }

                // E.g. 150 against a cached 120.00 is refused, while exactly 120 passes.
                if (withdrawal_amount_num > can_draw_cash_out_num) {
                    ToastUtils.show(theContext, "提现金额不能高于可提现金额！");
                    return;
                }

                if (!MatcherUtils.isNotNull(main_bankid_str)) {
                    ToastUtils.show(theContext, "银行卡数据有误！");
                    return;
                }

                if (!MatcherUtils.isNotNull(bank_num_str)) {
                    ToastUtils.show(theContext, "银行卡数据有误！");
                    return;
                }

                if (!MatcherUtils.isNotNull(cityid_str)) {
                    ToastUtils.show(theContext, "所在城市数据有误！");
                    return;
                }

                if (!MatcherUtils.isNotNull(name_str)) {
                    ToastUtils.show(theContext, "开户姓名数据有误！");
                    return;
                }
                // The amount is sent as the text of the parsed double, so a typed "50" goes out as
                // "50.0".
                userApplyReturn(tel_str, "" + withdrawal_amount_num, main_bankid_str, bank_num_str, tel_str, cityid_str, name_str);
                break;
        }
    }


    /**
     * @param tel         申请者电话
     * @param money       提现金额
     * @param main_bankid 银行卡id
     * @param bank_num    银行卡号
     * @param ytel        预留电话
     * @param cityid      银行开户地
     * @param name        开户名
     */
    //申请提现
    @SuppressWarnings("unchecked")
    private void userApplyReturn(String tel, String money, String main_bankid, String bank_num,
                                 String ytel, String cityid, String name) {

        // The progress dialog shown here is dismissed in onAfter.
        PRogDialog.showProgressDialog(this, "请稍候...");
        AppAction.getInstance().userApplyReturn(
                tel, money, main_bankid, bank_num, ytel, cityid, name,
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        LogUtils.logE("申请提现app", response.toString());

                        if (response == null)
                            return;

                        // On success the screen closes; returning to the balance screen, its
                        // onResume fetches the figures again.
                        if ("200".equals(response.getCode())) {
                            ToastUtils.show(theContext, "申请提现成功，请等待审核");
                            finish();
                        } else {
                            // Any other code shows the server's message and keeps the form open
                            // for another try.
                            if (response != null && (!"200".equals(response.getCode()))) {
                                ToastUtils.show(theContext, response.getMessage());
                            }
                        }
                    }

                    // 获取数据之后最后关闭进度条
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        PRogDialog.ProgressDialogDismiss();
                    }
                });
    }


    //更换银行信息
    @SuppressWarnings("unchecked")
    private void userEditBankCardInfo(String tel, String cityid, String bankid, String card_number, String card_name) {

        // Sends the card details stored by onActivityResult; the screen stays open whatever the
        // reply.
        PRogDialog.showProgressDialog(this, "请稍候...");
        AppAction.getInstance().userEditBankCardInfo(
                tel, cityid, bankid, card_number, card_name,
                new JsonCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastUtils.show(theContext, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        LogUtils.logE("更换银行卡信息app", response.toString());

                        if (response == null)
                            return;

                        if ("200".equals(response.getCode())) {
                            ToastUtils.show(theContext, "更新银行卡信息成功");
                        } else {
                            if (response != null && (!"200".equals(response.getCode()))) {
                                ToastUtils.show(theContext, response.getMessage());
                            }
                        }
                    }

                    // 获取数据之后最后关闭进度条
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        PRogDialog.ProgressDialogDismiss();
                    }
                });
    }

    //获取开户银行和所在城市
    private void getDriverJoinParameterData() {

        // A failed request is ignored, leaving both lists empty for the card-details editor.
        AppAction.getInstance().getDriverJoinParameterList(
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        if (response == null)
                            return;

                        if ("200".equals(response.getCode())) {

                            // The lists sit one level down: the reply object holds parameter_list,
                            // which holds city_list and bank_list.
                            String parameter_list_str = FastJsonUtils.getStr(response.getObj(), "parameter_list");

                            //城市
                            String city_list_str = FastJsonUtils.getStr(parameter_list_str, "city_list");
                            myCityBeanList = FastJsonUtils.getObjectsList(city_list_str, CityBean.class);
                            // Each city's name is converted by PinyinUtils.getPingYin and the
                            // result stored on the same bean.
                            for (int i = 0; i < myCityBeanList.size(); i++) {
                                String pinYinStr = PinyinUtils.getPingYin(myCityBeanList.get(i).getName());
                                myCityBeanList.get(i).setPinyi(pinYinStr);
                            }

                            // The placeholders are inserted after the pinyin loop, so they get
                            // none; both front entries are the same object.
                            CityBean city = new CityBean("", "-");
                            myCityBeanList.add(0, city); //头添加热门城-
                            myCityBeanList.add(0, city); //头添加所在城市-

                            //银行
                            String bank_list_str = FastJsonUtils.getStr(parameter_list_str, "bank_list");
                            myBankBeanList = FastJsonUtils.getObjectsList(bank_list_str, BankBean.class);


                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, e.g. after backing out of the editor, changes nothing.
        if (null == data)
            return;
        else {
            if (RESULT_OK == resultCode && RequestCodeConstant.InputBankCardInfo == requestCode) { //BankCardInfoActivity回来

                // Each returned value is first written into UserPF; initUIData and the edit
                // request below then read back from UserPF, so a value missing from the result is
                // filled with the one cached before.
                selectedBankCityBean = (CityBean) data.getSerializableExtra("selectedBankCityBean");
                selectedBankBean = (BankBean) data.getSerializableExtra("selectedBankBean");
                bank_card_number_str = data.getStringExtra("bank_card_number_str");
                bank_card_user_name_str = data.getStringExtra("bank_card_user_name_str");

                //银行卡号
                if (MatcherUtils.isNotNull(bank_card_number_str))
                    WXApplication.UserPF.saveUserCardNumber(bank_card_number_str);

                // The city is saved only when one was returned; otherwise the old city id and name
                // stay.
                if (null != selectedBankCityBean) {

                    //所在城市id
                    WXApplication.UserPF.saveMainBankCityId(selectedBankCityBean.getId());

                    //所在城市名字
                    WXApplication.UserPF.saveMainBankCityName(selectedBankCityBean.getName());
                }

                //所选的主要银行卡对应的开户名
                if (MatcherUtils.isNotNull(bank_card_user_name_str))
                    WXApplication.UserPF.saveMainBankUserName(bank_card_user_name_str);

                // The bean carries two ids: getId is saved as the bank ID sent by the edit
                // request, while getBankid is saved as the main bank ID sent with a withdrawal.
                if (null != selectedBankBean) {
                    //所选的银行数据库ID
                    WXApplication.UserPF.saveBankID(selectedBankBean.getId());

                    //所选的银行id
                    WXApplication.UserPF.saveMainBankID(selectedBankBean.getBankid());

                    //所选的银行名字
                    WXApplication.UserPF.saveBankName(selectedBankBean.getName());
                    LogUtils.logE("保存的用户主银行卡信息app", "" + selectedBankBean.getId() + "/" + selectedBankBean.getBankid() + "/" + selectedBankBean.getName());
                }

                //初始化数据
                initUIData();

                //更换银行信息
                userEditBankCardInfo(
                        WXApplication.UserPF.readUserTel(),
                        WXApplication.UserPF.readMainBankCityId(),
                        WXApplication.UserPF.readBankID(),
                        WXApplication.UserPF.readUserCardNumber(),
                        WXApplication.UserPF.readMainBankUserName());
            }

        }
    }
}

/*
 * Collects a bank card number, the account holder's name and a chosen bank and city, then returns
 * them to the caller. City and bank lists come in as intent extras and are forwarded to
 * SelectCityActivity and SelectBankActivity, which are started for a result. onActivityResult
 * stores the picked bean and shows its name on the matching button. saveBankCardInfo reads the
 * chosen beans from those fields, so the pickers must return before a save can pass the bank
 * check.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.app.RequestCodeConstant;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.BankBean;
import com.brilalix.driver.bean.CityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BankCardInfoActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_bank_card_number, et_bank_card_user_name;
    private TextView tv_go_select_city_btn2, tv_go_select_bank_btn, tv_save_bank_card_info_btn;


    /**
     * Each list starts empty and is replaced only when the launching intent carries it, so the
     * pickers always get a non-null list.
     */
    private List<CityBean> myCityBeanList = new ArrayList<>();
    private List<BankBean> myBankBeanList = new ArrayList<>();
    /**
     * Both stay null until a picker returns a bean; only the bank is required by saveBankCardInfo,
     * so a city that was never picked goes out as null.
     */
    private CityBean selectedBankCityBean = null;
    private BankBean selectedBankBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_card_info);
        super.onCreate(savedInstanceState);

        // The null check keeps the empty default list when the extra is absent, rather than
        // assigning null.
        if (getIntent().getSerializableExtra("myCityBeanList") != null) {
            myCityBeanList = (ArrayList<CityBean>) getIntent().getSerializableExtra("myCityBeanList");
        }
        if (getIntent().getSerializableExtra("myBankBeanList") != null) {
            myBankBeanList = (ArrayList<BankBean>) getIntent().getSerializableExtra("myBankBeanList");
        }

        et_bank_card_number = (EditText) findViewById(R.id.et_bank_card_number);
        et_bank_card_user_name = (EditText) findViewById(R.id.et_bank_card_user_name);

        tv_go_select_city_btn2 = (TextView) findViewById(R.id.tv_go_select_city_btn2);
        tv_go_select_city_btn2.setOnClickListener(this);

        tv_go_select_bank_btn = (TextView) findViewById(R.id.tv_go_select_bank_btn);
        tv_go_select_bank_btn.setOnClickListener(this);

        tv_save_bank_card_info_btn = (TextView) findViewById(R.id.tv_save_bank_card_info_btn);
        tv_save_bank_card_info_btn.setOnClickListener(this);


        tv_top_center_title.setText("银行卡信息");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_bank_card_info_btn:
                saveBankCardInfo();
                break;
            case R.id.tv_go_select_city_btn2:
                Intent intent1 = new Intent(BankCardInfoActivity.this, SelectCityActivity.class);
                // The cast holds because the field is either the default ArrayList or the list
                // taken from the incoming extra.
                intent1.putExtra("myCityBeanList", (Serializable) myCityBeanList);
                startActivityForResult(intent1, RequestCodeConstant.SelectCity); //此处的requestCode应与下面结果处理函数中的requestCode一致
                break;
            case R.id.tv_go_select_bank_btn:
                Intent intent2 = new Intent(BankCardInfoActivity.this, SelectBankActivity.class);
                intent2.putExtra("myBankBeanList", (Serializable) myBankBeanList);
                startActivityForResult(intent2, RequestCodeConstant.SelectBank); //此处的requestCode应与下面结果处理函数中的requestCode一致
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order: card number non-empty, bank chosen, holder name non-empty; the first
     * failure shows a toast and stops. Text is not trimmed, so a number of only spaces passes the
     * first check.
     */
    private void saveBankCardInfo() {
        String bank_card_number_str = et_bank_card_number.getText().toString();

        if (StringUtils.isEmpty(bank_card_number_str)) {
            ToastUtils.show(BankCardInfoActivity.this, "请填写正确的银行卡号");
            et_bank_card_number.requestFocus();
        } else if (selectedBankBean == null) {
            ToastUtils.show(BankCardInfoActivity.this, "请选择开户行");
        } else {
            String bank_card_user_name_str = et_bank_card_user_name.getText().toString();

            if (StringUtils.isEmpty(bank_card_user_name_str)) {
                ToastUtils.show(BankCardInfoActivity.this, "请填写开户人姓名");
                et_bank_card_user_name.requestFocus();
            } else {

                // Keys here are what the caller must read; the city goes out as
                // "selectedBankCityBean" although the city picker returns it as
                // "selectedCityBean".
                Intent intent = new Intent();
                intent.putExtra("bank_card_number_str", bank_card_number_str);
                intent.putExtra("selectedBankCityBean", selectedBankCityBean);
                intent.putExtra("selectedBankBean", selectedBankBean);
                intent.putExtra("bank_card_user_name_str", bank_card_user_name_str);

                // RESULT_OK plus finish hands the intent back to whoever started this screen for a
                // result.
                setResult(RESULT_OK, intent);
                finish();
            }


        }
    }


    //处理选择开户行和选择城市页面回传的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or one that returned no intent leaves both selections as they were.
        if (data != null) {
            if (RESULT_OK == resultCode) {
                if (RequestCodeConstant.SelectBank == requestCode) {
                    // 此时可用data.getSerializableExtra()取出第二个Activity用setResult回传回来的obj
                    selectedBankBean = (BankBean) data.getSerializableExtra("selectedBankBean");

                    // The button text and colour change only when a bean actually came back;
                    // otherwise the button keeps its earlier text.
                    if (selectedBankBean != null) {
                        tv_go_select_bank_btn.setTextColor(getResources().getColor(R.color.black));
                        tv_go_select_bank_btn.setText(selectedBankBean.getName());
                    }

                }
                if (RequestCodeConstant.SelectCity == requestCode) {
                    selectedBankCityBean = (CityBean) data.getSerializableExtra("selectedCityBean");

                    if (selectedBankCityBean != null) {
                        tv_go_select_city_btn2.setTextColor(getResources().getColor(R.color.black));
                        tv_go_select_city_btn2.setText(selectedBankCityBean.getName());

                    }

                }

            }
        }


    }


}

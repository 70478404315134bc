/*
 * Shows a single-choice list of the banks passed in the "myBankBeanList" intent extra and returns
 * the chosen one to the caller. Tapping a row clears every bean's checked flag, checks the tapped
 * one and records it in bankid and selectedBankBean, and the adapter then redraws each row's radio
 * icon from that flag. The confirm button returns selectedBankBean under "selectedBankBean" with
 * RESULT_OK and closes, or shows a toast if no row has been tapped yet.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.adapter.CommonAdapter;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.BankBean;
import com.brilalix.driver.weight.ListViewForScrollView;
import com.brilalix.driver.weight.ViewHolder;

import java.util.ArrayList;
import java.util.List;

//选择银行
public class SelectBankActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView lvfsv_bank_list;
    /**
     * Starts empty so that a missing extra still leaves a non-null list; the beans' checked flags
     * hold the selection state the adapter draws.
     */
    private List<BankBean> myBankBeanList = new ArrayList<>();
    private String bankid = "";
    private CommonAdapter mCAdapter;
    private BankBean selectedBankBean = null;
    private TextView tv_determine_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate already finds this
        // layout in place.
        setContentView(R.layout.activity_select_bank);
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra("myBankBeanList")!= null) {
            myBankBeanList = (ArrayList<BankBean>) getIntent().getSerializableExtra("myBankBeanList");
        }
        // With an empty list no adapter or click listener is attached, so bankid stays empty and
        // confirming only ever shows the toast.
        if(myBankBeanList != null && myBankBeanList.size() > 0){
            lvfsv_bank_list = (ListViewForScrollView) findViewById(R.id.lvfsv_bank_list);
            mCAdapter = new CommonAdapter<BankBean>(SelectBankActivity.this, myBankBeanList, R.layout.item_bank_list) {
                @Override
                public void convert(ViewHolder viewHolder, BankBean bankBean) {
                    if(bankBean.isChecked()){
                        viewHolder.setImageResource(R.id.iv_bank_radio_btn, R.mipmap.driver_09_sel);
                    }else{
                        viewHolder.setImageResource(R.id.iv_bank_radio_btn, R.mipmap.driver_09_no);
                    }
                    viewHolder.setText(R.id.tv_bank_text, bankBean.getName());
                }
            };
            lvfsv_bank_list.setAdapter(mCAdapter);
            lvfsv_bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing every flag first keeps exactly one row checked; for example,
                    // tapping row 2 after row 0 unchecks row 0 before row 2 is checked.
                    for (BankBean bean : myBankBeanList){
                        bean.setChecked(false);
                    }
                    myBankBeanList.get(position).setChecked(true);
                    bankid = myBankBeanList.get(position).getId();
                    selectedBankBean = myBankBeanList.get(position);
                    // Redraws the rows so that convert picks the selected icon for the new row and
                    // the unselected icon for the rest.
                    mCAdapter.notifyDataSetChanged();
                }
            });
        }
        tv_determine_btn = findViewById(R.id.tv_determine_btn);
        tv_determine_btn.setOnClickListener(this);

        tv_top_center_title.setText("开户行选择");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_determine_btn://提交
                // Both values are set only by a row tap, so a bean that arrives already checked is
                // drawn as selected but confirming still needs a tap.
                if(!StringUtils.isEmpty(bankid) && selectedBankBean != null){
                    Intent intent = new Intent();
                    intent.putExtra("selectedBankBean",selectedBankBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtils.show(SelectBankActivity.this,"请选择银行!");
                }
                break;
        }
    }
}

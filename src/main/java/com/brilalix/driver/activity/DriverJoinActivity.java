/*
 * Runs a three-step driver sign-up screen: a details form, a photo page for six document pictures,
 * and a review-result page, with reg_step_flag recording which scroll view is showing. onCreate
 * wires the views and fetches the city, truck-model and bank lists, and when that request ends
 * initData may prefill the form from the stored user profile and jump to the result page.
 * Selections made in other screens or the bottom model dialog land in fields that clickNextStepBtn
 * checks before the photo page opens. Submitting either sends the stored photo locations directly
 * or first uploads six local files, then registers the driver and records the new state in
 * WXApplication.UserPF.
 */
package com.brilalix.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.MatcherUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.adapter.TrucksModelAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.RequestCodeConstant;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.PictureHandlerActivity;
import com.brilalix.driver.bean.BankBean;
import com.brilalix.driver.bean.CityBean;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.utils.PinyinUtils;
import com.brilalix.driver.weight.PRogDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Form values, chosen beans and photo paths live in fields shared by the click handler, the
 * network callbacks and onActivityResult, so the order in which those fire decides what
 * regDriverUser finally sends.
 */
public class DriverJoinActivity extends PictureHandlerActivity<WXApplication> implements View.OnClickListener {

    /**
     * Mode taken from the launching intent; "3" is the default, "2" also shows the edit button,
     * any value other than "3" prefills and opens step 3, and a successful submit sets it to "0".
     */
    private String intent_user_type="3";
    private Context theContext;
    private ImageView iv_driver_register_step_img;
    private ImageView iv_driver_sc_sh_id;
    private TextView tv_go_edit_personal_data_btn;
    private TextView tv_review_result_txt;
    private ScrollView sv_the_scrollView1;
    private ScrollView sv_the_scrollView2;
    private ScrollView sv_the_scrollView3;

    private EditText et_reg_phone;
    private EditText et_reg_pwd;
    private EditText et_reg_user_true_name;
    private EditText et_reg_user_id_card;
    private EditText et_reg_vehicle_brand;
    private EditText et_recommended_driver_phone_num;
    private TextView tv_go_select_city_btn1;
    private TextView tv_go_bank_card_info_btn;
    private TextView tv_show_select_trucks_model_btn;
    private TextView tv_user_id_card_img;
    private TextView tv_user_hold_id_card_img;
    private TextView tv_vehicle_img;
    private TextView tv_driver_license_img;
    private TextView tv_vehicle_license_img1;
    private TextView tv_vehicle_license_img2;
    private ImageView iv_user_id_card_img;
    private ImageView iv_user_hold_id_card_img;
    private ImageView iv_vehicle_img;
    private ImageView iv_driver_license_img;
    private ImageView iv_vehicle_license_img1;
    private ImageView iv_vehicle_license_img2;
    private TextView tv_next_step_btn;
    private TextView tv_confirm_submit_btn;
    private Dialog myPicDialog;
    /**
     * Current page, 1 to 3; each goRegStepN sets it and onBackPressed reads it.
     */
    private int reg_step_flag=1;
    private List<BankBean> myBankBeanList = new ArrayList<>();
    private List<CityBean> myCityBeanList = new ArrayList<>();
    /**
     * Built by initBottomDialog1 for the currently chosen city and rebuilt whenever a city with
     * models is picked; stays null until then.
     */
    private Dialog bottomDialog1 = null;
    private View contentView1 = null;
    private TrucksModelAdapter myTrucksModelAdapter;
    private ListView lv_trucks_model_list;
    /**
     * The *_temp fields hold the row last tapped in the model dialog; only model_id1 is validated
     * and sent, and it changes just on OK or during prefill.
     */
    private String model_id1_temp="";
    private String model_id2_temp="";
    private String model_name1_temp="";
    private String model_name2_temp="";
    private String reg_phone_str="";
    private String reg_user_true_name_str="";
    private String reg_user_id_card_str="";
    private String reg_vehicle_brand_str="";
    private String recommended_driver_phone_num_str="";

    private String model_id1="";
    /**
     * Sent as the second model id in regDriver; no code in this class reassigns it.
     */
    private String model_id2="0";
    /**
     * Take-orders city; its getSon list supplies the truck models shown in the bottom dialog.
     */
    private CityBean selectedTakeOrdersCityBean=null;
    private CityBean selectedBankCityBean=null;
    private BankBean selectedBankBean=null;
    private String bank_card_number_str="";
    private String bank_card_user_name_str="";

    /**
     * The *_location fields hold the server-side picture paths returned by uploads or read from
     * the profile; regDriverUser requires all six.
     */
    private String user_id_card_img_location;
    private String user_hold_id_card_img_location;
    private String vehicle_img_location;
    private String driver_license_img_location;
    private String vehicle_license_img1_location;
    private String vehicle_license_img2_location;

    /**
     * The *_str fields hold local file paths of photos picked on this screen; the batch upload
     * requires all six.
     */
    private String user_id_card_img_str;
    private String user_hold_id_card_img_str;
    private String vehicle_img_str;
    private String driver_license_img_str;
    private String vehicle_license_img1_str;
    private String vehicle_license_img2_str;

    private TextView tv_layer_close;
    private TextView tv_layer_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initView then writes to
        // tv_top_center_title, which is not declared here and is inherited from the base activity.
        setContentView(R.layout.activity_driver_join);
        super.onCreate(savedInstanceState);
        theContext=this;
        initView();
    }

    private void initView(){

        // An empty or absent extra falls back to "3", so launching without the extra behaves like
        // the default mode.
        intent_user_type=StringUtils.isEmpty(getIntent().getStringExtra("intent_user_type"))?"3":getIntent().getStringExtra("intent_user_type");

        iv_driver_register_step_img=(ImageView) findViewById(R.id.iv_driver_register_step_img);
        iv_driver_sc_sh_id=(ImageView) findViewById(R.id.iv_driver_sc_sh_id);
        tv_go_edit_personal_data_btn=(TextView) findViewById(R.id.tv_go_edit_personal_data_btn);
        // Hidden by default in the layout state used here; it becomes visible only for mode "2"
        // below, and a successful submit hides it again.
        tv_go_edit_personal_data_btn.setOnClickListener(this);

        tv_review_result_txt=(TextView) findViewById(R.id.tv_review_result_txt);

        sv_the_scrollView1=(ScrollView) findViewById(R.id.sv_the_scrollView1);
        sv_the_scrollView2=(ScrollView) findViewById(R.id.sv_the_scrollView2);
        sv_the_scrollView3=(ScrollView) findViewById(R.id.sv_the_scrollView3);

        et_reg_phone=(EditText) findViewById(R.id.et_reg_phone);
        et_reg_pwd=(EditText) findViewById(R.id.et_reg_pwd);
        et_reg_user_true_name=(EditText) findViewById(R.id.et_reg_user_true_name);
        et_reg_user_id_card=(EditText) findViewById(R.id.et_reg_user_id_card);
        et_reg_vehicle_brand=(EditText) findViewById(R.id.et_reg_vehicle_brand);
        et_recommended_driver_phone_num=(EditText) findViewById(R.id.et_recommended_driver_phone_num);
        tv_go_select_city_btn1=(TextView) findViewById(R.id.tv_go_select_city_btn1);
        tv_go_select_city_btn1.setOnClickListener(this);
        tv_go_bank_card_info_btn=(TextView) findViewById(R.id.tv_go_bank_card_info_btn);
        tv_go_bank_card_info_btn.setOnClickListener(this);
        tv_show_select_trucks_model_btn=(TextView) findViewById(R.id.tv_show_select_trucks_model_btn);
        tv_show_select_trucks_model_btn.setOnClickListener(this);

        tv_user_id_card_img=(TextView) findViewById(R.id.tv_user_id_card_img);
        tv_user_id_card_img.setOnClickListener(this);
        tv_user_hold_id_card_img=(TextView) findViewById(R.id.tv_user_hold_id_card_img);
        tv_user_hold_id_card_img.setOnClickListener(this);
        tv_vehicle_img=(TextView) findViewById(R.id.tv_vehicle_img);
        tv_vehicle_img.setOnClickListener(this);
        tv_driver_license_img=(TextView) findViewById(R.id.tv_driver_license_img);
        tv_driver_license_img.setOnClickListener(this);
        tv_vehicle_license_img1=(TextView) findViewById(R.id.tv_vehicle_license_img1);
        tv_vehicle_license_img1.setOnClickListener(this);
        tv_vehicle_license_img2=(TextView) findViewById(R.id.tv_vehicle_license_img2);
        tv_vehicle_license_img2.setOnClickListener(this);
        iv_user_id_card_img=(ImageView) findViewById(R.id.iv_user_id_card_img);
        iv_user_hold_id_card_img=(ImageView) findViewById(R.id.iv_user_hold_id_card_img);
        iv_vehicle_img=(ImageView) findViewById(R.id.iv_vehicle_img);
        iv_driver_license_img=(ImageView) findViewById(R.id.iv_driver_license_img);
        iv_vehicle_license_img1=(ImageView) findViewById(R.id.iv_vehicle_license_img1);
        iv_vehicle_license_img2=(ImageView) findViewById(R.id.iv_vehicle_license_img2);
        // Both the hint text and the image itself open the photo dialog, so a picture already
        // shown can be tapped to replace it.
        iv_user_id_card_img.setOnClickListener(this);
        iv_user_hold_id_card_img.setOnClickListener(this);
        iv_vehicle_img.setOnClickListener(this);
        iv_driver_license_img.setOnClickListener(this);
        iv_vehicle_license_img1.setOnClickListener(this);
        iv_vehicle_license_img2.setOnClickListener(this);

        tv_next_step_btn=(TextView) findViewById(R.id.tv_next_step_btn);
        tv_next_step_btn.setOnClickListener(this);
        tv_confirm_submit_btn=(TextView) findViewById(R.id.tv_confirm_submit_btn);
        tv_confirm_submit_btn.setOnClickListener(this);

        if ("2".equals(intent_user_type)){
            tv_go_edit_personal_data_btn.setVisibility(View.VISIBLE);
        }

        tv_top_center_title.setText("司机加盟");

        // The request is asynchronous; initData runs from its onAfter, so the prefill below always
        // sees the lists as they stand after the response.
        getDriverJoinParameterData();
    }

    /**
     * Prefills every field from stored profile values except in mode "3", where only the phone is
     * filled; it relies on myCityBeanList and myBankBeanList having been set by the parameter
     * request.
     */
    private void initData(){

        // The phone is filled in every mode, including "3".
        et_reg_phone.setText(WXApplication.UserPF.readUserTel());

        if (!"3".equals(intent_user_type)){
            et_reg_user_true_name.setText(WXApplication.UserPF.readUserTrueName());
            et_reg_user_id_card.setText(WXApplication.UserPF.readUserIdNumber());
            et_reg_vehicle_brand.setText(WXApplication.UserPF.readUserPlateNumber());
            et_recommended_driver_phone_num.setText(WXApplication.UserPF.readRecommendedDriverPhone());

            // An empty city list skips both the city and model prefill, leaving
            // selectedTakeOrdersCityBean null and the model button untouched.
            if (myCityBeanList != null && myCityBeanList.size() > 0){
                for (CityBean thisCBean:myCityBeanList){
                    // Each city whose id equals the stored city id is selected; a match with
                    // models builds the dialog, which also creates myTrucksModelAdapter used by
                    // the next loop.
                    if (WXApplication.UserPF.readUserCityId().equals(thisCBean.getId())){
                        selectedTakeOrdersCityBean = thisCBean;
                        tv_go_select_city_btn1.setTextColor(getResources().getColor(R.color.black));
                        tv_go_select_city_btn1.setText(selectedTakeOrdersCityBean.getName());
                        if (selectedTakeOrdersCityBean.getSon() != null && selectedTakeOrdersCityBean.getSon().size() > 0){
                            initBottomDialog1();
                        }
                    }
                }

                // Same guard as the dialog build above, so myTrucksModelAdapter is non-null
                // whenever this loop touches it.
                if (selectedTakeOrdersCityBean != null && selectedTakeOrdersCityBean.getSon() != null && selectedTakeOrdersCityBean.getSon().size() > 0){
                    for (int i = 0; i < selectedTakeOrdersCityBean.getSon().size(); i++) {
                        // A stored model id matching row i highlights that row and sets both the
                        // temps and model_id1, so the form passes the model check without opening
                        // the dialog.
                        if (WXApplication.UserPF.readModelId1().equals(selectedTakeOrdersCityBean.getSon().get(i).getId())){
                            myTrucksModelAdapter.setSelectItem(i);
                            myTrucksModelAdapter.notifyDataSetChanged();
                            //初始化默认选择值
                            model_id1_temp = selectedTakeOrdersCityBean.getSon().get(i).getId();
                            model_name1_temp = selectedTakeOrdersCityBean.getSon().get(i).getModel();
                            model_name2_temp = selectedTakeOrdersCityBean.getSon().get(i).getCarlength();
                            tv_show_select_trucks_model_btn.setTextColor(getResources().getColor(R.color.black));
                            // Model name and car length are joined with two spaces and a length
                            // suffix, e.g. model "X" and length "4.2" give "X  4.2米".
                            tv_show_select_trucks_model_btn.setText(model_name1_temp + "  " + model_name2_temp + "米");

                            //初始化保存值
                            model_id1 = model_id1_temp;
                        }
                    }
                }
            }

            if (myBankBeanList != null && myBankBeanList.size() > 0){
                for (BankBean thisBBean:myBankBeanList){
                    // Matched by the bank's id; the card number comes from the stored profile and
                    // the holder name is taken from the stored true name.
                    if (WXApplication.UserPF.readBankID().equals(thisBBean.getId())){
                        selectedBankBean = thisBBean;
                        bank_card_number_str=WXApplication.UserPF.readUserCardNumber();
                        bank_card_user_name_str=WXApplication.UserPF.readUserTrueName();

                        if (selectedBankBean != null){
                            tv_go_bank_card_info_btn.setTextColor(getResources().getColor(R.color.black));
                            tv_go_bank_card_info_btn.setText(selectedBankBean.getName());
                        }
                    }
                }
            }

            // Each of the six stored picture locations is loaded into its image view, with the
            // same drawable used while loading and on failure.
            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic1Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_user_id_card_img);

            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic2Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_user_hold_id_card_img);

            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic3Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_vehicle_img);

            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic4Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_driver_license_img);

            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic5Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_vehicle_license_img1);

            Glide.with(theContext)
                    .load("https://images.example/"+WXApplication.UserPF.readPic6Location())
                    .placeholder(R.mipmap.driver_sc_bgi)
                    .error(R.mipmap.driver_sc_bgi)
                    .into(iv_vehicle_license_img2);

            // The hint labels are hidden and the images shown, so tapping an image, not a label,
            // replaces a picture in this mode.
            tv_user_id_card_img.setVisibility(View.GONE);
            tv_user_hold_id_card_img.setVisibility(View.GONE);
            tv_vehicle_img.setVisibility(View.GONE);
            tv_driver_license_img.setVisibility(View.GONE);
            tv_vehicle_license_img1.setVisibility(View.GONE);
            tv_vehicle_license_img2.setVisibility(View.GONE);

            iv_user_id_card_img.setVisibility(View.VISIBLE);
            iv_user_hold_id_card_img.setVisibility(View.VISIBLE);
            iv_vehicle_img.setVisibility(View.VISIBLE);
            iv_driver_license_img.setVisibility(View.VISIBLE);
            iv_vehicle_license_img1.setVisibility(View.VISIBLE);
            iv_vehicle_license_img2.setVisibility(View.VISIBLE);

            // Stored locations are copied in so regDriverUser can submit without a new upload;
            // resultPhotoPath also uses a non-empty location as its cue to upload a replacement at
            // once.
            user_id_card_img_location=WXApplication.UserPF.readPic1Location();
            user_hold_id_card_img_location=WXApplication.UserPF.readPic2Location();
            vehicle_img_location=WXApplication.UserPF.readPic3Location();
            driver_license_img_location=WXApplication.UserPF.readPic4Location();
            vehicle_license_img1_location=WXApplication.UserPF.readPic5Location();
            vehicle_license_img2_location=WXApplication.UserPF.readPic6Location();

            tv_review_result_txt.setText("审核结果："+WXApplication.UserPF.readUserTypeRes());

            // Prefilled users land on the result page; the edit button (mode "2") or a new city
            // choice lets them go back to step 1.
            goRegStep3();
        }

    }
    @Override
    public void onClick(View v) {
        // All buttons and images register this activity as listener, so every click is dispatched
        // here by view id.
        switch (v.getId()){
            case R.id.tv_go_select_city_btn1:
                if (myCityBeanList != null && myCityBeanList.size() > 0){
                    Intent myCityIntent = new Intent(DriverJoinActivity.this,SelectCityActivity.class);
                    // The city list is passed as a Serializable extra; the choice comes back in
                    // onActivityResult under RequestCodeConstant.SelectCity.
                    myCityIntent.putExtra("myCityBeanList", (Serializable) myCityBeanList);
                    startActivityForResult(myCityIntent,RequestCodeConstant.SelectCity);
                }else {
                    ToastUtils.show(this,"城市数据初始化失败");
                }

                break;
            case R.id.tv_next_step_btn:
                clickNextStepBtn();
                break;
            case R.id.tv_confirm_submit_btn:
                // Users who already have uploaded locations submit directly. New applicants (type
                // "3") first upload all six local photos through uploadPicsThenRegDriverUser,
                // which then calls regDriverUser.
                if (!"3".equals(intent_user_type)){
                    regDriverUser();
                }else {
                    uploadPicsThenRegDriverUser();
                }
                break;
            case R.id.tv_go_edit_personal_data_btn:
                goRegStep1();
                break;
            case R.id.tv_go_bank_card_info_btn:
                // Both lists are initialised to empty ArrayLists and only replaced by the parsed
                // response, so the toast branch shows only if parsing yields null.
                if (myCityBeanList != null && myBankBeanList != null){
                    Intent myBankCardIntent = new Intent(DriverJoinActivity.this,BankCardInfoActivity.class);
                    myBankCardIntent.putExtra("myCityBeanList", (Serializable) myCityBeanList);
                    myBankCardIntent.putExtra("myBankBeanList", (Serializable) myBankBeanList);
                    startActivityForResult(myBankCardIntent,RequestCodeConstant.InputBankCardInfo);
                }else {
                    ToastUtils.show(this,"数据初始化失败");
                }

                break;
            case R.id.tv_show_select_trucks_model_btn:
                if (selectedTakeOrdersCityBean == null){
                    ToastUtils.show(this,"请您先选择接单城市");
                }else {
                    // The guard reads the current city's model list, so a dialog left over from an
                    // earlier city is not shown when the new city has no models.
                    if (bottomDialog1 != null && selectedTakeOrdersCityBean.getSon() != null && selectedTakeOrdersCityBean.getSon().size() > 0){
                        bottomDialog1.show();
                    }else {
                        ToastUtils.show(this,"抱歉，没有车型数据");
                    }
                }
                break;
            // Closing keeps model_id1 as it was, while the temp fields still hold whatever row was
            // last tapped.
            case R.id.tv_layer_close:
                bottomDialog1.dismiss();
                break;
            case R.id.tv_layer_ok:
                // OK commits only model_id1; the names are used just for the button text. Without
                // tapping a row, the temps still hold row 0 set by initBottomDialog1, so OK picks
                // the first model.
                bottomDialog1.dismiss();

                tv_show_select_trucks_model_btn.setTextColor(getResources().getColor(R.color.black));
                tv_show_select_trucks_model_btn.setText(model_name1_temp + "  " + model_name2_temp + "米");

                //保存选择值
                model_id1 = model_id1_temp;
                break;
            // Each label and its image open the same dialog with the same target ImageView, whose
            // id later decides which photo field the result fills.
            case R.id.tv_user_id_card_img:
                showPicDialog(iv_user_id_card_img);
                break;
            case R.id.tv_user_hold_id_card_img:
                showPicDialog(iv_user_hold_id_card_img);
                break;
            case R.id.tv_vehicle_img:
                showPicDialog(iv_vehicle_img);
                break;
            case R.id.tv_driver_license_img:
                showPicDialog(iv_driver_license_img);
                break;
            case R.id.tv_vehicle_license_img1:
                showPicDialog(iv_vehicle_license_img1);
                break;
            case R.id.tv_vehicle_license_img2:
                showPicDialog(iv_vehicle_license_img2);
                break;
            case R.id.iv_user_id_card_img:
                showPicDialog(iv_user_id_card_img);
                break;
            case R.id.iv_user_hold_id_card_img:
                showPicDialog(iv_user_hold_id_card_img);
                break;
            case R.id.iv_vehicle_img:
                showPicDialog(iv_vehicle_img);
                break;
            case R.id.iv_driver_license_img:
                showPicDialog(iv_driver_license_img);
                break;
            case R.id.iv_vehicle_license_img1:
                showPicDialog(iv_vehicle_license_img1);
                break;
            case R.id.iv_vehicle_license_img2:
                showPicDialog(iv_vehicle_license_img2);
                break;
        }
    }

    /**
     * Reads and trims the step-1 inputs into fields that regDriverUser sends later, then checks
     * them in order; the first failure shows a toast (and focuses the field for text inputs) and
     * the page stays on step 1.
     */
    private void clickNextStepBtn(){
        reg_phone_str=et_reg_phone.getText().toString().trim();
        reg_user_true_name_str=et_reg_user_true_name.getText().toString().trim();
        reg_user_id_card_str=et_reg_user_id_card.getText().toString().trim();
        reg_vehicle_brand_str=et_reg_vehicle_brand.getText().toString().trim();
        recommended_driver_phone_num_str=et_recommended_driver_phone_num.getText().toString().trim();

        if (StringUtils.isEmpty(reg_phone_str)){
            ToastUtils.show(this,"请填写登录手机号");
            et_reg_phone.requestFocus();
        }else if (StringUtils.isEmpty(reg_user_true_name_str)){
            ToastUtils.show(this,"请填写真实姓名");
            et_reg_user_true_name.requestFocus();
        }else if (StringUtils.isEmpty(reg_user_id_card_str)){
            ToastUtils.show(this,"请填写您的身份证号");
            et_reg_user_id_card.requestFocus();
        }else if (selectedTakeOrdersCityBean == null || StringUtils.isEmpty(selectedTakeOrdersCityBean.getId())){

            ToastUtils.show(this,"请选择接单城市");
        }else if (selectedBankBean == null || StringUtils.isEmpty(selectedBankBean.getId())){

            ToastUtils.show(this,"请选择开户银行");
        }else if (StringUtils.isEmpty(model_id1)){
            ToastUtils.show(this,"请选择车型");
        }else if (StringUtils.isEmpty(reg_vehicle_brand_str)){
            ToastUtils.show(this,"请填写车牌号");
            et_reg_vehicle_brand.requestFocus();
        }else {

            goRegStep2();
        }
    }

    @Override
    public void onBackPressed() {
        // Step 2 returns to the form; steps 1 and 3 close the screen.
        if (1 == reg_step_flag){
            finish();
        }else if (2 == reg_step_flag){
            goRegStep1();
        }else if (3 == reg_step_flag){
            finish();
        }
    }

    /**
     * 填写资料
     */
    private void goRegStep1(){
        reg_step_flag = 1;

        tv_next_step_btn.setVisibility(View.VISIBLE);
        tv_confirm_submit_btn.setVisibility(View.GONE);

        iv_driver_register_step_img.setImageResource(R.mipmap.driver_register01);

        sv_the_scrollView1.setVisibility(View.VISIBLE);
        sv_the_scrollView2.setVisibility(View.GONE);
        sv_the_scrollView3.setVisibility(View.GONE);
    }
    /**
     * 上传照片
     */
    private void goRegStep2(){
        // Confirm is visible only on this page, so submissions can start only from here.
        reg_step_flag = 2;

        tv_next_step_btn.setVisibility(View.GONE);
        tv_confirm_submit_btn.setVisibility(View.VISIBLE);

        iv_driver_register_step_img.setImageResource(R.mipmap.driver_register02);

        sv_the_scrollView1.setVisibility(View.GONE);
        sv_the_scrollView2.setVisibility(View.VISIBLE);
        sv_the_scrollView3.setVisibility(View.GONE);
    }

    /**
     * 审核结果
     */
    private void goRegStep3(){
        // Both action buttons are hidden; the only way back to editing is the edit button handled
        // in onClick.
        reg_step_flag = 3;

        tv_next_step_btn.setVisibility(View.GONE);
        tv_confirm_submit_btn.setVisibility(View.GONE);

        iv_driver_register_step_img.setImageResource(R.mipmap.driver_register03);

        sv_the_scrollView1.setVisibility(View.GONE);
        sv_the_scrollView2.setVisibility(View.GONE);
        sv_the_scrollView3.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition: selectedTakeOrdersCityBean is non-null with a non-empty getSon list, since the
     * temps are read from index 0 below.
     */
    private void initBottomDialog1(){
        bottomDialog1 = new Dialog(this, R.style.BottomDialog);
        // Inflated with a null parent; setContentView then attaches it to the dialog window, which
        // gives it the layout params read further down.
        contentView1 = LayoutInflater.from(this).inflate(R.layout.dialog_trucks_model_listview, null);
        bottomDialog1.setContentView(contentView1);
        lv_trucks_model_list = (ListView) contentView1.findViewById(R.id.lv_trucks_model_list);

        myTrucksModelAdapter = new TrucksModelAdapter(this,selectedTakeOrdersCityBean.getSon());
        lv_trucks_model_list.setAdapter(myTrucksModelAdapter);
        lv_trucks_model_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only highlights and records the row in the temps; nothing is committed
                // until OK is pressed.
                myTrucksModelAdapter.setSelectItem(position);
                myTrucksModelAdapter.notifyDataSetChanged();

                //记录当前选择值
                model_id1_temp = selectedTakeOrdersCityBean.getSon().get(position).getId();
                model_name1_temp = selectedTakeOrdersCityBean.getSon().get(position).getModel();
                model_name2_temp = selectedTakeOrdersCityBean.getSon().get(position).getCarlength();
            }
        });
        // Single choice mode matches the adapter's one highlighted row.
        lv_trucks_model_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ViewGroup.LayoutParams layoutParams = contentView1.getLayoutParams();
        // Widening the content to the screen width and pinning the window to the bottom makes the
        // dialog a full-width bottom sheet.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView1.setLayoutParams(layoutParams);
        bottomDialog1.getWindow().setGravity(Gravity.BOTTOM);
        tv_layer_close = (TextView) contentView1.findViewById(R.id.tv_layer_close);
        tv_layer_close.setOnClickListener(this);
        tv_layer_ok = (TextView) contentView1.findViewById(R.id.tv_layer_ok);
        tv_layer_ok.setOnClickListener(this);

        //初始化默认选择值
        model_id1_temp = selectedTakeOrdersCityBean.getSon().get(0).getId();
        model_name1_temp = selectedTakeOrdersCityBean.getSon().get(0).getModel();
        model_name2_temp = selectedTakeOrdersCityBean.getSon().get(0).getCarlength();

        myTrucksModelAdapter.notifyDataSetChanged();
    }

    /**
     * 获取城市、车型和银行数据
     */
    private void getDriverJoinParameterData(){

        // On success the lists are replaced; on a network error or a non-"200" code they keep
        // their earlier values, and onAfter still runs initData.
        AppAction.getInstance().getDriverJoinParameterList(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(DriverJoinActivity.this, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                String city_list_str;
                String parameter_list_str;
                String bank_list_str;
                if (response != null && "200".equals(response.getCode())){
                    // The payload is nested: the response object holds "parameter_list", which
                    // holds the "city_list" and "bank_list" JSON strings.
                    parameter_list_str = FastJsonUtils.getStr(response.getObj(),"parameter_list");

                    city_list_str = FastJsonUtils.getStr(parameter_list_str,"city_list");
                    myCityBeanList = FastJsonUtils.getObjectsList(city_list_str,CityBean.class);
                    // Each city gets its pinyin spelling before the placeholders are inserted, so
                    // the placeholders carry none.
                    for (int i = 0; i < myCityBeanList.size(); i++) {
                        String pinYinStr = PinyinUtils.getPingYin(myCityBeanList.get(i).getName());

                        myCityBeanList.get(i).setPinyi(pinYinStr);

                    }
                    // The same placeholder bean is inserted twice at index 0, so a response with
                    // three cities gives a five-entry list whose real cities start at index 2.
                    CityBean city = new CityBean("","-");
                    myCityBeanList.add(0,city);
                    myCityBeanList.add(0,city);

                    bank_list_str = FastJsonUtils.getStr(parameter_list_str,"bank_list");
                    myBankBeanList = FastJsonUtils.getObjectsList(bank_list_str,BankBean.class);
                }
            }

            // onAfter also runs after onError. In that case initData works with whatever lists are
            // present, which may still be the empty ones from the field initialisers, and the city
            // and bank prefills are skipped. A screen already destroyed is left alone.
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (isDestroyed()) {
                    return;
                }
                initData();
            }
        });
    }

    //申请成为司机
    private void regDriverUser(){

        if (StringUtils.isEmpty(user_id_card_img_location)){
            ToastUtils.show(this,"请上传身份证图片");
        }else if (StringUtils.isEmpty(user_hold_id_card_img_location)){
            ToastUtils.show(this,"请上传手持身份证照片");
        }else if (StringUtils.isEmpty(vehicle_img_location)){
            ToastUtils.show(this,"请上传车辆照片");
        }else if (StringUtils.isEmpty(driver_license_img_location)){
            ToastUtils.show(this,"请上传驾驶证图片");
        }else if (StringUtils.isEmpty(vehicle_license_img1_location)){
            ToastUtils.show(this,"请上传行驶证图片");
        }else if(StringUtils.isEmpty(vehicle_license_img2_location)){
            ToastUtils.show(this,"请上传行驶证副页图片");
        }else {
            // The progress dialog is dismissed in onAfter, which runs after success and failure
            // alike.
            PRogDialog.showProgressDialog(this,"提交中...");
            // The second argument is sent as an empty string, and model_id2 is sent unchanged.
            AppAction.getInstance().regDriver(reg_phone_str,"",reg_user_true_name_str,
                    reg_user_id_card_str, selectedTakeOrdersCityBean.getId(),
                    selectedBankBean.getId(), bank_card_user_name_str, bank_card_number_str,
                    reg_vehicle_brand_str,model_id1,model_id2,recommended_driver_phone_num_str,
                    user_id_card_img_location,user_hold_id_card_img_location,
                    vehicle_img_location,driver_license_img_location,
                    vehicle_license_img1_location,vehicle_license_img2_location,new JsonCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                        }

                        @Override
                        public void onResponse(BaseJsonEntity response, int id) {
                            // Three outcomes: a "200" code marks the user as under review and
                            // moves to step 3, any other code shows the server's message, and a
                            // null response shows the network toast.
                            if (response != null && "200".equals(response.getCode())){
                                // Storing type "0" and updating intent_user_type keeps the profile
                                // and this screen in the same mode after submission.
                                WXApplication.UserPF.saveUserType("0");

                                intent_user_type="0";
                                tv_go_edit_personal_data_btn.setVisibility(View.GONE);
                                tv_review_result_txt.setText("审核结果：审核中,请耐心等待");

                                ToastUtils.show(DriverJoinActivity.this,"提交成功");

                                goRegStep3();
                            }else if (response != null && !"200".equals(response.getCode())){
                                ToastUtils.show(DriverJoinActivity.this,response.getMessage());
                            }else {
                                ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            PRogDialog.ProgressDialogDismiss();
                        }
                    });
        }

    }

    /**
     * Used in mode "3": requires all six local photo paths, uploads them in one request, and
     * records the returned locations before handing over to regDriverUser.
     */
    private void uploadPicsThenRegDriverUser(){

        if (StringUtils.isEmpty(user_id_card_img_str)){
            ToastUtils.show(this,"请上传身份证图片");
        }else if (StringUtils.isEmpty(user_hold_id_card_img_str)){
            ToastUtils.show(this,"请上传手持身份证照片");
        }else if (StringUtils.isEmpty(vehicle_img_str)){
            ToastUtils.show(this,"请上传车辆照片");
        }else if (StringUtils.isEmpty(driver_license_img_str)){
            ToastUtils.show(this,"请上传驾驶证图片");
        }else if (StringUtils.isEmpty(vehicle_license_img1_str)){
            ToastUtils.show(this,"请上传行驶证图片");
        }else if(StringUtils.isEmpty(vehicle_license_img2_str)){
            ToastUtils.show(this,"请上传行驶证副页图片");
        }else {
            // List order fixes the order of the returned locations: index 0 is the ID card, 5 the
            // second licence page.
            List<String> pics = new ArrayList<>();
            pics.add(user_id_card_img_str);
            pics.add(user_hold_id_card_img_str);
            pics.add(vehicle_img_str);
            pics.add(driver_license_img_str);
            pics.add(vehicle_license_img1_str);
            pics.add(vehicle_license_img2_str);
            PRogDialog.showProgressDialog(this,"提交中...");
            AppAction.getInstance().uploadPics(pics, new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    if (response != null && "200".equals(response.getCode())){

                        // The reply is a comma-separated list matched to the pics order by index;
                        // with "a,b,c,d" only the first four locations are set and the last two
                        // keep their earlier values.
                        String[] user_pic_str_arr = FastJsonUtils.getStr(response.getObj(),"user_pic").split(",");
                        if (user_pic_str_arr.length > 0){
                            user_id_card_img_location = user_pic_str_arr[0];
                            WXApplication.UserPF.savePic1Location(user_pic_str_arr[0]);
                        }
                        if (1 < user_pic_str_arr.length){
                            user_hold_id_card_img_location = user_pic_str_arr[1];
                            WXApplication.UserPF.savePic2Location(user_pic_str_arr[1]);
                        }
                        if (2 < user_pic_str_arr.length){
                            vehicle_img_location = user_pic_str_arr[2];
                            WXApplication.UserPF.savePic3Location(user_pic_str_arr[2]);
                        }
                        if (3 < user_pic_str_arr.length){
                            driver_license_img_location = user_pic_str_arr[3];
                            WXApplication.UserPF.savePic4Location(user_pic_str_arr[3]);
                        }
                        if (4 < user_pic_str_arr.length){
                            vehicle_license_img1_location = user_pic_str_arr[4];
                            WXApplication.UserPF.savePic5Location(user_pic_str_arr[4]);
                        }
                        if (5 < user_pic_str_arr.length){
                            vehicle_license_img2_location = user_pic_str_arr[5];
                            WXApplication.UserPF.savePic6Location(user_pic_str_arr[5]);
                        }

                    }else if (response != null && !"200".equals(response.getCode())){
                        ToastUtils.show(DriverJoinActivity.this,response.getMessage());
                    }else {
                        ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    PRogDialog.ProgressDialogDismiss();
                    // onAfter runs after success and failure, so registration starts whenever the
                    // sixth location is non-empty, including a value set before this upload.
                    if (!StringUtils.isEmpty(vehicle_license_img2_location)){
                        regDriverUser();
                    }

                }
            });
        }

    }

    //上传单张图片
    private void uploadSinglePic(String photo_path_str,final ImageView theImageView){
        // An empty path stops before any request and leaves the progress dialog unshown.
        if (StringUtils.isEmpty(photo_path_str)){
            ToastUtils.show(this,"请选择有效的图片文件");
        }else {
            PRogDialog.showProgressDialog(this,"请稍等...");
            AppAction.getInstance().uploadPic(photo_path_str, new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    if (response != null && "200".equals(response.getCode())){
                        ToastUtils.show(DriverJoinActivity.this,"上传成功");
                        String user_pic_str = FastJsonUtils.getStr(response.getObj(),"user_pic");
                        // The switch maps each of the six image view ids to its location field and
                        // profile slot; an unknown id leaves every location unchanged.
                        switch (theImageView.getId()){
                            case R.id.iv_user_id_card_img:
                                user_id_card_img_location = user_pic_str;
                                WXApplication.UserPF.savePic1Location(user_pic_str);
                                break;
                            case R.id.iv_user_hold_id_card_img:
                                user_hold_id_card_img_location = user_pic_str;
                                WXApplication.UserPF.savePic2Location(user_pic_str);
                                break;
                            case R.id.iv_vehicle_img:
                                vehicle_img_location = user_pic_str;
                                WXApplication.UserPF.savePic3Location(user_pic_str);
                                break;
                            case R.id.iv_driver_license_img:
                                driver_license_img_location = user_pic_str;
                                WXApplication.UserPF.savePic4Location(user_pic_str);
                                break;
                            case R.id.iv_vehicle_license_img1:
                                vehicle_license_img1_location = user_pic_str;
                                WXApplication.UserPF.savePic5Location(user_pic_str);
                                break;
                            case R.id.iv_vehicle_license_img2:
                                vehicle_license_img2_location = user_pic_str;
                                WXApplication.UserPF.savePic6Location(user_pic_str);
                                break;
                        }

                    }else if (response != null && !"200".equals(response.getCode())){
                        ToastUtils.show(DriverJoinActivity.this,response.getMessage());
                    }else {
                        ToastUtils.show(DriverJoinActivity.this,"网络不给力~");
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    PRogDialog.ProgressDialogDismiss();
                }
            });
        }


    }

    /**
     * 显示弹窗...
     * @param theImageView
     */
    private void showPicDialog(final ImageView theImageView){
        // A fresh dialog is built on every call and stored in myPicDialog, so the listeners below
        // always dismiss the one currently shown.
        myPicDialog = new Dialog(this,R.style.MyDialogStyle);
        myPicDialog.setContentView(R.layout.get_photo_pop_layout);

        TextView tv_take_photo_btn = (TextView) myPicDialog.findViewById(R.id.tv_take_photo_btn);
        TextView tv_local_photo_btn = (TextView) myPicDialog.findViewById(R.id.tv_local_photo_btn);
        TextView tv_dialog_cancel_btn = (TextView) myPicDialog.findViewById(R.id.tv_dialog_cancel_btn);

        myPicDialog.getWindow().setGravity(Gravity.BOTTOM);

        //拍照
        tv_take_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From API 23 runtime permissions apply: the camera needs storage and camera
                // access, checked in that order, and if either is missing the dialog stays open so
                // the user can tap again after granting.
                if(Build.VERSION.SDK_INT>=23){
                    int checkWriteStoragePermission = ContextCompat.checkSelfPermission(DriverJoinActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int checkCameraPermission = ContextCompat.checkSelfPermission(DriverJoinActivity.this,
                            Manifest.permission.CAMERA);

                    if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(DriverJoinActivity.this,"请开启应用SD卡读写权限");

                        // Both requests use request code 3, and this screen does not override a
                        // result handler for it here; the photo is started only on a later tap.
                        ActivityCompat.requestPermissions(DriverJoinActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
                    }else if(checkCameraPermission != PackageManager.PERMISSION_GRANTED){
                        ToastUtils.show(DriverJoinActivity.this,"请开启应用调用相机权限");
                        ActivityCompat.requestPermissions(DriverJoinActivity.this, new String[]{Manifest.permission.CAMERA},3);
                    }else {
                        myPicDialog.dismiss();

                        startCamera(theImageView);
                    }
                }else{
                    myPicDialog.dismiss();

                    startCamera(theImageView);
                }

            }
        });
        //本地相册
        tv_local_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album path needs only storage access; Build.VERSION_CODES.M is API 23, the
                // same bound as the camera check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    int checkWriteStoragePermission = ContextCompat.checkSelfPermission(DriverJoinActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(DriverJoinActivity.this,"请开启应用SD卡读写权限");

                        ActivityCompat.requestPermissions(DriverJoinActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
                    }else {
                        myPicDialog.dismiss();

                        startAlbum(theImageView);
                    }
                }else{
                    myPicDialog.dismiss();

                    startAlbum(theImageView);
                }
            }
        });
        tv_dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myPicDialog.dismiss();
            }
        });

        // Tapping outside closes the dialog as the cancel button does.
        myPicDialog.setCanceledOnTouchOutside(true);
        myPicDialog.show();
    }
    @Override
    protected void resultPhotoPath(ImageView view, String photoPath) {
        LogUtils.logE("返回图片路径app",photoPath);

        // The path is attached as the view's tag, and the image is decoded from the file, scaled
        // down by powers of two to at most 1024 pixels a side, so six camera photos fit in memory.
        view.setTag(photoPath);
        // A bounds-only decode reads the size without allocating pixels; the sample size then
        // doubles while the longer side still exceeds 1024, e.g. 4000x3000 goes 1 to 2 to 4,
        // giving about 1000x750.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        view.setImageBitmap(BitmapFactory.decodeFile(photoPath, options));

        // The view id decides which field gets the path; each case also hides the label so the
        // image replaces it.
        switch (view.getId()){
            case R.id.iv_user_id_card_img:
                user_id_card_img_str = photoPath;
                tv_user_id_card_img.setVisibility(View.GONE);
                // A non-empty location means the picture was uploaded before, so the replacement
                // is uploaded at once; otherwise the batch upload on confirm sends it.
                if (!StringUtils.isEmpty(user_id_card_img_location)) {
                    uploadSinglePic(photoPath, iv_user_id_card_img);
                }
                break;
            case R.id.iv_user_hold_id_card_img:
                user_hold_id_card_img_str = photoPath;
                tv_user_hold_id_card_img.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(user_hold_id_card_img_location)) {
                    uploadSinglePic(photoPath, iv_user_hold_id_card_img);
                }

                break;
            case R.id.iv_vehicle_img:
                vehicle_img_str = photoPath;
                tv_vehicle_img.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(vehicle_img_location)) {
                    uploadSinglePic(photoPath, iv_vehicle_img);
                }
                break;
            case R.id.iv_driver_license_img:
                driver_license_img_str = photoPath;
                tv_driver_license_img.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(driver_license_img_location)) {
                    uploadSinglePic(photoPath, iv_driver_license_img);
                }
                break;
            case R.id.iv_vehicle_license_img1:
                vehicle_license_img1_str = photoPath;
                tv_vehicle_license_img1.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(vehicle_license_img1_location)) {
                    uploadSinglePic(photoPath, iv_vehicle_license_img1);
                }
                break;
            case R.id.iv_vehicle_license_img2:
                vehicle_license_img2_str = photoPath;
                tv_vehicle_license_img2.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(vehicle_license_img2_location)) {
                    uploadSinglePic(photoPath, iv_vehicle_license_img2);
                }
                break;
        }

        // Made visible in every case, since in mode "3" the images start hidden behind their
        // labels.
        view.setVisibility(View.VISIBLE);


    }


    //活动结果信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or a missing intent change nothing, so an earlier city or bank choice
        // is kept.
        if (data != null && Activity.RESULT_OK == resultCode){
            if (RequestCodeConstant.SelectCity == requestCode){
                // A new city resets the model button to its prompt and clears model_id1 and the
                // names, so a model from the old city cannot be submitted.
                selectedTakeOrdersCityBean = (CityBean)data.getSerializableExtra("selectedCityBean");
                if (selectedTakeOrdersCityBean != null){
                    tv_go_select_city_btn1.setTextColor(getResources().getColor(R.color.black));
                    tv_go_select_city_btn1.setText(selectedTakeOrdersCityBean.getName());

                    tv_show_select_trucks_model_btn.setTextColor(getResources().getColor(R.color.index_text_gray));
                    Drawable drawable_right_img = getResources().getDrawable(R.mipmap.driver_return_right);
                    drawable_right_img.setBounds(0, 0, drawable_right_img.getMinimumWidth(),drawable_right_img.getMinimumHeight());
                    tv_show_select_trucks_model_btn.setCompoundDrawables(null, null, drawable_right_img, null);
                    tv_show_select_trucks_model_btn.setText("请选择车型");
                    model_id1 = "";
                    model_name1_temp = "";
                    model_name2_temp = "";

                    // The dialog is rebuilt only when the new city has models; otherwise the old
                    // dialog remains but the guard in onClick keeps it hidden.
                    if (selectedTakeOrdersCityBean.getSon() != null && selectedTakeOrdersCityBean.getSon().size() > 0){

                        initBottomDialog1();
                    }

                }
            }

            if (RequestCodeConstant.InputBankCardInfo == requestCode){

                // The bank result carries the bank city, bank bean, card number and holder name;
                // each is written to the profile only when present.
                selectedBankCityBean = (CityBean)data.getSerializableExtra("selectedBankCityBean");
                selectedBankBean = (BankBean)data.getSerializableExtra("selectedBankBean");

                bank_card_number_str=data.getStringExtra("bank_card_number_str");
                bank_card_user_name_str=data.getStringExtra("bank_card_user_name_str");

                if (MatcherUtils.isNotNull(bank_card_number_str)){
                    WXApplication.UserPF.saveUserCardNumber(bank_card_number_str);
                }
                if (selectedBankCityBean != null){
                    WXApplication.UserPF.saveMainBankCityId(selectedBankCityBean.getId());
                    WXApplication.UserPF.saveMainBankCityName(selectedBankCityBean.getName());
                }
                if (MatcherUtils.isNotNull(bank_card_user_name_str)){
                    WXApplication.UserPF.saveMainBankUserName(bank_card_user_name_str);
                }
                // The bank bean sets the button label and saves both its id and its separate bank
                // id, plus its name, to the profile.
                if (selectedBankBean != null){
                    tv_go_bank_card_info_btn.setTextColor(getResources().getColor(R.color.black));
                    tv_go_bank_card_info_btn.setText(selectedBankBean.getName());
                    WXApplication.UserPF.saveBankID(selectedBankBean.getId());
                    WXApplication.UserPF.saveMainBankID(selectedBankBean.getBankid());
                    WXApplication.UserPF.saveBankName(selectedBankBean.getName());
                }

            }

        }
    }
}

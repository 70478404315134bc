/*
 * Popup that lists an order's stops and, when one is tapped, starts AMap's built-in driving
 * navigation from the driver's stored position to that stop. The order arrives as a serialized
 * TakeOrdersBean extra, and without it the list is left empty. The activity passes itself to the
 * navigation page as its INaviInfoCallback and then finishes. Every callback of that interface
 * here is empty, so navigation events are not acted on.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brilalix.driver.R;
import com.brilalix.driver.adapter.NaviAddressListPopAdapter;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;

public class SelectNaviAddressPopActivity extends Activity implements View.OnClickListener,INaviInfoCallback{

    private Context theContext;
    private RecyclerView rv_path_data_list_pop;
    private NaviAddressListPopAdapter nalpAdapter;

    private TakeOrdersBean toBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_select_navi_address);
        theContext = this;
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");

        rv_path_data_list_pop = (RecyclerView) findViewById(R.id.rv_path_data_list_pop);
        if (null!=toBean){
            nalpAdapter = new NaviAddressListPopAdapter(this, toBean.getAfterX(), new NaviAddressListPopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(TakeOrdersBean.AfterBean adbean) {
                    // The stored position is kept as text and must parse as a decimal number, or
                    // Double.parseDouble throws NumberFormatException.
                    double my_lat = Double.parseDouble(WXApplication.UserPF.readUserLAT());
                    double my_lng = Double.parseDouble(WXApplication.UserPF.readUserLNG());
                    LatLng myLatLng1 = new LatLng(my_lat,my_lng);
                    Poi start = new Poi("当前位置", myLatLng1, "");
                    LatLng myLatLng2 = new LatLng(adbean.getLat(),adbean.getLng());
                    // The end point is labelled with the stop's getEndindex() value and placed at
                    // the stop's own coordinates.
                    Poi end = new Poi(adbean.getEndindex(), myLatLng2, "");
                    // 这里amapNaviParams 只设置Poi 作为起终点，其他为默认参数
                    AmapNaviParams params =  new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);//内置语音播报
                    // The navigation page gets the application context, and this activity finishes
                    // right after, so the popup does not stay beneath the navigation screen.
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, SelectNaviAddressPopActivity.this);
                    finish();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_path_data_list_pop.setLayoutManager(linearLayoutManager);
            rv_path_data_list_pop.setAdapter(nalpAdapter);
            nalpAdapter.notifyDataSetChanged();
        }

    }

    /**
     * No view in this screen registers this listener, so clicks never arrive here.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviBottomView() {
        // Returning null from both view hooks supplies no custom views to the navigation page.
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }
}

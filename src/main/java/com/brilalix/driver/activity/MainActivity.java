/*
 * Hosts three tab fragments in one container and switches among them by hiding and showing, never
 * replacing, so each keeps its state. It also runs the AMap location client. Once fine location is
 * granted, the client gets device-sensor fixes every 2000 ms. Each good fix is written to UserPF,
 * to WXApplication.poiName and to a Bundle that is TakeOrdersFragment's own arguments object, and
 * that fragment then refreshes if its view exists. The fragments and that Bundle are set up before
 * location starts, because the listener writes into them.
 */
package com.brilalix.driver.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brilalix.driver.R;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.fragment.MineFragment;
import com.brilalix.driver.fragment.MyOrdersFragment;
import com.brilalix.driver.fragment.TakeOrdersFragment;
import com.brilalix.driver.utils.LogUtils;

/**
 * 主界面：接单 / 订单 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult to tell the location request apart.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    private TextView tv_tab_take_orders;
    private TextView tv_tab_my_orders;
    private TextView tv_tab_mine;

    private TakeOrdersFragment takeOrdersFragment;
    private MyOrdersFragment myOrdersFragment;
    private MineFragment mineFragment;
    /**
     * The fragment now shown; showFragment compares against it by identity.
     */
    private Fragment currentFragment;

    // TakeOrdersFragment reads the latest fix from its arguments when the work state is switched.
    private Bundle locationBundle;

    /**
     * Null until startLocation runs; the null checks in onRequestPermissionsResult and onDestroy
     * depend on that.
     */
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        tv_tab_take_orders = findViewById(R.id.tv_tab_take_orders);
        tv_tab_take_orders.setOnClickListener(this);
        tv_tab_my_orders = findViewById(R.id.tv_tab_my_orders);
        tv_tab_my_orders.setOnClickListener(this);
        tv_tab_mine = findViewById(R.id.tv_tab_mine);
        tv_tab_mine.setOnClickListener(this);

        takeOrdersFragment = TakeOrdersFragment.getInstance();
        myOrdersFragment = MyOrdersFragment.getInstance();
        mineFragment = MineFragment.getInstance();

        // Until the first fix, the last stored position is passed on.
        locationBundle = takeOrdersFragment.getArguments();
        // Reuses arguments the fragment already carries, else attaches a new Bundle; this happens
        // before the fragment is added below.
        if (locationBundle == null) {
            locationBundle = new Bundle();
            takeOrdersFragment.setArguments(locationBundle);
        }
        // Values are kept as strings under these exact keys, which the fragment reads back.
        locationBundle.putString("location.getLatitude", WXApplication.UserPF.readUserLAT());
        locationBundle.putString("location.getLongitude", WXApplication.UserPF.readUserLNG());

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_content, takeOrdersFragment)
                .add(R.id.fl_main_content, myOrdersFragment)
                .add(R.id.fl_main_content, mineFragment)
                .commit();
        // Hidden in a second transaction: the fragments' onHiddenChanged needs getActivity(),
        // which is still null while the adding transaction runs.
        getSupportFragmentManager().beginTransaction()
                .hide(myOrdersFragment)
                .hide(mineFragment)
                .commit();
        currentFragment = takeOrdersFragment;

        // Only fine location is checked, though both fine and coarse are requested. If the user
        // denies, no client is created and nothing is tracked in this session.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts only for this request code, only if no client exists yet, and only if fine
        // location is now granted.
        if (REQUEST_LOCATION_PERMISSION == requestCode && locationClient == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setOffset(false);
        // One fix every 2000 ms, about 30 per minute, each passing through the listener below.
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A failed fix is logged with its code and info and dropped; the stored values and
                // the Bundle keep the last good position.
                if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    LogUtils.logE("定位失败app", location == null ? "null" : location.getErrorCode() + "/" + location.getErrorInfo());
                    return;
                }
                // String.valueOf gives the full double text, e.g. 31.2304 becomes "31.2304".
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                WXApplication.UserPF.saveUserLAT(lat);
                WXApplication.UserPF.saveUserLNG(lng);
                WXApplication.UserPF.saveUserSpeed(String.valueOf(location.getSpeed()));
                WXApplication.UserPF.saveUserBearing(String.valueOf(location.getBearing()));
                WXApplication.UserPF.saveUserTime(String.valueOf(location.getTime()));
                // Device-sensor fixes carry no address; the coordinates are shown instead.
                if (!TextUtils.isEmpty(location.getPoiName())) {
                    WXApplication.poiName = location.getPoiName();
                } else if (!TextUtils.isEmpty(location.getAddress())) {
                    WXApplication.poiName = location.getAddress();
                } else {
                    // For that fix this gives "31.2304,121.4737".
                    WXApplication.poiName = lat + "," + lng;
                }
                // Writing into the same Bundle object updates what the fragment reads, with no new
                // setArguments call.
                locationBundle.putString("location.getLatitude", lat);
                locationBundle.putString("location.getLongitude", lng);
                // getView is null before the fragment's view is created or after it is destroyed.
                // The refresh is then skipped, but the Bundle still holds the fix for later.
                if (takeOrdersFragment.getView() != null) {
                    takeOrdersFragment.updateFragmentUI();
                }
            }
        });
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_take_orders:
                showFragment(takeOrdersFragment);
                break;
            case R.id.tv_tab_my_orders:
                showFragment(myOrdersFragment);
                break;
            case R.id.tv_tab_mine:
                showFragment(mineFragment);
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Tapping the tab already shown does nothing.
        if (fragment == currentFragment) {
            return;
        }
        // commit is asynchronous, but currentFragment is updated at once. Transactions run in
        // order, so a quick second tap still hides the right fragment.
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        // The client exists only if location was started; it is stopped and released before the
        // activity is torn down.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}

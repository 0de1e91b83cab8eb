/*
 * Runs the app's home screen: a bar of five tab views, each showing one fragment inside
 * lytMainContent. Each show method adds its fragment under a fixed tag the first time and only
 * shows it afterwards. The same transaction hides the fragment held in preShow, so tab fragments
 * are created once and then switched by show and hide. On recreation, restoreTabFragments finds
 * the fragments by tag before initView clicks the starting tab, so no second copy gets added.
 * Other screens and a local broadcast switch tabs by calling performClick on a tab view, so
 * selection and content always change together.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.integralmall.IntegralMallFragment;
import com.bravelix.taoapp.activity.personcenter.PersenCenterFragment;
import com.bravelix.taoapp.activity.search.SearchFragment;
import com.bravelix.taoapp.activity.sunsingle.ShareCenterFragment;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.dao.SharedDao;
import com.bravelix.taoapp.fragment.MainFragment;
import com.bravelix.taoapp.service.AlarmService;

public class MainActivity extends BaseActivity {

    /**
     * No extras, so initView falls through to the "tab" extra, which is also absent, and opens the
     * main tab.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The URL is opened in WebViewActivity at the end of onCreate, after the tabs are set up, so
     * the web page sits above the tab screen.
     */
    public static void launchWithUrl(Activity activity, String targetUrl) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("targetUrl", targetUrl);
        activity.startActivity(intent);
    }

    /**
     * Makes initView select the person tab with a newly created PersenCenterFragment instead of
     * the "tab" extra.
     */
    public static void launchRefreshPersonCenter(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("isShowPerson", true);
        activity.startActivity(intent);
    }

    private View vTabMain;
    private View vTabPerson;
    private View vTabPoint;
    private View vTabShare;
    private View vTabBrand;
    /**
     * Null until the main tab is first shown or a tagged instance is found on restore; the other
     * tab fragments follow the same rule.
     */
    private MainFragment mainFragment = null;

    private boolean isShowPerson = false;

    /**
     * Switches to the person tab through the normal tab click path; a click on the tab that is
     * already selected changes nothing.
     */
    private BroadcastReceiver mainShowPersonal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vTabPerson.performClick();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Read before initView, which branches on it to choose the first tab.
        isShowPerson = getIntent().getBooleanExtra("isShowPerson", false);

        // Restores fragment references first so the show methods reuse them; otherwise a second
        // fragment would be added under the same tag over the restored one.
        if (savedInstanceState != null) {
            restoreTabFragments();
        }

        initView();

        AlarmService.startService(getApplicationContext());

        SharedDao sharedDao = new SharedDao(getApplicationContext());
        // The push client is initialized only when the stored notification toggle is on.
        if (sharedDao.getToggleNotifyMessage()) {
            PushManager.getInstance().initialize(getApplicationContext());
            PushManager.getInstance().turnOnPush(getApplicationContext());
        }

        if (StringUtils.isNotBlank(getIntent().getStringExtra("targetUrl"))) {
            WebViewActivity.launch(this, getIntent().getStringExtra("targetUrl"), getString(R.string.app_name));
        }

        // Registered only after initView has set vTabPerson, which the receiver clicks;
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainShowPersonal, new IntentFilter("com.bravelix.ACTION.main.show.center"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared resource cache and drops the receiver registered in onCreate.
        ResouceManager.getInstance(getApplicationContext()).clear();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainShowPersonal);
    }

    /**
     * All restored fragments are hidden because preShow is still null after recreation, so hidePre
     * could not hide them; the first tab click then shows exactly one. Tags that are not found
     * leave the field null, and that tab is created on first use.
     */
    private void restoreTabFragments() {
        FragmentManager fm = getSupportFragmentManager();
        mainFragment = (MainFragment) fm.findFragmentByTag("tabMain");
        persenCenterFragment = (PersenCenterFragment) fm.findFragmentByTag("tabPerson");
        pointMallFragment = (IntegralMallFragment) fm.findFragmentByTag("tabPoint");
        shareCenterFragment = (ShareCenterFragment) fm.findFragmentByTag("tabShare");
        searchFragment = (SearchFragment) fm.findFragmentByTag("tabBrand");
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : new Fragment[]{mainFragment, persenCenterFragment, pointMallFragment, shareCenterFragment, searchFragment}) {
            if (f != null) {
                ft.hide(f);
            }
        }
        // Allows the commit after state has been saved; the transaction may then be lost on a
        // later restore instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private void initView() {

        vTabMain = findViewById(R.id.vTabMain);
        vTabPerson = findViewById(R.id.vTabPerson);
        vTabPoint = findViewById(R.id.vTabPoint);
        vTabShare = findViewById(R.id.vTabShare);
        vTabBrand = findViewById(R.id.vTabBrand);

        vTabMain.setOnClickListener(onTabClickListener);
        vTabPerson.setOnClickListener(onTabClickListener);
        vTabPoint.setOnClickListener(onTabClickListener);
        vTabShare.setOnClickListener(onTabClickListener);
        vTabBrand.setOnClickListener(onTabClickListener);

        if (isShowPerson) {
            // Clearing the reference makes showPersonal add a new instance; a restored one stays
            // hidden under the same tag.
            persenCenterFragment = null;
            vTabPerson.performClick();
        } else {
            // The "tab" extra must be a view id from this layout; without it the main tab is
            // clicked.
            findViewById(getIntent().getIntExtra("tab", R.id.vTabMain)).performClick();
        }
    }

    private View.OnClickListener onTabClickListener = new View.OnClickListener() {

        // Starts at 0, so the first click always runs; a repeat click on the current tab is
        // ignored and no transaction is made.
        private int preId;

        public void onClick(View v) {
            int id = v.getId();
            if (id != preId) {
                preId = id;
                // Exactly one tab view ends up selected: the one whose id matches the click.
                vTabMain.setSelected(id == R.id.vTabMain);
                vTabPerson.setSelected(id == R.id.vTabPerson);
                vTabPoint.setSelected(id == R.id.vTabPoint);
                vTabShare.setSelected(id == R.id.vTabShare);
                vTabBrand.setSelected(id == R.id.vTabBrand);

                switch (v.getId()) {

                    case R.id.vTabBrand:
                        showBrands();
                        break;

                    case R.id.vTabMain:
                        showMainFragment();

                        break;
                    case R.id.vTabPoint:
                        showPointMall();
                        break;
                    case R.id.vTabPerson:
                        showPersonal();

                        break;

                    case R.id.vTabShare:
                        showShareCenter();
                        break;


                }

            }
        }
    };

    /**
     * The fragment currently on screen; hidePre hides it in the next transaction.
     */
    private Fragment preShow = null;
    private IntegralMallFragment pointMallFragment = null;
    private ShareCenterFragment shareCenterFragment = null;
    /**
     * Left at package visibility, unlike the other tab fields.
     */
    PersenCenterFragment persenCenterFragment = null;
    private SearchFragment searchFragment = null;

    /**
     * Shows the share center, hiding the previous fragment in the same transaction; the other show
     * methods repeat this pattern with their own field and tag.
     */
    public void showShareCenter() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shareCenterFragment == null) {
            shareCenterFragment = new ShareCenterFragment();
            ft.add(R.id.lytMainContent, shareCenterFragment, "tabShare");
        } else {
            ft.show(shareCenterFragment);
        }
        hidePre(ft);
        ft.commitAllowingStateLoss();

        // Recorded after the commit so the next switch hides this fragment.
        preShow = shareCenterFragment;
    }

    public void showPersonal() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (persenCenterFragment == null) {
            persenCenterFragment = new PersenCenterFragment();
            ft.add(R.id.lytMainContent, persenCenterFragment, "tabPerson");
        } else {
            ft.show(persenCenterFragment);
        }
        hidePre(ft);
        ft.commitAllowingStateLoss();

        preShow = persenCenterFragment;
    }

    protected void showBrands() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            ft.add(R.id.lytMainContent, searchFragment, "tabBrand");
        } else {
            ft.show(searchFragment);
        }
        hidePre(ft);
        ft.commitAllowingStateLoss();

        preShow = searchFragment;
    }

    private void showPointMall() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (pointMallFragment == null) {
            pointMallFragment = new IntegralMallFragment();
            ft.add(R.id.lytMainContent, pointMallFragment, "tabPoint");
        } else {
            ft.show(pointMallFragment);
        }
        hidePre(ft);
        ft.commitAllowingStateLoss();

        preShow = pointMallFragment;
    }


    protected void showMainFragment() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (mainFragment == null) {
            mainFragment = MainFragment.newInstance();
            ft.add(R.id.lytMainContent, mainFragment, "tabMain");
        } else {
            ft.show(mainFragment);
        }
        hidePre(ft);
        ft.commitAllowingStateLoss();
        preShow = mainFragment;
    }

    private void hidePre(FragmentTransaction ft) {
        // Null only before the first tab is shown, so the first transaction just adds or shows a
        // fragment.
        if (preShow != null) {
            ft.hide(preShow);
        }
    }

    @Override
    protected void onUserLoginEvent() {
        super.onUserLoginEvent();
        // Login and logout are forwarded only if the person center fragment exists; otherwise it
        // picks up the state when it is first created.
        if (persenCenterFragment != null) {
            persenCenterFragment.onUserLoginEvent();
        }
    }

    @Override
    protected void onUserLogoutEvent() {
        super.onUserLogoutEvent();
        if (persenCenterFragment != null) {
            persenCenterFragment.onUserLogoutEvent();
        }
    }

    /**
     * Time of the last Back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long preDownTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long nowTime = System
                        .currentTimeMillis();
                // Back must be pressed twice within 3000 ms to go through. For example, a press at
                // 10000 ms (previous 0) shows the toast and is consumed; a press at 11500 ms
                // differs by 1500 and falls through to the default handling; a press at 14000 ms
                // would show the toast again.
                if ((nowTime - preDownTime) >= 3000) {
                    showToast("再按一次退出" + getString(R.string.app_name));
                    preDownTime = nowTime;
                    handle = true;
                }
                break;
        }
        if (handle) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //主页点击品牌列表集团图标
    public void clickBrandGroup() {
        // Goes through onTabClickListener, so the brand tab is selected and its fragment shown;
        // the two methods below work the same way for their tabs.
        vTabBrand.performClick();
    }

    //主页点击晒单分享
    public void clickShareCenter() {
        vTabShare.performClick();
    }

    //主页点击进入积分中心
    public void clickPointCenter() {
        vTabPoint.performClick();
    }

}

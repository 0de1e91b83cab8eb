/*
 * Shows the user's points balance above a pager of record fragments, and keeps the pager and a
 * radio group pointing at the same page. onCreate builds the views first and then starts one
 * GetpersentTask. That task fetches an account summary using the logged-in user's key. When it
 * succeeds, it writes the summary back into the stored User and shows the points. When the server
 * returns status 1, it clears the login and broadcasts a logout action instead.
 */
package com.bravelix.taoapp.activity.myintegralrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.PercentContentResponse;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    /**
     * Backing list for BrandFragmentAdapter; a fragment's index in this list is its page index, so
     * the list must be filled before the adapter is attached.
     */
    private List<Fragment> pageViews;
    private RadioGroup radioGroup = null;
    private RadioButton radio1 = null;
    /**
     * Holds the most recent summary task so that a new request can cancel the previous one before
     * it starts.
     */
    private GetpersentTask getIntegralRecordTask;
    private TextView jifenTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integeal_record);
        setHeaderTitle("我的V币记录");
        // initView must run before the load starts, because the task's onPreExecute writes to
        // jifenTextView.
        initView();
        myIntegralRecordData();
    }

    private void initView() {
        jifenTextView = (TextView) findViewById(R.id.textViewjifen);
        radioGroup = (RadioGroup) findViewById(R.id.rgbrandGroup);
        // The listener is registered before radio1 is checked below, so that the checking call
        // also moves the pager to page 0.
        radioGroup.setOnCheckedChangeListener(this);
        pageViews = new ArrayList<Fragment>();
        pageViews.add(allRecordFrament());
        radio1 = (RadioButton) findViewById(R.id.radio1);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new BrandFragmentAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        radio1.setChecked(true);
        TextView TextViewZuan = (TextView) findViewById(R.id.TextViewZuan);
        TextViewZuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SignActivity. The balance shown here is not reloaded afterwards, because
                // only onCreate starts a load.
                SignActivity.launch(MyIntegralRecordActivity.this);
            }
        });
    }

    public Fragment allRecordFrament() {
        AllRecordFrament allRecordFrament = new AllRecordFrament();
        return allRecordFrament;
    }

    public Fragment payRecordFrament() {
        PayRecordFrament payRecordFrament = new PayRecordFrament();
        return payRecordFrament;
    }

    public Fragment inComeFrament() {
        IncomeRecordFrament incomeRecordFrament = new IncomeRecordFrament();
        return incomeRecordFrament;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only radio1 has a page (index 0); any other checked id leaves the pager where it is.
        switch (checkedId) {
            case R.id.radio1:
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Keeps the radio group in step with swipes. Checking a button that is already checked
         * makes no change in CompoundButton and fires no listener, so this method and
         * onCheckedChanged do not call each other in a loop.
         */
        public void onPageSelected(int pageId) {
            switch (pageId) {
                case 0:
                    radio1.setChecked(true);
                    break;
            }

        }
    }

    class BrandFragmentAdapter extends FragmentPagerAdapter {
        public BrandFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "WOMEN";
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in pageViews rather than a new fragment;
            // FragmentPagerAdapter asks for it only when that position has no attached fragment.
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }


    }

    private void myIntegralRecordData() {
        cancelLoadMoreTask();
        getIntegralRecordTask = new GetpersentTask();
        getIntegralRecordTask.execute();
    }

    private void cancelLoadMoreTask() {
        if (getIntegralRecordTask != null) {
            getIntegralRecordTask.cancel(true);
        }
    }

    class GetpersentTask extends AsyncTask<Void, Void, PercentContentResponse> {


        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading text in the balance label until onPostExecute replaces it.
            jifenTextView.setText("加载中...");
        }

        @Override
        protected PercentContentResponse doInBackground(Void... voids) {
            NetRequester netRequester = new NetRequester(getApplicationContext());

            try {
                // The request carries the logged-in user's key from AccountManager.
                return netRequester.percentCentent(AccountManager.getInstance(getApplicationContext()).getLoginUserKey());
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PercentContentResponse response) {
            super.onPostExecute(response);
            // Results are checked in order: an exception message, then a null response, then
            // status 1 (the session is dropped), and otherwise success.
            if (error != null) {
                showToast(error);
                jifenTextView.setText("加载失败");
            } else {
                if (response==null){
                    jifenTextView.setText("加载失败");
                }else if(response.getStatus()==1){
                    AccountManager.getInstance(getApplicationContext()).clearLogin();
                    // Sends the logout intent through LocalBroadcastManager, so only receivers
                    // registered in this app process receive it.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));

                }else{
                    // Copies the points, name and phone from the response into the stored user and
                    // saves it, so other screens reading AccountManager see the fresh values.
                    User user = AccountManager.getInstance(getApplicationContext()).getLoginUser();
                    user.setJifen(response.getPoints());
                    user.setUsername(response.getName());
                    user.setPhone(response.getPhone());
                    AccountManager.getInstance(getApplicationContext()).saveUser(user);
                    jifenTextView.setText(response.getPoints());
                }
            }
        }
    }

    /**
     * Starts this activity from the given activity without passing any extras.
     */
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyIntegralRecordActivity.class);
        activity.startActivity(intent);
    }


}

/*
 * Shows the user's Taobao orders on three pager tabs, kept in step with a three-button radio group
 * in both directions. It fetches the total spending figure into static fields and shows it in a
 * hint line, lets the user submit an order number through a dialog, and opens a rules page. Tab
 * index 0, 1 and 2 map to rbConvert, rbDraw and rbNoavail, both in onCheckedChanged and in
 * onPageSelected. The order in which fragments are added to pageViews must match that mapping.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.base.view.TextRadionGroup2;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.myintegralrecord.TaobaonoavailOrderFrament;
import com.bravelix.taoapp.activity.myintegralrecord.TaobaonoreallyOrderFrament;
import com.bravelix.taoapp.activity.myintegralrecord.TaobaoreallyOrderFrament;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.EditAddressResponse;

import java.util.ArrayList;
import java.util.List;

public class MyTaobaoOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private TextRadionGroup2 radioGroup = null;
    private RadioButton rbConvert = null;
    private RadioButton rbDraw = null;
    private RadioButton rbNoavail = null;
    private ViewPager viewPager;
    private List<Fragment> pageViews;
    private Button findOrderid;
    /**
     * Static, so it outlives this activity instance. It is written by GetUseMoneyTask and read
     * whenever the first tab is selected; it stays null until that task has succeeded once in the
     * process.
     */
    public static  String totalMoney;
    private TextView textTishi;
    private TextView textView2;
    /**
     * Static count copied from the same response as totalMoney.
     */
    public static int miandanSy;

    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, com.bravelix.taoapp.activity.personcenter.MyTaobaoOrderActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytaobao_order);
        iniView();

    }
    private void iniView() {
        setHeaderTitle("我的淘宝订单");

        radioGroup = (TextRadionGroup2) findViewById(R.id.rgbrandGroup);
        radioGroup.setOnCheckedChangeListener(this);
        rbConvert = (RadioButton) findViewById(R.id.rbConvert);
        rbDraw = (RadioButton) findViewById(R.id.rbDraw);
        rbNoavail = (RadioButton) findViewById(R.id.rbNoavail);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findOrderid = (Button) findViewById(R.id.buttonsumbit);

        pageViews = new ArrayList<Fragment>();
        // Add order fixes the page indexes: 0 is TaobaoreallyOrderFrament, 1 is
        // TaobaonoreallyOrderFrament and 2 is TaobaonoavailOrderFrament.
        pageViews.add(TaobaoreallyOrderFrament());
        pageViews.add(TaobaonoreallyOrderFrament());
        pageViews.add(TaobaonoavailOrderFrament());

        viewPager.setAdapter(new FragmentAdapterImpl(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        textTishi = (TextView) findViewById(R.id.textTishi);
        textView2 = (TextView) findViewById(R.id.textView2);
        // Underlines the rules link text by setting the paint flag directly.
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Selects the first tab at startup; the group listener was attached above so it can move
        // the pager and set the hint.
        rbConvert.setChecked(true);

        // Fetches the spending total in the background; the hint text is updated only if the
        // request succeeds.
        new GetUseMoneyTask().execute();

        findOrderid.setOnClickListener(clickListener);
        textView2.setOnClickListener(clickListener);
    }

    /**
     * Returns the fragments built in iniView instead of creating new ones. FragmentPagerAdapter
     * calls getItem only for a position whose fragment is not already held by the FragmentManager.
     */
    class FragmentAdapterImpl extends FragmentPagerAdapter {

        public FragmentAdapterImpl(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }
    }

    /**
     * Each of these three helpers returns a new fragment instance of the class it is named after.
     */
    public Fragment TaobaoreallyOrderFrament() {
        TaobaoreallyOrderFrament convertFragment = new TaobaoreallyOrderFrament();
        return convertFragment;
    }

    public Fragment TaobaonoreallyOrderFrament() {
        TaobaonoreallyOrderFrament drawingFrament = new TaobaonoreallyOrderFrament();
        return drawingFrament;
    }

    public Fragment TaobaonoavailOrderFrament() {
        TaobaonoavailOrderFrament convertRecordFrament = new TaobaonoavailOrderFrament();
        return convertRecordFrament;
    }

    /**
     * Assigned by a field initializer, so it already exists when iniView attaches it to both
     * views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView2:
                    // Opens the rules page in the app's own web view with a fixed title.
                    WebViewActivity.launch(MyTaobaoOrderActivity.this, "http://m.shop.example/1212-rule.html", "示例商城双十二返利规则");
                    break;
                case  R.id.buttonsumbit:
                    // Last case, so the missing break has no effect.
                    setOderId();

            }
        }
    };


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio selection drives the pager and the hint. The first tab adds the total, the second
        // shows the update notice only, and the third hides the hint, then falls into default,
        // which just breaks.
        switch (checkedId) {

            case R.id.rbConvert:
                viewPager.setCurrentItem(0);
                textTishi.setVisibility(View.VISIBLE);
                textTishi.setText("温馨提示：每个工作日上午9点更新" + "\n消费总金额："+totalMoney+"元");
                break;
            case R.id.rbDraw:
                viewPager.setCurrentItem(1);
                textTishi.setVisibility(View.VISIBLE);
                textTishi.setText("温馨提示：每个工作日上午9点更新");
                break;
            case R.id.rbNoavail:
                viewPager.setCurrentItem(2);
                textTishi.setVisibility(View.GONE);
            default:
                break;
        }
    }
    /**
     * Reflects swipes back into the radio group. Together with onCheckedChanged the two listeners
     * call each other, but the second call targets the page or button already current, so the
     * cycle stops there.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {

            if (pos == 0) {
                rbConvert.setChecked(true);
            }
            if (pos == 1) {
                rbDraw.setChecked(true);
            }
            if (pos == 2) {
                rbNoavail.setChecked(true);
            }

        }
    }
    /**
     * Asks for an order number in a dialog. The request task starts only when
     * ValidateUtils.validateBlank accepts the field; otherwise the dialog's positive button does
     * nothing more.
     */
    public void  setOderId() {
        final EditText et = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写淘宝订单号");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (ValidateUtils.validateBlank(et, "淘宝订单号")) {
                    String num = et.getText().toString();
                    // The raw text is passed as the single task parameter; it is trimmed in the
                    // background before sending.
                    String[] params = {num};
                    SetOderIdTask setOderIdTask = new SetOderIdTask();
                    setOderIdTask.execute(params);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    /**
     * Submits one order number with the login key. The result is null on failure, and in that case
     * error holds the message to show.
     */
    class SetOderIdTask extends AsyncTask<String, Void, CommonResponse> {
        private String error;

        @Override
        protected CommonResponse doInBackground(String... params) {
            String orderid = params[0].trim();
            String key = AccountManager.getInstance(MyTaobaoOrderActivity.this).getLoginUserKey();
            NetRequester netRequester = new NetRequester(MyTaobaoOrderActivity.this);
            try {
                return netRequester.findTaoOrderId(orderid, key);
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
        protected void onPostExecute(CommonResponse result) {
            super.onPostExecute(result);
            if (error != null) {
                ToastUtil.showToast(MyTaobaoOrderActivity.this, error);
            } else {
                // Status 0 and status 1 both show the server's message; any other status shows
                // nothing.
                if (result.getStatus() == 0) {
                    ToastUtil.showToast(MyTaobaoOrderActivity.this, result.getMsg());
                }
                if (result.getStatus() == 1) {
                    ToastUtil.showToast(MyTaobaoOrderActivity.this, result.getMsg());

                }
            }
        }
    }
    /**
     * Fetches the spending total. Network and service errors are only logged, and both give a null
     * result.
     */
    class GetUseMoneyTask extends AsyncTask<Void, Void, EditAddressResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected EditAddressResponse doInBackground(Void... params) {
            // The application context is used for both the requester and the account lookup.
            NetRequester netRequester = new NetRequester(getApplicationContext());
            String key = AccountManager.getInstance(getApplicationContext()).getLoginUserKey();
            try {
                return netRequester.GetUseMoney(key);
            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EditAddressResponse result) {
            super.onPostExecute(result);
            // request failed, keep the current hint
            if (result == null) {
                return;
            }
            // The text is replaced whatever tab is showing, and the static fields are then updated
            // for later tab switches.
            textTishi.setText("温馨提示：每个工作日上午9点更新"+"\n消费总金额："+result.getTotalmoney()+"元");
            totalMoney = result.getTotalmoney();
            miandanSy = result.getMian_num();
        }
    }
}

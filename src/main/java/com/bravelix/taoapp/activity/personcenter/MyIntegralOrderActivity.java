/*
 * Lists the user's V-coin orders in a pull-to-refresh list and lets the user pay for an order by
 * tapping it. Every load passes 1 and the order request sends only the login key, so both pull
 * directions fetch the whole list again. Tapping an order runs GetOrderPayInfoTask, which fetches
 * that order's payment info and signature. It then hands them, together with mHandler, to
 * PayComment. The payment outcome comes back to mHandler as a Message; results turns its status
 * code into a toast and, on success, a reload.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.pay.demo.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.PayComment;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.MyIntegralOrderAdapter;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.GetOrderPayResponse;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyIntegralOrderActivity extends BaseActivity  {

    private PullToRefreshListView listView = null;
    private MyIntegralOrderAdapter integralOrderAdapter = null;
    private FrontLoadView frontLoadView = null;
    private GetIntegralOrderTask getIntegralOrderTask = null;
    private PayComment mPayComment = null;
    /**
     * Created when the activity is constructed, so with no Looper argument it is bound to the main
     * thread, and results can touch views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                // Only what == 1 is acted on, and msg.obj is expected to be the raw result string
                // that Result parses.
                case 1:
                    // A resultCode that is not numeric makes parseInt throw NumberFormatException,
                    // which is not caught here.
                    Integer code = Integer.parseInt(result.resultCode());
                    results(code);

                break;
                default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_order);
        setHeaderTitle("我的V币订单");
        initView();

    }

    private void initView() {
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        integralOrderAdapter = new MyIntegralOrderAdapter(this);
        integralOrderAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Order>() {
            @Override
            public void onItemClick(Order t) {
                // A row tap goes straight to payOrder, which starts a fetch for the payment info.
                payOrder(t);

            }

        });

        listView.getRefreshableView().setAdapter(integralOrderAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Clears the list first, so after a pull-down the rows come only from the new
                // response.
                integralOrderAdapter.setDataList(null);
                loadgetIntegralOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches the same full list again, because loadgetIntegralOrder always
                // passes 1 and the existing rows are not cleared.
                loadgetIntegralOrder();

            }
        });
        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first load is started here.
        listView.setRefreshing();
        loadgetIntegralOrder();

    }

    protected void payOrder(Order t) {
        // Concatenating with "" turns the order id into the String parameter that this task takes.
        new GetOrderPayInfoTask().execute(t.getOrderid() + "");
    }

    public void results(int codes) {
        // A code that matches none of the five constants shows nothing.
        switch (codes) {
            case PAY_RESULT_SUCCESS:
                ToastUtil.showToast(this, "亲，恭喜支付成功，我们会尽快安排为您发货  ^_^");
                // After a successful payment the list is reloaded with the refresh header showing,
                // so the order list reflects the payment.
                listView.setRefreshing();
                loadgetIntegralOrder();

            break;
            case PAY_RESULT_ERROR:
                ToastUtil.showToast(this, "支付失败 >_<");
            break;
            case PAY_RESULT_CANCEL:
                ToastUtil.showToast(this, "亲，您取消了支付");
            break;
            case PAY_RESULT_NETWORK_ERROR:
                ToastUtil.showToast(this, "网络连接错误 >_<");
            break;
            case PAY_RESULT_PROCESSING:
                ToastUtil.showToast(this, "正在处理...");

            break;
        }
    }

    /**
     * These are final fields with constant initializers, so they count as compile-time constants,
     * which is what lets results use them as case labels.
     */
    private final int PAY_RESULT_SUCCESS = 9000;
    private final int PAY_RESULT_ERROR = 4000;
    private final int PAY_RESULT_CANCEL = 6001;
    private final int PAY_RESULT_NETWORK_ERROR = 6002;
    private final int PAY_RESULT_PROCESSING = 8000;

    private void cancelLoadMoreTask() {
        if (getIntegralOrderTask != null) {
            getIntegralOrderTask.cancel(true);
        }
    }

    private void loadgetIntegralOrder() {
        // Only the latest list request is kept, so a reload that is already running is replaced
        // rather than duplicated.
        cancelLoadMoreTask();
        getIntegralOrderTask = new GetIntegralOrderTask();
        getIntegralOrderTask.execute(1);
    }

    class GetIntegralOrderTask extends AsyncTask<Integer, Void, List<Order>> {

        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Order> doInBackground(Integer... params) {

            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyIntegralOrderActivity.this);
            String key = AccountManager.getInstance(MyIntegralOrderActivity.this).getLoginUserKey();
            try {
                return netRequester.percentCententIntegralOrder(key);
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
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {

                // An empty result keeps the rows the adapter already has. After a pull-down those
                // rows were cleared, so the empty view below becomes visible.
                if (CollectionUtils.isNotEmpty(result)) {
                    integralOrderAdapter.setDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                frontLoadView.setVisibility(integralOrderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

        }
    }

    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyIntegralOrderActivity.class);
        activity.startActivity(intent);
    }

    private class GetOrderPayInfoTask extends AsyncTask<String, Void, GetOrderPayResponse> {
        String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens before the fetch, and onPostExecute dismisses it first on
            // every branch.
            showProgress("正在加载订单信息...");
        }

        @Override
        protected GetOrderPayResponse doInBackground(String... params) {

            try {
                return new NetRequester(getApplicationContext()).getOrderPayInfo(params[0]);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(GetOrderPayResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
            showToast(error);
            }else if(result!=null&&!StringUtils.isBlank(result.getOrderInfo())&&!StringUtils.isBlank(result.getOrderInfoSing())){
                PayComment.PayInfo payInfo = new PayComment.PayInfo();
                payInfo.useDefautValue = true;
                payInfo.orderInfo = result.getOrderInfo();
                payInfo.orderInfoSigns = result.getOrderInfoSing();
                // PayComment receives mHandler, so the payment result arrives in handleMessage
                // above; mPayComment keeps a reference to the instance that was started last.
                mPayComment = new PayComment(MyIntegralOrderActivity.this, mHandler, payInfo);
                mPayComment.invoke();

            }else{
                showToast("加载订单信息失败");
            }

        }
    }


}

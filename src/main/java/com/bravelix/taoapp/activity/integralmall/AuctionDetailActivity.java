/*
 * Shows one auction item that arrives in the launching intent, then reloads it by id through
 * LoadDetailTask. On success, that task redraws the item with showDetailData and reloads the first
 * bid records with loadIndexRecord, in that order. showDetailData either marks the auction as
 * ended or runs a one-second CountDownTimer toward the end time, and it wires the bid controls
 * only in the running case. The bid field starts 100 above the current highest bid and moves in
 * steps of 100 but never below it. Confirming in a dialog sends the field's value with the
 * logged-in user key. Pulling down reloads the detail, and pulling up pages through more records.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.adapter.AuctionRecordAdapter;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.model.AuctionItem;
import com.bravelix.taoapp.model.AuctionRecord;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.BidResponse;
import com.bravelix.taoapp.view.MessageDialog;

import java.util.List;

public class AuctionDetailActivity extends BaseActivity {

    /**
     * Last page loaded by LoadAuctionMoreTask. loadIndexRecord sets it back to 0, and the index
     * task never changes it, so the first pull-up after a reload requests page 1.
     */
    private int curPage;
    private PullToRefreshScrollView pullToRefreshScrollView = null;
    private AuctionRecordAdapter auctionRecordAdapter = null;
    private AuctionItem auctionItem = null;
    private CountDownTimer countDownTimer = null;

    private NetworkImageView nivItemPic;
    private TextView txGoodsName;
    private TextView txGoodsPoints;
    private TextView txGoodsPrice;
    private TextView txGoodsTimes;
    private EditText txAuctionPrice;
    private TextView txAuctionCount;
    private View vAuctionRules;
    private View vLeft;
    private View vRight;
    private TextView vDoAuction;
    private ListView lvItemList;

    /**
     * The item travels as a Serializable extra under "item", which onCreate reads back with
     * getSerializableExtra before initView uses its id.
     */
    public static void launch(Activity activity, AuctionItem item) {
        Intent intent = new Intent(activity, AuctionDetailActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail);
        auctionItem = (AuctionItem) getIntent().getSerializableExtra("item");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish do not keep writing to this activity's
        // views after it is destroyed.
        cancelTimeCount();
    }

    private void initView() {
        auctionRecordAdapter = new AuctionRecordAdapter(this);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the detail is reloaded here. The record list is refreshed afterward by
                // LoadDetailTask when the detail arrives.
                loadDetail(auctionItem.getId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Continues the record list from curPage + 1.
                loadMoreRecord();
            }
        });

        nivItemPic = (NetworkImageView) findViewById(R.id.nivItemPic);
        txGoodsName = (TextView) findViewById(R.id.txGoodsName);
        txGoodsPoints = (TextView) findViewById(R.id.txGoodsPoints);
        txGoodsPrice = (TextView) findViewById(R.id.txGoodsPrice);
        txGoodsTimes = (TextView) findViewById(R.id.txGoodsTimes);
        txAuctionPrice = (EditText) findViewById(R.id.txAuctionPrice);
        txAuctionCount = (TextView) findViewById(R.id.txAuctionCount);
        vLeft = findViewById(R.id.vLeft);
        vRight = findViewById(R.id.vRight);
        vDoAuction = (TextView) findViewById(R.id.vDoAuction);
        lvItemList = (ListView) findViewById(R.id.lvItemList);
        vAuctionRules = findViewById(R.id.vAuctionRules);

        // The rules link is always clickable. The bid and the plus and minus buttons get this
        // listener only in showDetailData's running branch.
        vAuctionRules.setOnClickListener(clickListener);


        lvItemList.setAdapter(auctionRecordAdapter);
        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first detail load is started here.
        pullToRefreshScrollView.setRefreshing();
        loadDetail(auctionItem.getId());
    }

    private void showDetailData() {
        nivItemPic.setImageUrl(auctionItem.getPicUrl(), ImageLoader.getSingleDefautLoader(getApplicationContext()));
        txGoodsName.setText(auctionItem.getTitle());
        txGoodsPrice.setText("￥" + auctionItem.getPrice());
        txGoodsPoints.setText("当前最高：" + auctionItem.getZgj() + "V币");
        txAuctionCount.setText("竞拍记录（" + auctionItem.getPeopleNum() + "）");

        // getEndTime is taken as seconds and scaled to milliseconds. For example, an end time 90
        // seconds after now gives remainTime = 90000, so the timer ticks about 90 times.
        long remainTime = auctionItem.getEndTime() * 1000L - System.currentTimeMillis();
        int status = auctionItem.getStatus();
        // Each detail reload reaches this point, so the old timer is stopped first. Otherwise two
        // timers would write to txGoodsTimes.
        cancelTimeCount();
        // An item with status 1 whose end time has passed is shown as finished: the field shows
        // the highest bid, the remaining time shows zero, and the bid button loses its listener.
        if (status == 1 && remainTime < 0) {
            txAuctionPrice.setText(String.valueOf(StringUtils.forInt(auctionItem.getZgj(), 0)));
            txGoodsTimes.setText(DateUtil.toRemainDayTime(0L));
            vDoAuction.setText("已经结束");
            vDoAuction.setBackgroundResource(R.color.gray);
            vDoAuction.setOnClickListener(null);
        } else {
            // Updates the remaining time every second. When the time runs out, onFinish disables
            // the bid button in the same way as the ended branch.
            countDownTimer = new CountDownTimer(remainTime, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txGoodsTimes.setText(DateUtil.toRemainDayTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    vDoAuction.setText("已经结束");
                    vDoAuction.setBackgroundResource(R.color.gray);
                    vDoAuction.setOnClickListener(null);
                    txGoodsTimes.setText(DateUtil.toRemainDayTime(0L));
                }
            };
            vDoAuction.setOnClickListener(clickListener);
            vLeft.setOnClickListener(clickListener);
            vRight.setOnClickListener(clickListener);

            // The opening bid is the highest bid plus 100. An unparsable highest bid counts as 0,
            // so a highest bid of "500" shows 600 and an unreadable one shows 100.
            txAuctionPrice.setText(String.valueOf(StringUtils.forInt(auctionItem.getZgj(), 0) + 100));
            countDownTimer.start();
        }
    }

    private void cancelTimeCount() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A single listener serves every clickable view, and each case is chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vLeft:
                    addAuctionPrice(-100);
                    break;
                case R.id.vRight:
                    addAuctionPrice(100);
                    break;
                case R.id.vDoAuction:
                    // The bid goes through LaunchAction.createAndAct, whose action is what opens
                    // the confirmation dialog.
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return AuctionDetailActivity.this;
                        }

                        @Override
                        public void action() {
                            showAuctionDialog();
                        }
                    });
                    break;
                case R.id.vAuctionRules:
                    WebViewActivity.launch(AuctionDetailActivity.this, "http://m.auction.example/auction_rule_2.html", "V币竞拍规则");
                    break;
            }
        }
    };

    private void loadDetail(String id) {
        new LoadDetailTask().execute(id);
    }

    private void loadIndexRecord() {
        // The first page starts a fresh list, so paging is reset and the old records are cleared
        // before the index task appends its result.
        curPage = 0;
        auctionRecordAdapter.setDataList(null);
        new LoadAuctionIndexTask().execute();
    }


    private void loadMoreRecord() {
        // curPage only advances after this task returns rows, so a failed page is requested again
        // on the next pull.
        new LoadAuctionMoreTask().execute(curPage + 1);
    }

    protected void addAuctionPrice(int value) {
        String result = txAuctionPrice.getText().toString();

        // Typed text that is not a number counts as 0. With a highest bid of 500 and 600 in the
        // field, one minus step gives 500, which is accepted because it is equal. A second step
        // would give 400, which is rejected, and the field stays at 500.
        int number = StringUtils.forInt(result, 0) + value;

        if (number < StringUtils.forInt(auctionItem.getZgj(), 0)) {
            showToast("不能小于最高价");
        } else {
            txAuctionPrice.setText(String.valueOf(number));
        }

    }

    protected void showAuctionDialog() {
        String tip = "确定出价竞拍当前宝贝？";
        // The first button listener does nothing, and the second starts AuctionPriceTask with
        // whatever the bid field holds at that moment.
        MessageDialog.createDialogForText(this, "温馨提示", tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               new AuctionPriceTask().execute();
            }
        }, "取消", "确定出价").show();
    }


    class AuctionPriceTask extends AsyncTask<Void, Void, BidResponse> {
        String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在拼命出价...");
        }

        @Override
        protected BidResponse doInBackground(Void... params) {
            // The bid is sent under the key of the currently logged-in account from
            // AccountManager.
            String userKey = AccountManager.getInstance(getApplicationContext()).getLoginUserKey();
            try {
                return new NetRequester(getApplicationContext()).auctionPrice(auctionItem.getId(),txAuctionPrice.getText().toString(),userKey);
            } catch (EXNetException e) {
                e.printStackTrace();
                error="网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
               error=e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BidResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // An error text takes priority. A null result with no error gets a generic failure
            // toast. Otherwise, the server's message is shown, whether or not the bid was
            // accepted.
            if(StringUtils.isNotBlank(error)){
                showToast(error);
            }else if(result ==null){
                showToast("出价错误>_<，请联系客服。");
            }else{
                showToast(result.getMsg());
            }
        }
    }

    /**
     * Loads the first records for the item, with no page argument. It appends onto the list that
     * loadIndexRecord cleared and leaves curPage alone.
     */
    class LoadAuctionIndexTask extends AsyncTask<Void, Void, List<AuctionRecord>> {

        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!pullToRefreshScrollView.isRefreshing()) {
                pullToRefreshScrollView.setRefreshing();
            }
        }

        @Override
        protected List<AuctionRecord> doInBackground(Void... params) {
            try {
                return new NetRequester(getApplicationContext()).auctionIndexRecord(auctionItem.getId());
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
        protected void onPostExecute(List<AuctionRecord> result) {
            super.onPostExecute(result);
            if (pullToRefreshScrollView.isRefreshing()) {
                pullToRefreshScrollView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                if (CollectionUtils.isNotEmpty(result)) {
                    auctionRecordAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }

    }

    class LoadAuctionMoreTask extends AsyncTask<Integer, Void, List<AuctionRecord>> {
        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!pullToRefreshScrollView.isRefreshing()) {
                pullToRefreshScrollView.setRefreshing();
            }
        }

        @Override
        protected List<AuctionRecord> doInBackground(Integer... params) {
            mTarget = params[0];
            try {
                return new NetRequester(getApplicationContext()).auctionMoreRecord(auctionItem.getId(), mTarget);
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
        protected void onPostExecute(List<AuctionRecord> result) {
            super.onPostExecute(result);
            if (pullToRefreshScrollView.isRefreshing()) {
                pullToRefreshScrollView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                if (CollectionUtils.isNotEmpty(result)) {
                    // curPage only moves to the page that actually returned rows. An empty or
                    // failed page leaves it where it was.
                    curPage = mTarget;
                    auctionRecordAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }

    }

    private class LoadDetailTask extends AsyncTask<String, Void, AuctionItem> {

        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected AuctionItem doInBackground(String... params) {
            try {
                return new NetRequester(getApplicationContext()).getIntegralAutionDetail(params[0]);
            } catch (EXNetException e) {
                error = "网络错误";
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AuctionItem result) {
            super.onPostExecute(result);
            // Called without checking isRefreshing because both the first load and a pull-down
            // have the header showing when this task starts.
            pullToRefreshScrollView.onRefreshComplete();
            dismissProgress();
            // A load error closes the activity after the toast, since there is no reliable item to
            // show.
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
                finish();
            } else {
                // A null result with no error keeps the item that is already displayed.
                if (result == null) {
                    showToast("指定商品不存在");
                } else {
                    // The fresh item replaces the intent copy before it is drawn, which restarts
                    // the countdown and then reloads the first page of records.
                    auctionItem = result;
                    showDetailData();
                    loadIndexRecord();
                }
            }
        }
    }
}

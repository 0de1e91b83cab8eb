/*
 * Shows the signed-in user's free-trial orders in a pull-to-refresh list that loads one page at a
 * time, and handles two row actions that the adapter triggers through UpdateCallback. Pulling down
 * clears the adapter and reloads page 1. Pulling up asks for the page after curPage, and curPage
 * only moves forward when a page comes back with rows. uploadPic stores an order id and opens the
 * options menu; the chosen or captured image arrives in onActivityResult, and UploadPicTask sends
 * it with that stored id. setOrderId sends a name and an order id, and a successful upload or an
 * accepted order id reloads the list from page 1.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.TakePhotoUtil;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.UpdateCallback;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.MyJingbaoOrderAdapter;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.UploadPicResponse;
import com.bravelix.taoapp.view.FrontLoadView;

import java.io.File;
import java.util.List;

public class MyJingbaoOrderActivity extends BaseActivity implements UpdateCallback {

    private PullToRefreshListView listView;

    private MyJingbaoOrderAdapter jingbaoOrderAdapter;

    private GetJingbaoOrderTask getJingbaoOrderTask;

    private FrontLoadView frontLoadView = null;

    /**
     * Last page loaded successfully, where 0 means none yet. Each request asks for curPage + 1, so
     * after page 2 arrives the next pull-up requests page 3.
     */
    private int curPage = 0;

    private TakePhotoUtil takePhotoUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_order);
        setHeaderTitle("我的免单试用订单");
        initView();
    }

    private void initView() {
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);

        takePhotoUtil = new TakePhotoUtil(this,"comment",false,0,0);
        jingbaoOrderAdapter = new MyJingbaoOrderAdapter(this);
        // Registering this activity as the adapter's callback is how row actions reach uploadPic
        // and setOrderId.
        jingbaoOrderAdapter.setUpdateCallback(this);
        listView.getRefreshableView().setAdapter(jingbaoOrderAdapter);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging is reset and the current rows are dropped before loading, so the fresh
                // page 1 is not appended after stale rows.
                curPage = 0;
                jingbaoOrderAdapter.setDataList(null);
                loadgetJingbaoOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadgetJingbaoOrder();
            }
        });
        // setRefreshing only shows the header while loading (no listener fires for it), so the
        // first load is started here.
        listView.setRefreshing();
        loadgetJingbaoOrder();
    }

    private void cancelLoadMoreTask() {
        if (getJingbaoOrderTask != null) {
            getJingbaoOrderTask.cancel(true);
        }
    }

    private void loadgetJingbaoOrder() {
        // Cancel is requested on the previous task before the field is overwritten, so the field
        // always refers to the newest request.
        cancelLoadMoreTask();
        getJingbaoOrderTask = new GetJingbaoOrderTask();
        getJingbaoOrderTask.execute(curPage + 1);
    }

    class GetJingbaoOrderTask extends AsyncTask<Integer, Void, List<Order>> {
        /**
         * Set on the background thread when a call fails and read in onPostExecute; a non-null
         * value means the result is ignored.
         */
        private String error;
        /**
         * The page this task asked for, kept so onPostExecute can commit it to curPage only when
         * rows come back.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Order> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyJingbaoOrderActivity.this);
            String key = AccountManager.getInstance(MyJingbaoOrderActivity.this).getLoginUserKey();
            try {
                // On either exception the method falls through to return null, and error holds
                // either a fixed network message or the service's own message.
                return netRequester.percentCententJingbaoOrder(key, mTarget);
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

            // The refresh indicator is completed on both success and failure.
            if(listView.isRefreshing()){
                listView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {
                // A page counts as loaded only if it has rows, and an empty page leaves curPage
                // unchanged. For example, if pages 1 and 2 are loaded and page 3 comes back empty,
                // curPage stays 2 and the next pull-up asks for page 3 again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    jingbaoOrderAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The empty-state view is shown only when the adapter holds no rows after a load
                // without error; on error its visibility is left as it was.
                frontLoadView.setVisibility(jingbaoOrderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload_pic, menu);
        return true;
    }

    /**
     * Order id for the next picture upload. uploadPic sets it before the menu opens and
     * UploadPicTask reads it, so it must be set before an image is chosen.
     */
    private String current_orderid;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the two picture items as handled, and any other item falls through to the
        // base class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_pic_select:
                takePhotoUtil.invokeChoosePhoto(this);
                break;
            case R.id.menu_pic_take:
                takePhotoUtil.invokeTakePhoto(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns without a toast.
        if (resultCode == RESULT_OK) {
            Uri imgUri = takePhotoUtil.defaultHandleResult(requestCode, data, this);
            // The image is rejected when TakePhotoUtil returns no URI or its path is not a
            // readable file, so UploadPicTask is only started with a file it can read.
            if(imgUri == null || !new File(imgUri.getPath()).canRead()) {
                showToast("图片获取失败，换个试试？ ^_^");
            } else {
                new UploadPicTask().execute(imgUri);
            }
        }

    }

    class UploadPicTask extends AsyncTask<Uri, Void, UploadPicResponse> {
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在上传好评图片,请稍候...");
        }

        @Override
        protected UploadPicResponse doInBackground(Uri... params) {
            NetRequester netRequester = new NetRequester(MyJingbaoOrderActivity.this.getApplicationContext());
            try {
                // Uploads the file at the URI's path for the order id stored by uploadPic.
                return netRequester.uploadPic_goodcomment(params[0].getPath(), current_orderid,true);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(UploadPicResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // Outcomes are checked in order. A transport or service error comes first. Next, a
            // blank picture URL counts as a failed upload, showing the server's message if it has
            // one. Only a non-blank URL counts as success.
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
            } else if (StringUtils.isBlank(result.getPicUrl())) {
                showToast(StringUtils.isNotBlank(result.getMsg()) ? result.getMsg() : "图片上传失败 >_<");
            } else {
                showToast("上传成功 ^_^ ");
                // After a successful upload the list is reloaded from page 1, the same way as a
                // pull-down, so the rows are fetched again from the server.
                curPage = 0;
                jingbaoOrderAdapter.setDataList(null);
                listView.setRefreshing();
                loadgetJingbaoOrder();
            }
        }
    }

    @Override
    public void setOrderId(String... params) {
        // params is forwarded unchanged. SetOderIdTask reads params[0] as the name and params[1]
        // as the order id, so callers must pass at least two values.
        SetOderIdTask setOderIdTask = new SetOderIdTask();
        setOderIdTask.execute(params);
    }

    class SetOderIdTask extends AsyncTask<String, Void, CommonResponse> {

        private String error;

        @Override
        protected CommonResponse doInBackground(String... params) {
            String name = params[0];
            String orderid = params[1];
            String key = AccountManager.getInstance(MyJingbaoOrderActivity.this).getLoginUserKey();
            NetRequester netRequester = new NetRequester(MyJingbaoOrderActivity.this);
            try {
                return netRequester.setJingbaoOrderId(name, key, orderid);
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
                ToastUtil.showToast(MyJingbaoOrderActivity.this, error);
            } else {
                // Status 0 shows the server message and reloads from page 1, and status 1 only
                // shows the message. Any other status shows nothing.
                if (result.getStatus() == 0) {
                    ToastUtil.showToast(MyJingbaoOrderActivity.this, result.getMsg());
                    curPage = 0;
                    jingbaoOrderAdapter.setDataList(null);
                    listView.setRefreshing();
                    loadgetJingbaoOrder();
                } else if (result.getStatus() == 1) {
                    ToastUtil.showToast(MyJingbaoOrderActivity.this, result.getMsg());
                }
            }

        }
    }

    @Override
    public void uploadPic(String orderid) {
        // The id is stored before the menu opens because the upload started after the menu choice
        // reads it.
        this.current_orderid = orderid;
        openOptionsMenu();
    }

    /**
     * Starts this screen from the given activity without extras; the list comes only from the
     * logged-in account's key.
     */
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyJingbaoOrderActivity.class);
        activity.startActivity(intent);
    }
}

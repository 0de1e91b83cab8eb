/*
 * Shows the logged-in user's orders as a paged list with pull-to-refresh in both directions, and
 * loads the first page as soon as the view is built. Each load cancels any running request and
 * starts a GetJingbaoOrderTask for page curPage + 1. Pulling down clears the list and starts again
 * from page 1. Pulling up asks for the next page. curPage moves forward only when a page comes
 * back non-empty, and an empty-state tip is shown whenever the adapter holds no rows.
 */
package com.bravelix.taoapp.activity.myintegralrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.MyTaobaoOrderAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class TaobaoreallyOrderFrament extends BaseFragment{
    /**
     * Last page that loaded with rows; 0 means none yet, so the next request asks for page 1.
     */
    private  int curPage = 0;

    private View view ;
    private PullToRefreshListView refreshListView = null;
    private  MyTaobaoOrderAdapter  myTaobaoOrderAdapter = null;
    private  GetJingbaoOrderTask  getJingbaoOrderTask;
    private  FrontLoadView frontLoadView = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout goes through setRootView and is kept in view, which initView then
        // searches for the list.
        view = setRootView(inflater.inflate(R.layout.frament_all_band_product,container,false));
        initView();
        return view;
    }
    private void initView(){
        refreshListView = (PullToRefreshListView)view.findViewById(R.id.refreshListView);
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        myTaobaoOrderAdapter = new MyTaobaoOrderAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(myTaobaoOrderAdapter);
        // BOTH turns on the pull-down and pull-up callbacks registered below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: curPage goes back to 0 and the old rows are dropped,
                // so the rows that are appended next form a fresh list.
                curPage = 0;
                myTaobaoOrderAdapter.setDataList(null);
                incomeRecordData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage is left as it is, so after page 2 has loaded this asks for page 3.
                incomeRecordData();
            }
        });
        curPage = 0;
        incomeRecordData();
    }

    /**
     * 加载订单
     */
    private void incomeRecordData(){
        // Stops an earlier request that is still running before the next one starts.
        cancelLoadMoreTask();
        getJingbaoOrderTask = new  GetJingbaoOrderTask();
        // Asks for the page after curPage; curPage itself changes only in onPostExecute.
        getJingbaoOrderTask.execute(curPage + 1);

    }

    /**
     * 取消任务
     */
    private void cancelLoadMoreTask(){
        if(getJingbaoOrderTask != null) getJingbaoOrderTask.cancel(true);
    }
    class GetJingbaoOrderTask extends AsyncTask<Integer, Void, List<Order>>{
        /**
         * Requested page, kept so onPostExecute can commit it as curPage on success.
         */
        private int mTarget = 0;
        /**
         * Non-null marks a failed request; onPostExecute then shows it instead of touching the
         * list.
         */
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Order> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                return netRequester.percentCententTaobaoOrder(key, mTarget, "Y");
            } catch (EXNetException e) {
                e.printStackTrace();
                // Network failures get a fixed message, while service failures carry the server's
                // own message; both paths return null.
                error = "网络连接错误 >_<";
            }catch (EXServiceException e){
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);
            // Ends the pull indicator whether the request worked or failed.
            if(refreshListView.isRefreshing()){
                refreshListView.onRefreshComplete();
            }
            if(error != null){
                showToast(error);
            }else{
                // A null or empty page leaves curPage alone, so if curPage is 2 and page 3 comes
                // back empty, the next pull-up asks for page 3 again.
                if(CollectionUtils.isNotEmpty(result)){
                    curPage = mTarget;
                    myTaobaoOrderAdapter.appendDataList(result);
                }
                frontLoadView.setTip("暂无数据");
                // The tip is shown only when no rows exist after the append; on the error path it
                // is not updated.
                frontLoadView.setVisibility(myTaobaoOrderAdapter.getCount() > 0 ? View.GONE:View.VISIBLE);
            }

        }
    }
}

/*
 * Lists goods for the signed-in user, fetched page by page with sunSingleNoList into a
 * pull-to-refresh list. The view tree, adapter and first load are set up only on the first
 * onCreateView, when no root view exists yet. A local broadcast receiver, registered in onAttach
 * and removed in onDetach, clears the list and reloads page 1 whenever the share-success action
 * arrives, the same path a pull-down takes. curPage moves to the requested page only when that
 * page returns rows.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.bravelix.taoapp.adapter.MyNoShareAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyNoShareFragment extends BaseFragment {

    private PullToRefreshListView refreshList = null;

    private MyNoShareAdapter myNoShareAdapter = null;

    private MyNoShareTask myNoShareTask;

    /**
     * Last page that returned rows, 0 before any. Requests always ask for curPage + 1.
     */
    private int curPage = 0;

    private FrontLoadView frontLoadView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and starts a load. Later calls reuse the stored
        // root, so a recreated view neither refetches nor resets paging.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.fragment_my_share, null));
            frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
            refreshList = (PullToRefreshListView) findViewById(R.id.refreshList);
            myNoShareAdapter = new MyNoShareAdapter(getActivity());
            refreshList.getRefreshableView().setAdapter(myNoShareAdapter);
            refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Clearing rows and resetting curPage makes the reload start at page 1 in an
                    // empty list.
                    myNoShareAdapter.setDataList(null);
                    curPage = 0;
                    myNoshareTask();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    myNoshareTask();
                }
            });
            refreshList.setRefreshing();
            myNoshareTask();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Handles a share-success broadcast by clearing rows, resetting to page 1 and showing the
     * refresh header before loading, the same steps as a pull-down.
     */
    BroadcastReceiver shareSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myNoShareAdapter.setDataList(null);
            curPage=0;
            refreshList.setRefreshing();
            myNoshareTask();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The receiver is registered on the activity's LocalBroadcastManager and onDetach
        // unregisters the same instance, so it only listens while the fragment is attached.
        LocalBroadcastManager.getInstance(activity).registerReceiver(shareSuccessReceiver,new IntentFilter("com.bravelix.ACTION.share.success"));
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareSuccessReceiver);
        super.onDetach();
    }

    private void cancelLoadMoreTask() {
        if (myNoShareTask != null) {
            myNoShareTask.cancel(true);
        }
    }

    private void myNoshareTask() {
        // The previous task is cancelled before the field is replaced, so only the newest request
        // is referenced.
        cancelLoadMoreTask();
        myNoShareTask = new MyNoShareTask();
        myNoShareTask.execute(curPage + 1);
    }

    class MyNoShareTask extends AsyncTask<Integer, Void, List<Goods>> {
        private String error;
        /**
         * Requested page number, kept until onPostExecute so curPage only advances after a page
         * with rows.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyNoShareFragment.this.getActivity());
            String key = AccountManager.getInstance(MyNoShareFragment.this.getActivity()).getLoginUserKey();
            try {
                // On an exception the method returns null, with error set to a fixed network
                // message or the service's message.
                return netRequester.sunSingleNoList(key, mTarget);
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
        protected void onPostExecute(List<Goods> result) {
            super.onPostExecute(result);
            // The refresh indicator is completed on every result, whether the load succeeded or
            // failed.
            refreshList.onRefreshComplete();
            if (error != null) {
                showToast(error);
            } else {
                // An empty page keeps curPage as it was. For example, after pages 1 and 2, an
                // empty page 3 leaves curPage at 2, so the next pull-up asks for page 3 again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    myNoShareAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }

                frontLoadView.setTip("暂无数据");
                // The empty-state view is visible only when the adapter ends up with no rows after
                // a load without error.
                frontLoadView.setVisibility(myNoShareAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}

/*
 * Shows the user's shared items as a paged pull-to-refresh list, fetched one page at a time by
 * MyShareTask. The view hierarchy is built once and reused, so the listeners and the first load
 * are set up only the first time onCreateView runs. curPage follows the same rule as elsewhere: it
 * advances only when a non-empty page arrives, and pull-down resets it to 0 and empties the
 * adapter. A local "com.bravelix.ACTION.share.success" broadcast triggers the same
 * reset-and-reload; the receiver is registered in onAttach and unregistered in onDetach.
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
import com.bravelix.taoapp.adapter.MyShareAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MySharedFragment extends BaseFragment {
    private PullToRefreshListView refreshList = null;
    private MyShareAdapter myShareAdapter = null;
    private MyShareTask myShareTask;
    /**
     * Last page loaded successfully; 0 means nothing has loaded yet, so the next request is for
     * page 1.
     */
    private int curPage = 0;
    private FrontLoadView frontLoadView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the root view already exists, none of this runs again, so the list contents and
        // curPage survive the fragment's view being recreated.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.fragment_my_share, null));
            frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
            refreshList = (PullToRefreshListView)findViewById(R.id.refreshList);
            myShareAdapter = new MyShareAdapter(getActivity());
            refreshList.getRefreshableView().setAdapter(myShareAdapter);
            refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The adapter is emptied and curPage reset before the request, so page 1 is
                    // appended onto an empty list.
                    myShareAdapter.setDataList(null);
                    curPage = 0;
                    myshareTask();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    myshareTask();
                }
            });
            // setRefreshing only shows the spinner, so the first page is requested explicitly on
            // the next line.
            refreshList.setRefreshing();
            myshareTask();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Cancelling the previous request keeps a late page from being appended after a newer load has
     * started.
     */
    private void cancelLoadMoreTask() {
        if (myShareTask != null) {
            myShareTask.cancel(true);
        }
    }
    private void myshareTask() {
        cancelLoadMoreTask();
        myShareTask = new MyShareTask();
        // Asks for the page after the last one that succeeded; curPage itself is updated only in
        // onPostExecute.
        myShareTask.execute(curPage + 1);
    }
    class MyShareTask extends AsyncTask<Integer,Void,List<ShareContent>>{
        private int mTarget = 0;
        private String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected List<ShareContent> doInBackground(Integer... params) {
            // Records the requested page, so a non-empty result can commit exactly that number to
            // curPage.
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                return  netRequester.haveSunSingleList(key,mTarget);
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
        protected void onPostExecute(List<ShareContent> shareContents) {
            super.onPostExecute(shareContents);
            // The spinner is stopped whether the load succeeded, failed or came back empty.
            if (refreshList.isRefreshing()) {
                refreshList.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                if (CollectionUtils.isNotEmpty(shareContents)) {
                    // An empty page leaves curPage unchanged, so the next pull-up asks for the
                    // same page number again.
                    curPage = mTarget;
                    myShareAdapter.appendDataList(shareContents);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The empty-state tip depends on the whole adapter being empty, not just this
                // page; on error it is left unchanged.
                frontLoadView.setVisibility(myShareAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
    private void registerReceiver(final Activity activity) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(shareSuccessReceiver, new IntentFilter("com.bravelix.ACTION.share.success"));

    }
    /**
     * After a successful share, clears the list and reloads from page 1 with the spinner showing,
     * the same as a pull-down.
     */
    BroadcastReceiver shareSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myShareAdapter.setDataList(null);
            curPage = 0;
            refreshList.setRefreshing();
            myshareTask();

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Registration happens on attach and is undone in onDetach, so the receiver is live only
        // while the fragment is attached to an activity.
        registerReceiver(activity);
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        // Unregistering before super.onDetach means getActivity() still returns the activity used
        // for registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shareSuccessReceiver);
        super.onDetach();
    }

}

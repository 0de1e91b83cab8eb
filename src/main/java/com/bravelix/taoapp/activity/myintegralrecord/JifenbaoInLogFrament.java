/*
 * Shows the logged-in user's Jifenbao orders, fetched with the string argument "1", page by page
 * in a pull-to-refresh list that has an empty-state view. initView and every pull-down start from
 * page 1, and a pull-down also clears the adapter. A pull-up asks for page curPage + 1, and each
 * request cancels the previous GetJingbaoOrderTask. A non-empty page is appended and advances
 * curPage. After any request that does not fail, the FrontLoadView is shown only if the adapter
 * holds no rows, while a failed request just produces a toast.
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
import com.bravelix.taoapp.adapter.MyJifenbaoOrderAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class JifenbaoInLogFrament extends BaseFragment {

    private int curPage = 0;
    private View view;
    private PullToRefreshListView refreshListView = null;
    private MyJifenbaoOrderAdapter myJifenbaoOrderAdapter = null;
    private GetJingbaoOrderTask getJingbaoOrderTask;
    private FrontLoadView frontLoadView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // There is no getRootView check here, so each call inflates a new view, builds a new
        // adapter and starts a new load from page 1.
        view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
        initView();
        return view;
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        myJifenbaoOrderAdapter = new MyJifenbaoOrderAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(myJifenbaoOrderAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset and clear first, so the reload requests page 1 and its rows replace the
                // old ones.
                curPage = 0;
                myJifenbaoOrderAdapter.setDataList(null);
                incomeRecordData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                incomeRecordData();
            }
        });


        curPage = 0;
        incomeRecordData();
    }


    private void incomeRecordData() {
        cancelLoadMoreTask();
        getJingbaoOrderTask = new GetJingbaoOrderTask();
        // With curPage 0 this is page 1; after a successful page 4 it is page 5.
        getJingbaoOrderTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (getJingbaoOrderTask != null) {
            getJingbaoOrderTask.cancel(true);
        }
    }


    class GetJingbaoOrderTask extends AsyncTask<Integer, Void, List<Order>> {

        /**
         * Non-null only after a caught request exception. In that case onPostExecute shows the
         * message and skips both the list update and the empty-state update.
         */
        private String error;

        private int mTarget = 0;

        /**
         * No refresh indicator is forced here, so the load started from initView runs without the
         * header showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Order> doInBackground(Integer... integers) {
            mTarget = integers[0];
            NetRequester netRequester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                // The "1" argument is the only difference from the request in
                // JifenbaoOutLogFrament, which passes "2".
                return netRequester.percentCententJifenbaoOrder(key, mTarget, "1");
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

            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {
                // An empty page neither advances curPage nor raises a toast; the empty-state check
                // below decides what the user sees.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    myJifenbaoOrderAdapter.appendDataList(result);
                }
                frontLoadView.setTip("暂无数据");
                // The check uses the adapter's total count, not just this page. A pull-down that
                // returns nothing shows the view, while an empty further page keeps the earlier
                // rows visible and the view hidden.
                frontLoadView.setVisibility(myJifenbaoOrderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}

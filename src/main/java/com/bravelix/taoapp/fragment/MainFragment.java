/*
 * Builds the home screen: a pull-to-refresh goods list whose header holds an ad pager, a category
 * grid, a limited-offer countdown, up to nine topic images and three category-ad slots. initView
 * wires the views and starts the first index load. LoadIndexResouceTask fetches everything through
 * ResouceManager and, in onPostExecute, replaces the list data and refills the header. The first
 * load asks for the cached index and later loads do not. Pull-down and the FrontLoadView retry
 * button rerun the same load. The shared countDownTimer is restarted on each successful load and
 * cancelled in onDestroy.
 */
package com.bravelix.taoapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.AutoTextView;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.LoadUtil;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.ImagesPagerLayout;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.base.view.PagerItem;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.activity.search.SearchActivity;
import com.bravelix.taoapp.adapter.GridGoodsAdapter;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.model.Ad;
import com.bravelix.taoapp.model.AdCategory;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.MainResouceResponse;
import com.bravelix.taoapp.view.FrontLoadView;
import com.bravelix.taoapp.view.IndexCategoryLayout;

import java.util.List;
import java.util.TimerTask;

/**
 * Implements ViewSwitcher.ViewFactory through makeView, which builds a TextView from the current
 * entry of resources.
 */
public class MainFragment extends BaseFragment implements ViewSwitcher.ViewFactory {

    /**
     * The pull-to-refresh wrapper around lvIndexGoods. Both load tasks end its refreshing state in
     * onPostExecute, whatever the outcome.
     */
    private PullToRefreshListView mPullRefreshGridView;
    private ListView lvIndexGoods = null;
    /**
     * Reset to 0 by each successful index load. Set to the requested page only when a more-goods
     * load returns at least one item.
     */
    private int curPage;
    /**
     * Only ever 1 or 2. changeListStyle toggles it, and the selected state of vChangeStyle always
     * mirrors numColumns > 1.
     */
    private int numColumns = 1;
    private GridGoodsAdapter indexGoodsAdapter = null;
    private IndexCategoryLayout lytMainCategory = null;
    private ImagesPagerLayout<Ad> imagesLayout = null;
    /**
     * Inflated once in initView and added as the list header. onPostExecute looks up its timer,
     * topic and category views by id on every successful load.
     */
    private View indexHeaderView;
    private View indexDialogView;
    private AutoTextView switcher;
    private View vSign = null;
    private View vChangeStyle = null;
    private View vSearch = null;
    private FrontLoadView vFrontLoadView = null;
    String[] resources = {
            ""
    };
    Boolean isFirstIn = false;
    private myDialog dialog;
    Handler handler;
    private String tan_imgone;
    private String tan_title;
    private String tan_url;

    /**
     * Captured in onCreateView. Used later to open the SharedPreferences read in onPostExecute.
     */
    private Activity mContext = null;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Handed to addFavor so the adapter redraws its rows once the favor state of a goods item has
     * changed.
     */
    private Runnable favorCallBack = new Runnable() {
        @Override
        public void run() {
            indexGoodsAdapter.notifyDataSetChanged();
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    id = next();
                    updateText();
                    break;
                case 2:
                    ImageView imageview = (ImageView) findViewById(R.id.hongbao_img);
                    imageview.setImageBitmap(LoadUtil.returnBitMap(tan_imgone));
                    break;
            }
        }
    };
    int id = 0;
    /**
     * Shared by the float button, vChangeStyle, vSearch and vSign. Selecting position 0 scrolls
     * back to the top, since the header view is the first list position.
     */
    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vFloatShowServices:
                    lvIndexGoods.setSelection(0);
                    break;
                case R.id.vChangeStyle:
                    changeListStyle();
                    break;
                case R.id.vSearch:
                    SearchActivity.launch(getActivity());
                    break;
                case R.id.vSign:
                    SignActivity.launch(getActivity());
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The layout is inflated and wired only while the base class holds no root view. Later
        // calls reuse that root and do not call initView again, so no second load is started.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.fragment_main, container, false));
            initView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    class myDialog extends Dialog {
        private Window window = null;

        public myDialog(Context context) {
            super(context);
        }

        /**
         * Sets the content first, because the window settings and the findViewById lookups below
         * need the inflated layout. The close button and hongbao_img both route to clickListener,
         * and a touch outside the dialog also cancels it.
         */
        public void showDialog(int layoutResID, int x, int y) {
            setContentView(layoutResID);

            windowDeploy(x, y);
            ImageView close_imageBtn = (ImageView) findViewById(R.id.close_imageBtn);
            close_imageBtn.setOnClickListener(clickListener);
            ImageView hongbao_img = (ImageView) findViewById(R.id.hongbao_img);
            hongbao_img.setOnClickListener(clickListener);
            setCanceledOnTouchOutside(true);
            show();
        }

        public void windowDeploy(int x, int y) {
            window = getWindow(); //得到对话框
            window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
            window.setBackgroundDrawableResource(R.color.vifrification); //设置对话框背景
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            window.setAttributes(layoutParams);
        }
    }

    /**
     * Cancelling the timer stops onTick from writing into the header's digit views after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {
        vFrontLoadView = (FrontLoadView) findViewById(R.id.vFrontLoadView);
        // The retry view hides and disables itself before reloading, so repeated taps cannot start
        // extra loads. Only the error branch of LoadIndexResouceTask shows and enables it again.
        vFrontLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vFrontLoadView.setEnabled(false);
                vFrontLoadView.setVisibility(View.GONE);
                mPullRefreshGridView.setRefreshing();
                loadIndexResource();
            }
        });

        findViewById(R.id.vFloatShowServices).setOnClickListener(onClickListenerImpl);
        mPullRefreshGridView = (PullToRefreshListView) findViewById(R.id.refreshIndexGoods);
        vSign = findViewById(R.id.vSign);
        vChangeStyle = findViewById(R.id.vChangeStyle);
        // Inflated with no parent, because the ListView becomes its parent when it is added as a
        // header below.
        indexHeaderView = View.inflate(getActivity(), R.layout.layout_index_ad, null);
        indexDialogView = View.inflate(getActivity(), R.layout.activity_indexhongbao_dialog, null);
        imagesLayout = (ImagesPagerLayout<Ad>) indexHeaderView.findViewById(R.id.imagesLayout);
        imagesLayout.resetSize(0.3125f);
        imagesLayout.setOnPageItemClickLisnter(new ImagesPagerLayout.OnPageItemClickLisnter() {
            @Override
            public void onClickPageItem(PagerItem ad) {
                ((Ad) ad).invokeClick(getActivity());
            }
        });
        lytMainCategory = (IndexCategoryLayout) indexHeaderView.findViewById(R.id.lytMainCategory);
        vSign.setOnClickListener(onClickListenerImpl);
        vChangeStyle.setOnClickListener(onClickListenerImpl);
        lvIndexGoods = mPullRefreshGridView.getRefreshableView();
        // The header is added before setAdapter, which older Android ListView versions require.
        lvIndexGoods.addHeaderView(indexHeaderView);
        // Only pull-down is enabled, so onPullUpToRefresh below is never needed. More goods are
        // requested from onScroll instead.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        indexGoodsAdapter = new GridGoodsAdapter(getActivity());
        // The adapter starts in the single-column layout to match numColumns = 1. changeListStyle
        // swaps both values together.
        indexGoodsAdapter.setColNum(numColumns);
        indexGoodsAdapter.changeLayout(R.layout.adapter_index_goods_single_new);
        vChangeStyle.setSelected(numColumns > 1);
        lvIndexGoods.setAdapter(indexGoodsAdapter);
        indexGoodsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Goods>() {
            @Override
            public void onItemClick(Goods t) {
                ((BaseActivity) getActivity()).addFavor(t, favorCallBack);
            }
        });
        mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when fewer than four rows remain below the viewport. For example, first
                // 10, visible 6 and total 19 give 10+6+4 = 20 > 19. totalItemCount includes the
                // header row. The count check keeps an empty list from triggering. onScroll runs
                // often, so loadMoreIndexGoods itself skips the call while either task is busy.
                if (firstVisibleItem + visibleItemCount + 4 > totalItemCount && indexGoodsAdapter.getCount() > 0) {
                    loadMoreIndexGoods();
                }

            }
        });
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole index rather than one page. This also cancels any
                // running more-goods task.
                loadIndexResource();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        vSearch = findViewById(R.id.vSearch);
        vSearch.setOnClickListener(onClickListenerImpl);
        // Setting the refreshing state only shows the header (this PullToRefresh fires no
        // listener for it), so the first index load is started here. It uses the cache.
        mPullRefreshGridView.setRefreshing();
        loadIndexResource();
    }

    /**
     * Advances id with wrap-around. With a three-entry array, id 2 gives 3, which exceeds 2, so 3
     * - 3 = 0.
     */
    private int next() {
        int flag = id + 1;
        if (flag > resources.length - 1) {
            flag -= resources.length;
        }
        return flag;
    }

    private void updateText() {
        switcher.setText(resources[id]);

    }

    protected void loadMoreIndexGoods() {
        // Returns early while a more-goods task or an index task is pending or running, so scroll
        // events cannot stack requests.
        if (loadMoreTaskIsRunning() || loadIndexRecourceIsRunning()) {
            return;
        }
        LogUtils.logMethod("====");
    }

    /**
     * A null field means no such task has been started yet. PENDING counts as busy so that a task
     * queued but not yet running still blocks a second one.
     */
    private boolean loadMoreTaskIsRunning() {
        return loadIndexGoodsTask != null && (loadIndexGoodsTask.getStatus() == AsyncTask.Status.RUNNING || loadIndexGoodsTask.getStatus() == AsyncTask.Status.PENDING);
    }

    private boolean loadIndexRecourceIsRunning() {
        return loadIndexRecouceTask != null && (loadIndexRecouceTask.getStatus() == AsyncTask.Status.RUNNING || loadIndexRecouceTask.getStatus() == AsyncTask.Status.PENDING);
    }

    // 改变视图视图类型和并且记录住当前相对的item的index
    protected void changeListStyle() {
        int positon = lvIndexGoods.getFirstVisiblePosition();
        if (numColumns == 1) {
            indexGoodsAdapter.changeLayout(R.layout.adapter_index_goods_new);
            indexGoodsAdapter.setColNum(2);
            numColumns = 2;
        } else {
            indexGoodsAdapter.changeLayout(R.layout.adapter_index_goods_single_new);
            indexGoodsAdapter.setColNum(1);
            numColumns = 1;
        }
        vChangeStyle.setSelected(numColumns > 1);
        lvIndexGoods.setSelection(positon);
        indexGoodsAdapter.notifyDataSetInvalidated();
    }


    private void cancelLoadMoreTask() {
        if (loadIndexGoodsTask != null) {
            loadIndexGoodsTask.cancel(true);
        }
    }

    /**
     * The index load replaces the whole list and resets curPage, so any more-goods task is
     * cancelled first. It does not check for a running index task; the field just points to the
     * newest one.
     */
    private void loadIndexResource() {
        cancelLoadMoreTask();
        loadIndexRecouceTask = new LoadIndexResouceTask();
        loadIndexRecouceTask.execute();
    }

    private LoadIndexGoodsTask loadIndexGoodsTask = null;

    /**
     * Loads one more page of goods for the page number given as the single execute argument. On
     * success it appends to the adapter and advances curPage. A network or service failure becomes
     * a message, and an empty or null result with no error shows a no-more-data toast.
     */
    class LoadIndexGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {

        /**
         * Stays null on success. It is written in doInBackground and read in onPostExecute.
         */
        private String error;
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            // Needs exactly one argument; executing with none throws
            // ArrayIndexOutOfBoundsException here.
            mTarget = params[0];
            try {
                return new NetRequester(getActivity()).getIndexMore(mTarget);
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
            // The refresh header is ended before the result is checked, so it clears on error and
            // on empty results too.
            if (mPullRefreshGridView.isRefreshing()) {
                mPullRefreshGridView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                // curPage moves only when items came back, so a failed or empty page can be
                // requested again with the same number.
                curPage = mTarget;
                indexGoodsAdapter.appendDataList(result);
            } else {
                showToast("没有更多数据了 ...");
            }

        }
    }

    private LoadIndexResouceTask loadIndexRecouceTask = null;


    /**
     * Fetches the whole home payload: goods list, ad pager items, categories, limited goods, topic
     * ads, category ads and popup data. onPostExecute applies it to the list and header views, or
     * shows the retry view on error.
     */
    class LoadIndexResouceTask extends AsyncTask<Void, Void, MainResouceResponse> {
        String error = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MainResouceResponse doInBackground(Void... params) {
            MainResouceResponse response = null;
            try {

                // The first load passes true. onPostExecute clears the flag, so pull-down and
                // retry loads pass false.
                response = ResouceManager.getInstance(getActivity()).getIndexResouce(needUseIndexCached);

            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return response;
        }

        @Override
        protected void onPostExecute(final MainResouceResponse result) {
            super.onPostExecute(result);
            // The task can finish after the fragment has left its activity. Returning here skips
            // all view work, and it also leaves needUseIndexCached unchanged.
            if (getActivity() == null) {
                return;
            }
            // Cleared on error as well, so a retry after a failed first load does not ask for the
            // cached index again.
            if (needUseIndexCached) {
                needUseIndexCached = false;
            }
            if (mPullRefreshGridView.isRefreshing()) {
                mPullRefreshGridView.onRefreshComplete();
            }
            // On error the list and header keep their previous content. Only the toast and the
            // retry view change.
            if (error != null) {
                showToast(error);
                vFrontLoadView.setVisibility(View.VISIBLE);
                vFrontLoadView.setEnabled(true);
            } else {

                vFrontLoadView.setVisibility(View.GONE);
                vFrontLoadView.setEnabled(false);


                // setDataList replaces the goods, unlike the append in LoadIndexGoodsTask, so the
                // page counter restarts with it.
                curPage = 0;
                indexGoodsAdapter.setDataList(result.getGoodsList());

                imagesLayout.setPagerItemList(result.getAdList());

                // With no categories in the response, the layout falls back to its default
                // category set.
                if (CollectionUtils.isEmpty(result.getCategoryList())) {
                    lytMainCategory.addDefaultCategory();
                } else {
                    lytMainCategory.setCategory(result.getCategoryList());
                }
                final Goods limitGoods = result.getLimitGoods();
                // Called even when limitGoods is null, so the countdown digits are reset to zero
                // in that case.
                runTimer(indexHeaderView.findViewById(R.id.lytTimer), limitGoods);
                if (limitGoods != null) {
                    // The sale-off tag is only ever made visible here. A later load without the
                    // flag does not hide it again.
                    if (limitGoods.isSaleOff()) {//低价的
                        indexHeaderView.findViewById(R.id.vSaleOffTag).setVisibility(View.VISIBLE);
                    }

                    // Short flag 1 opens that goods item's detail page, and 2 opens the
                    // JingbaoGoods list. Any other value leaves vLimitBuy's earlier listener, if
                    // any, in place.
                    if (limitGoods.getShortFlag() == 1) {
                        indexHeaderView.findViewById(R.id.vLimitBuy).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GoodsInfoActivity.launch(getActivity(), limitGoods);
                                    }
                                }
                        );
                    } else if (limitGoods.getShortFlag() == 2) {
                        indexHeaderView.findViewById(R.id.vLimitBuy).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        JingbaoGoodsActivity.launch(getActivity());
                                    }
                                }
                        );
                    }
                }
                // Nine fixed slots, vTopic1 to vTopic9. Slot n is shown and bound when the list
                // has at least n items, so three topics show vTopic1 to vTopic3. Items past the
                // ninth are ignored. Slots beyond the list size are not hidden here, so they keep
                // their state from an earlier load.
                List<Ad> adTopicList = result.getAdTopicList();
                if(adTopicList!=null&&adTopicList.size()>0) {
                    Ad adTopic0 = adTopicList.get(0);
                    indexHeaderView.findViewById(R.id.vTopic1).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic1_pic)).setImageUrl(adTopic0.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic1_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic0.getLinkUrl(), adTopic0.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>1) {
                    Ad adTopic1 = adTopicList.get(1);
                    indexHeaderView.findViewById(R.id.vTopic2).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic2_pic)).setImageUrl(adTopic1.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic2_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic1.getLinkUrl(), adTopic1.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>2) {
                    Ad adTopic2 = adTopicList.get(2);
                    indexHeaderView.findViewById(R.id.vTopic3).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic3_pic)).setImageUrl(adTopic2.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic3_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic2.getLinkUrl(), adTopic2.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>3) {
                    Ad adTopic3 = adTopicList.get(3);
                    indexHeaderView.findViewById(R.id.vTopic4).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic4_pic)).setImageUrl(adTopic3.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic4_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic3.getLinkUrl(), adTopic3.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>4) {
                    Ad adTopic4 = adTopicList.get(4);
                    indexHeaderView.findViewById(R.id.vTopic5).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic5_pic)).setImageUrl(adTopic4.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic5_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic4.getLinkUrl(), adTopic4.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>5) {
                    Ad adTopic5 = adTopicList.get(5);
                    indexHeaderView.findViewById(R.id.vTopic6).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic6_pic)).setImageUrl(adTopic5.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic6_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic5.getLinkUrl(), adTopic5.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>6) {
                    Ad adTopic6 = adTopicList.get(6);
                    indexHeaderView.findViewById(R.id.vTopic7).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic7_pic)).setImageUrl(adTopic6.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic7_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic6.getLinkUrl(), adTopic6.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>7) {
                    Ad adTopic7 = adTopicList.get(7);
                    indexHeaderView.findViewById(R.id.vTopic8).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic8_pic)).setImageUrl(adTopic7.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic8_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic7.getLinkUrl(), adTopic7.getCname());
                        }
                    });
                }
                if(adTopicList!=null&&adTopicList.size()>8) {
                    Ad adTopic8 = adTopicList.get(8);
                    indexHeaderView.findViewById(R.id.vTopic9).setVisibility(View.VISIBLE);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.vTopic9_pic)).setImageUrl(adTopic8.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTopic9_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.launch(getActivity(), adTopic8.getLinkUrl(), adTopic8.getCname());
                        }
                    });
                }
                // Three fixed slots: vJiuKuai, vBrandGroup and vTomorrow, in list order. A slot
                // with no item gets an empty click listener, which replaces any handler set by an
                // earlier load.
                final List<AdCategory> adCategoryList = result.getAdCategoryList();
                if(adCategoryList!=null&&adCategoryList.size()>0) {
                    final AdCategory adCategory0=adCategoryList.get(0);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.nivJiuKuai)).setImageUrl(adCategory0.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vJiuKuai).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adCategory0.invokeClick(getActivity());
                        }
                    });
                }else {
                    indexHeaderView.findViewById(R.id.vJiuKuai).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if(adCategoryList!=null&&adCategoryList.size()>1) {
                    final AdCategory adCategory1=adCategoryList.get(1);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.nivBrand)).setImageUrl(adCategory1.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vBrandGroup).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adCategory1.invokeClick(getActivity());
                        }
                    });
                }else {
                    indexHeaderView.findViewById(R.id.vBrandGroup).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                if(adCategoryList!=null&&adCategoryList.size()>2) {
                    final AdCategory adCategory2 = adCategoryList.get(2);
                    ((NetworkImageView) indexHeaderView.findViewById(R.id.nivTomorrow)).setImageUrl(adCategory2.getPicUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                    indexHeaderView.findViewById(R.id.vTomorrow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adCategory2.invokeClick(getActivity());
                        }
                    });
                }else {
                    indexHeaderView.findViewById(R.id.vTomorrow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // This block is hidden on every successful load, whatever the response holds.
                indexHeaderView.findViewById(R.id.linearLayoutMiaosha).setVisibility(View.GONE);
                ((NetworkImageView) indexHeaderView.findViewById(R.id.superstar_pic)).setImageUrl(result.getMingxingImageUrl(), ImageLoader.getSingleDefautLoader(getActivity()));
                // Popup data is stored only when the response's flag equals 1. isFirstIn defaults
                // to true when the preference key has never been written.
                if(result.getJinIsTan()==1){
                    tan_url=result.getJinImageUrl();
                    tan_title=result.getJinCTitle();//标签
                    tan_imgone=result.getJinImageOne();//弹簧图片url
                    SharedPreferences pref=mContext.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
                    isFirstIn = pref.getBoolean("isFirstIn", true);
                }

            }
        }
    }

    /**
     * Handles the two views wired in myDialog.showDialog. The close button always dismisses the
     * dialog, while the image dismisses it only when isFirstIn is true and otherwise opens the
     * JingbaoGoods list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hongbao_img:
                    if (isFirstIn) {
                        dialog.dismiss();
                    } else {
                        JingbaoGoodsActivity.launch(getActivity());
                    }
                    break;
                case R.id.close_imageBtn:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private CountDownTimer countDownTimer = null;

    /**
     * True only until the first index load reaches onPostExecute with the fragment still attached.
     */
    private boolean needUseIndexCached = true;

    /**
     * Cancels the previous timer first, so at most one countdown writes to the digit views.
     * getDownTime is treated as seconds on the same clock as currentTimeMillis. For example, a
     * value 3,725 s ahead gives 3,725,000 ms, and the first tick shows 01:02:05. A null item or a
     * time already past shows all zeros.
     */
    public void runTimer(View lyt, final Goods limitGoods) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final TextView txHour1 = (TextView) lyt.findViewById(R.id.txHour1);
        final TextView txHour2 = (TextView) lyt.findViewById(R.id.txHour2);
        final TextView txMin1 = (TextView) lyt.findViewById(R.id.txMin1);
        final TextView txMin2 = (TextView) lyt.findViewById(R.id.txMin2);
        final TextView txSec1 = (TextView) lyt.findViewById(R.id.txSec1);
        final TextView txSec2 = (TextView) lyt.findViewById(R.id.txSec2);
        if (limitGoods != null) {
            long remainTime = limitGoods.getDownTime() * 1000L - System.currentTimeMillis();
            if (remainTime >= 0) {
                countDownTimer = new CountDownTimer(remainTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // totalSec holds milliseconds, so each divisor is in ms. From 3,725,000:
                        // hour = 1, min = 125,000 / 60,000 = 2, sec = 5,000 / 1,000 = 5. Hours of
                        // 100 or more make hour1 two digits long.
                        long totalSec = (millisUntilFinished);
                        long hour = totalSec / (1000 * 60 * 60);
                        long min = (totalSec % (1000 * 60 * 60)) / (1000 * 60);
                        long sec = (totalSec % (1000 * 60)) / (1000);
                        long hour1 = hour / 10;
                        long hour2 = hour % 10;
                        long min1 = min / 10;
                        long min2 = min % 10;
                        long sec1 = sec / 10;
                        long sec2 = sec % 10;
                        txHour1.setText(String.valueOf(hour1));
                        txHour2.setText(String.valueOf(hour2));
                        txMin1.setText(String.valueOf(min1));
                        txMin2.setText(String.valueOf(min2));
                        txSec1.setText(String.valueOf(sec1));
                        txSec2.setText(String.valueOf(sec2));

                    }

                    @Override
                    public void onFinish() {
                        txHour1.setText("0");
                        txHour2.setText("0");
                        txMin1.setText("0");
                        txMin2.setText("0");
                        txSec1.setText("0");
                        txSec2.setText("0");
                    }
                };
                // Returning skips the zeroing below, which covers only the null or past-deadline
                // case.
                countDownTimer.start();
                return;
            }
        }
        txHour1.setText("0");
        txHour2.setText("0");
        txMin1.setText("0");
        txMin2.setText("0");
        txSec1.setText("0");
        txSec2.setText("0");
    }


    // 初始化广告切换
    @Override
    public View makeView() {
        TextView tv = new TextView(getActivity());
        tv.setText(resources[id]);
        return tv;
    }

    /**
     * Runs on a Timer thread, so it only posts what = 2. mHandler then does the image work on the
     * thread it was created on.
     */
    private class MyTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }

    }

}

package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.myintegralrecord.MyIntegralRecordActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.EditAddressResponse;
import com.bravelix.taoapp.net.response.PercentContentResponse;

public class PersenCenterFragment extends BaseFragment {

    private RelativeLayout tucaoLayout;
    private TextView setTextView;
    private RelativeLayout openremindLayout;
    private RelativeLayout mystoregoodsLayout;
    private RelativeLayout mynotice;
    private RelativeLayout layoutbetuier;
    private RelativeLayout mypopularizeLayout;
    private RelativeLayout myjingbaoorder;
    private RelativeLayout mytaobaoorder;
    private RelativeLayout myxtractionLayout;
    private RelativeLayout myintegralordeLayout;
    private RelativeLayout myintegralrecordLayout;
    private RelativeLayout myluckgoods;
    private TextView usernameTextView;
    private TextView realusername;
    private TextView integralnumberTextView;
    private TextView usermoneyTextView;
    private View myaccountTextView;
    private ImageView imageViewLogin;
    private View vMyShareOrders = null;

    private LinearLayout percent_layout1;
    private LinearLayout percent_layout2;
    private LinearLayout percent_layout3;
    private LinearLayout percent_layout4;
    private LinearLayout percent_layout5;

    private BadgeView badge;
    private GetpersentTask getpersentTask;
    private UpdateReadtimeTask updateReadtimeTask;
    private TextView txMyMian;
    private View lytBaoming = null;

    private Activity mContext = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.activity_persent_center, null, false));
            initView();
            new Handler().postDelayed(showPopRunnable, 1000);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {

        tucaoLayout = (RelativeLayout) findViewById(R.id.relativetucao);
        tucaoLayout.setOnClickListener(clickListener);
        lytBaoming = findViewById(R.id.lytBaoming);
        lytBaoming.setOnClickListener(clickListener);
        vMyShareOrders = findViewById(R.id.vMyShareOrders);
        vMyShareOrders.setOnClickListener(clickListener);
        setTextView = (TextView) findViewById(R.id.vSetting);
        setTextView.setOnClickListener(clickListener);
        usernameTextView = (TextView) findViewById(R.id.textViewusername);
        usernameTextView.setOnClickListener(clickListener);
        integralnumberTextView = (TextView) findViewById(R.id.txMyPoints);
        integralnumberTextView.setOnClickListener(clickListener);
        txMyMian = (TextView) findViewById(R.id.txMyMian);
        realusername = (TextView) findViewById(R.id.realusername);

        myaccountTextView = findViewById(R.id.vMyCount2);
        myaccountTextView.setOnClickListener(clickListener);

        myintegralordeLayout = (RelativeLayout) findViewById(R.id.myintegralorder);
        myintegralordeLayout.setOnClickListener(clickListener);
        mystoregoodsLayout = (RelativeLayout) findViewById(R.id.mystoregoods);
        mystoregoodsLayout.setOnClickListener(clickListener);
        myintegralrecordLayout = (RelativeLayout) findViewById(R.id.myintegralrecord);
        myintegralrecordLayout.setOnClickListener(clickListener);

        openremindLayout = (RelativeLayout) findViewById(R.id.openremind);
        openremindLayout.setOnClickListener(clickListener);

        mypopularizeLayout = (RelativeLayout) findViewById(R.id.mypopularize);
        mypopularizeLayout.setOnClickListener(clickListener);
        myxtractionLayout = (RelativeLayout) findViewById(R.id.myxtraction);
        myxtractionLayout.setOnClickListener(clickListener);

        imageViewLogin = (ImageView) findViewById(R.id.imageViewLogin);
        imageViewLogin.setOnClickListener(clickListener);

        myjingbaoorder = (RelativeLayout) findViewById(R.id.myjingbaoorder);
        myjingbaoorder.setOnClickListener(clickListener);
        myluckgoods = (RelativeLayout) findViewById(R.id.myluckgoods);
        myluckgoods.setOnClickListener(clickListener);
        mytaobaoorder = (RelativeLayout) findViewById(R.id.mytaobaoorder);
        mytaobaoorder.setOnClickListener(clickListener);
        mynotice = (RelativeLayout) findViewById(R.id.mynotice);
        mynotice.setOnClickListener(clickListener);
        percent_layout1 = (LinearLayout) findViewById(R.id.percent_layout1);
        percent_layout2 = (LinearLayout) findViewById(R.id.percent_layout2);
        percent_layout3 = (LinearLayout) findViewById(R.id.percent_layout3);
        percent_layout4 = (LinearLayout) findViewById(R.id.percent_layout4);

        percent_layout1.setOnClickListener(clickListener);
        percent_layout2.setOnClickListener(clickListener);
        percent_layout3.setOnClickListener(clickListener);
        percent_layout4.setOnClickListener(clickListener);

        if (AccountManager.getInstance(getActivity()).getLoginUser() != null) {
            imageViewLogin.setVisibility(View.INVISIBLE);
            realusername.setVisibility(View.VISIBLE);
        }
        badge = new BadgeView(mContext);

        loadUserPoint();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewusername:
                    if (AccountManager.getInstance(getActivity()).getLoginUser() == null) {
                        LoginActivity.lanuch(mContext);
                    }
                    break;
                case R.id.imageViewLogin:
                    if (AccountManager.getInstance(getActivity()).getLoginUser() == null) {
                        LoginActivity.lanuch(mContext);
                    }
                    break;
                case R.id.txMyPoints:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyIntegralRecordActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.vMyCount2:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyAccountActivity.lanuch(mContext, AccountManager.getInstance(mContext).getLoginUser());
                        }
                    });
                    break;
                case R.id.vSetting:
                    PersonalSettingsActivity.lanuch(mContext);
                    break;
                case R.id.percent_layout1:
                    MytaobaoWebViewActivity.lanuchTao(mContext, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4", "订单管理");
                    break;
                case R.id.percent_layout2:
                    MytaobaoWebViewActivity.lanuchTao(mContext, "http://h5.m.taobao.com/awp/base/cart.htm", "购物车");
                    break;
                case R.id.percent_layout3:
                    MytaobaoWebViewActivity.lanuchTao(mContext, "https://h5.m.taobao.com/mlapp/olist.html?tabCode=waitConfirm", "查物流");
                    break;
                case R.id.percent_layout4:
                    CommentWebViewActivity.lanuchTao(mContext, "https://h5.m.taobao.com/awp/mtb/olist.htm?sta=3", "我的淘宝");
                    break;
                case R.id.myjingbaoorder:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyJingbaoOrderActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.mynotice:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            updateReadtime();

                            CommentWebViewActivity.lanuchTao(mContext, "http://m.shop.example/gonggao.php?flag=app", "我的消息");

                        }
                    });
                    break;
                case R.id.mytaobaoorder:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyTaobaoOrderActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.myintegralorder:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyIntegralOrderActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.mypopularize:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyPopularizeActivity.lanuch(mContext, AccountManager.getInstance(mContext).getLoginUser());
                        }
                    });
                    break;
                case R.id.myxtraction:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyExtractLogActivity.lanuch(mContext, AccountManager.getInstance(mContext).getLoginUser());
                        }
                    });
                    break;
                case R.id.mystoregoods:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyStoreGoodsActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.myluckgoods:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyLuckOrderActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.vMyShareOrders:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            MyShareActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.relativetucao:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            BackMessageActivity.lanuch(mContext);
                        }
                    });
                    break;
                case R.id.openremind:
                    OpenRemindActivity.launch(getActivity());
                    break;
                case R.id.lytBaoming:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return mContext;
                        }

                        @Override
                        public void action() {
                            BaoMingListActivity.launch(mContext);
                        }
                    });
                    break;
            }
        }

    };

    private void cancelLoadMoreTask() {
        if (getpersentTask != null) {
            getpersentTask.cancel(true);
        }
    }

    private void loadUserPoint() {
        cancelLoadMoreTask();
        getpersentTask = new GetpersentTask();
        getpersentTask.execute();
    }

    private void updateReadtime() {
        updateReadtimeTask = new UpdateReadtimeTask();
        updateReadtimeTask.execute();
    }


    @Override
    public void onStart() {
        super.onStart();
        new GetUseMoneyTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserLoginEvent() {
        loadUserPoint();
    }

    @Override
    public void onUserLogoutEvent() {
        realusername.setVisibility(View.GONE);
        imageViewLogin.setVisibility(View.VISIBLE);
        integralnumberTextView.setText("V币：0");
        txMyMian.setText("免单试用机会：0");
    }

    private Runnable showPopRunnable = new Runnable() {

        @Override
        public void run() {
        }
    };

    private void showPopwindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popwindow_dialog, null);
            // 宽高为包裹内容

            PopupWindow popwindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popwindow.setFocusable(true);

            popwindow.setOutsideTouchable(true);

            ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));

            // 此行代码为给popwindow设置背景
            popwindow.setBackgroundDrawable(dw);

        } catch (Exception e) {
        }
    }

    class GetUseMoneyTask extends AsyncTask<Void, Void, EditAddressResponse> {
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected EditAddressResponse doInBackground(Void... params) {
            NetRequester requester = new NetRequester(mContext);
            String userKey = AccountManager.getInstance(mContext).getLoginUserKey();
            try {
                return requester.GetUseMoney(userKey);
            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EditAddressResponse response) {
            super.onPostExecute(response);
            if (response == null) {
                return;
            }

            if (response.getKeyongjfb() != null) {
                response.getKeyongjfb().length();
            }
            int noread = response.getNoreadCount();
            if (noread > 0) {

                badge.setTargetView(mynotice);
                badge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                badge.setBadgeMargin(0, 0, 70, 0);
                badge.setBadgeCount(noread);

            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    class GetpersentTask extends AsyncTask<Void, Void, PercentContentResponse> {
        private String error;

        protected void onPreExecute() {
            super.onPreExecute();
            integralnumberTextView.setText("加载中...");
            txMyMian.setText("加载中...");
        }

        @Override
        protected PercentContentResponse doInBackground(Void... params) {
            NetRequester requester = new NetRequester(mContext);
            try {
                String userkey = AccountManager.getInstance(getActivity()).getLoginUserKey();
                return requester.percentCentent(userkey);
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
            if (error != null) {
                showToast(error);
                integralnumberTextView.setText("V币：加载失败");
                if (usermoneyTextView != null) {
                    usermoneyTextView.setText("余额：加载失败");
                }
                txMyMian.setText("加载失败");
            } else if (response == null) {
                showToast("加载失败");
                integralnumberTextView.setText("V币：加载失败");
                if (usermoneyTextView != null) {
                    usermoneyTextView.setText("余额：加载失败");
                }
                txMyMian.setText("加载失败");
            } else {
                if (response.getAdvertiseUrl() != null) {
                    response.getAdvertiseUrl().length();
                }
                if (response.getStatus() == 1) {
                    invokeLoginStatusError();
                } else {
                    User user = AccountManager.getInstance(getActivity()).getLoginUser();
                    if (user == null) {
                        return;
                    }
                    realusername.setText(response.getName());
                    realusername.setVisibility(View.VISIBLE);
                    imageViewLogin.setVisibility(View.INVISIBLE);

                    user.setJifen(response.getPoints());
                    user.setUsername(response.getName());
                    user.setPhone(response.getPhone());
                    user.setSeller(response.isSeller());
                    user.setMoney(response.getMoney());
                    user.setAlipayAccount(response.getAlipayAccount());
                    user.setAlipayUsername(response.getAlipayUsername());
                    user.setMobile(response.getMobile());
                    user.setJifenbao(response.getJifenbao());
                    user.setMiansy(response.getMiansy());
                    AccountManager.getInstance(getActivity()).saveUser(user);
                    integralnumberTextView.setText("V币：" + response.getPoints());
                    txMyMian.setText("免单试用机会：" + response.getMiansy());
                    lytBaoming.setVisibility(user.isSeller() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    class UpdateReadtimeTask extends AsyncTask<Void, Void, CommonResponse> {
        private String error;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected CommonResponse doInBackground(Void... params) {
            NetRequester requester = new NetRequester(mContext);
            try {
                String userkey = AccountManager.getInstance(getActivity()).getLoginUserKey();
                return requester.updateReadtime(userkey);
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
        protected void onPostExecute(CommonResponse response) {
            super.onPostExecute(response);
        }
    }
}

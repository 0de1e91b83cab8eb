/*
 * Runs a daily sign-in screen: a calendar of past sign-ins, a points balance, a button that signs
 * in for today, a reminder toggle, follow links and a WeChat share that earns one more sign-in.
 * onCreate builds the views, registers the WeChat API and then runs the login or logout path, and
 * the login path starts the history and points tasks. A sign-in result refreshes both again, and a
 * successful share that reaches getSignChance goes through the handler to GetSignChanceTask, which
 * ends by rerunning the login path. After the history loads, background threads download its share
 * image and write it to external storage through the shared mBitmap and mFileName fields.
 */
package com.bravelix.taoapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.SimpleObjectResponse;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.CalendarLayout;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.CommentWebViewActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.common.WXManager;
import com.bravelix.taoapp.dao.SharedDao;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.PercentContentResponse;
import com.bravelix.taoapp.net.response.SingPercentCententResponse;
import com.bravelix.taoapp.service.AlarmService;
import com.bravelix.taoapp.view.MessageDialog;
import com.bravelix.taoapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for daily sign-in; the view fields are assigned in initView and are read by every task
 * callback, so they are non-null only after onCreate has called initView.
 */
public class SignActivity extends BaseActivity
{
    /**
     * Message code read by handler; getSignChance sends the literal 1, which matches this value.
     */
    public static final int SHARE_SUCCESS = 1;
    private TextView txUserPoints, signinTextView, textViewdata;
    private CalendarLayout calendarLayout = null;
    /**
     * Set to the current time in initView and used as the calendar's first focused day and the
     * date label's text.
     */
    private Calendar nowDate = Calendar.getInstance();
    /**
     * Updated by each calendar day click and not read anywhere else in this class.
     */
    private Calendar clickDate = Calendar.getInstance();
    private View vShowPointDesc = null;
    private ToggleButton toggleButtonopen = null;
    /**
     * Share image URL taken from the sign history response; connectNet reads it on a background
     * thread after GetSingHistory sets it.
     */
    private String icon_url;
    private ImageView imageViewTuier;
    /**
     * Written by the connectNet thread and read by the saveFileRunnable thread it starts, so it
     * carries the decoded image from download to disk.
     */
    private Bitmap mBitmap;
    private String mFileName;
    /**
     * Root of external storage, read once when the class is initialised; saveFile writes directly
     * into it.
     */
    private static final String ALBUM_PATH =
            Environment.getExternalStorageDirectory().toString();
    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, SignActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // initView must come before either event handler, because both write to signinTextView,
        // and the logout path also writes to txUserPoints and calendarLayout.
        initView();
        regToWx();
        // Picks the starting state from whether a user is stored: a logged-in user triggers the
        // history and points loads, otherwise the screen shows the logged-out text.
        if (AccountManager.getInstance(getApplicationContext()).getLoginUser() != null)
        {
            onUserLoginEvent();
        } else
        {
            onUserLogoutEvent();
        }
    }

    /**
     * Creates the WeChat API object, registers the app id with WeChat and stores it in WXManager,
     * where showShare later sends its request through it.
     */
    private void regToWx()
    {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        WXManager.instance().setApi(api);
    }

    private void initView()
    {
        // Refreshes nowDate to the moment the views are built, so the calendar focus and the date
        // label show the same day.
        nowDate.setTimeInMillis(System.currentTimeMillis());
        toggleButtonopen = (ToggleButton) findViewById(R.id.toggleButtonopen);
        calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        calendarLayout.setFocusDay(nowDate.getTimeInMillis());
        textViewdata = (TextView) findViewById(R.id.textViewdata);
        textViewdata.setText(DateUtil.format(Long.valueOf(nowDate.getTimeInMillis())));
        // Records the clicked day's time in clickDate; the callback returns false every time.
        calendarLayout.setOnDayClickListner(new CalendarLayout.OnDayClickListner()
        {
            @Override
            public boolean onClick(View dayView, long dayTimeMils)
            {
                clickDate.setTimeInMillis(dayTimeMils);
                return false;
            }
        });

        txUserPoints = (TextView) findViewById(R.id.textViewstate);
        txUserPoints.setOnClickListener(clickListener);
        signinTextView = (TextView) findViewById(R.id.textViewsignin);
        signinTextView.setOnClickListener(clickListener);
        vShowPointDesc = findViewById(R.id.vShowPointDesc);
        vShowPointDesc.setOnClickListener(clickListener);

        // The toggle starts from the saved reminder setting so the switch matches what
        // AlarmService was last told.
        toggleButtonopen.setChecked(new SharedDao(this.getApplicationContext()).getToggleNotifySign());
        toggleButtonopen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Saves the new setting first, then starts AlarmService on both on and off
                // changes; the toast appears only when the reminder is switched on.
                new SharedDao(getApplicationContext()).toggleNotifySign(isChecked);
                startService(new Intent(getApplicationContext(), AlarmService.class));
                if (isChecked)
                {
                    showToast("已开启，晚饭后提醒你哦 ^_^");
                }
            }
        });

        // All three follow rows share attentionListener, which tells them apart by view id.
        RelativeLayout weixin1 = (RelativeLayout) findViewById(R.id.weixin1);
        RelativeLayout weixin2 = (RelativeLayout) findViewById(R.id.weixin2);
        RelativeLayout qqzone = (RelativeLayout) findViewById(R.id.qqzone);
        weixin1.setOnClickListener(attentionListener);
        weixin2.setOnClickListener(attentionListener);
        qqzone.setOnClickListener(attentionListener);

        ((NetworkImageView) findViewById(R.id.superstar_pic)).setImageUrl("http://m.shop.example/uploadimg/weixin/follow_aiqugou.jpg", ImageLoader.getSingleDefautLoader(this));
        ((NetworkImageView) findViewById(R.id.superstar_pic)).setOnClickListener(clickListener);
    }

    /**
     * Writes mBitmap to mFileName off the UI thread; an IOException is only printed, so a failed
     * save leaves no trace on screen.
     */
    private Runnable saveFileRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                saveFile(mBitmap, mFileName);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes the bitmap as a JPEG at quality 100 into ALBUM_PATH, replacing any file of the same
     * name. The directory is created with mkdir only when it is missing.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException
    {
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists())
        {
            dirFile.mkdir();
        }
        // The file path is the storage root plus a slash plus the name, e.g. root
        // "/storage/emulated/0" and "sharemianfei.jpg" give
        // "/storage/emulated/0/sharemianfei.jpg".
        File myCaptureFile = new File(ALBUM_PATH + "/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Background job started after each history load: it downloads icon_url, decodes it into
     * mBitmap and hands the bitmap to a second thread to save.
     */
    private Runnable connectNet = new Runnable()
    {
        public void run()
        {
            try
            {
                // The name is set before the download so that saveFileRunnable, which reads the
                // field later, always finds it set.
                mFileName = "sharemianfei.jpg";
                byte[] data = getImage(icon_url);
                if (data != null)
                {
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                // The save thread starts only when a bitmap is held. If decoding was
                // skipped, mBitmap keeps its previous value.
                if (mBitmap != null)
                {
                    new Thread(saveFileRunnable).start();
                }
            } catch (Exception e)
            {
                // toasts must be shown on the UI thread
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(SignActivity.this, "无法链接网络！", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a GET connection with a 5000 ms connect timeout and returns the whole body for a 200
     * response, or null for any other status code; exceptions go to the caller, which connectNet
     * turns into a toast.
     */
    public byte[] getImage(String path) throws Exception
    {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            return readStream(inStream);
        }
        return null;
    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1. For
     * example, a 2500-byte body can arrive as reads of 1024, 1024 and 452 bytes before -1, giving
     * a 2500-byte array. Both streams are closed only after a complete read.
     */
    public static byte[] readStream(InputStream inStream) throws Exception
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Handles the three follow rows; each launch goes through LaunchAction.createAndAct with this
     * activity as its context.
     */
    private View.OnClickListener attentionListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The ids map to the codes "1", "4" and "2" passed to AttentionActivity.launch, and an
            // unmatched id does nothing.
            switch (v.getId())
            {
                case R.id.weixin1:
                    LaunchAction.createAndAct(new LaunchAction()
                    {

                        @Override
                        public Activity getContext()
                        {
                            return SignActivity.this;
                        }

                        @Override
                        public void action()
                        {
                           AttentionActivity.launch(SignActivity.this,"1");
                        }
                    });
                    break;
                case R.id.weixin2:
                    LaunchAction.createAndAct(new LaunchAction()
                    {

                        @Override
                        public Activity getContext()
                        {
                            return SignActivity.this;
                        }

                        @Override
                        public void action()
                        {
                            AttentionActivity.launch(SignActivity.this,"4");
                        }
                    });
                    break;
                case R.id.qqzone:
                    LaunchAction.createAndAct(new LaunchAction()
                    {

                        @Override
                        public Activity getContext()
                        {
                            return SignActivity.this;
                        }

                        @Override
                        public void action()
                        {
                            AttentionActivity.launch(SignActivity.this,"2");
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Routes clicks from the sign button, the points rule link and the banner image; txUserPoints
     * also uses this listener but matches no case, so tapping it does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.textViewsignin:
                    sign();
                    break;
                case R.id.vShowPointDesc:
                    CommentWebViewActivity.lanuch(SignActivity.this, "http://m.shop.example/regulation.html", "V币规则");
                    break;

                case R.id.superstar_pic:
                    WebViewActivity.launch(SignActivity.this, "http://m.shop.example/qweiqin/app/index.php?i=2&c=entry&do=index&m=feng_fightgroups&isapp=1", "爱趣购");
                    break;
            }
        }
    };

    /**
     * Runs SignTask through LaunchAction.createAndAct, so whether the network sign-in starts is
     * decided inside createAndAct.
     */
    public void sign()
    {
        LaunchAction.createAndAct(new LaunchAction()
        {

            @Override
            public Activity getContext()
            {
                return SignActivity.this;
            }

            @Override
            public void action()
            {
                SignTask signTask = new SignTask();
                signTask.execute();
            }
        });

    }

    //构造一个唯一标识
    private String buildTransaction(final String type)
    {
        // Appends the current millisecond time to the type, e.g. "webpage" at time 12345 gives
        // "webpage12345"; a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //对微信分享网页
    private void showShare()
    {
        // Builds a WeChat webpage message with the same text as title and description and the
        // launcher icon as a PNG thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://m.shop.example";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来VIP购优汇每天签到轻松赚V币，可抵现购物，更有千分好礼免费兑！";
        msg.description = "来VIP购优汇每天签到轻松赚V币，可抵现购物，更有千分好礼免费兑！";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        msg.thumbData = byteArray;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline posts to the WeChat Moments feed, the target named by the share dialog
        // in SignTask.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Stores this activity in WXEntryActivity's static field before the request goes out,
        // which makes the activity reachable from that class.
        WXEntryActivity.signActivity = this;
        // Sends through the API that regToWx stored, so regToWx must have run first.
        WXManager.instance().sendReq(req);
    }

    //获得额外的签到机会
    class GetSignChanceTask extends AsyncTask<Void, Void, CommonResponse>
    {
        /**
         * Holds the failure text; it stays null when the request returns a response.
         */
        String error;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress("正在加载...");
        }

        @Override
        protected CommonResponse doInBackground(Void... params)
        {
            NetRequester netRequester = new NetRequester(SignActivity.this);
            String key = AccountManager.getInstance(SignActivity.this).getLoginUserKey();
            try
            {
                // Returns the server response on success; on either exception the error text is
                // set and null is returned.
                return netRequester.GetSignChance(key);
            } catch (EXNetException e)
            {
                error = "网络错误";
                e.printStackTrace();
            } catch (EXServiceException e)
            {
                error = e.getErrorMsg();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommonResponse result)
        {
            super.onPostExecute(result);
            // Shows the server message when a response came back, otherwise the stored error text.
            showToast(result != null ? result.getMsg() : error);
            dismissProgress();
            // Reruns the login path so the calendar and points show the effect of the extra
            // sign-in chance.
            onUserLoginEvent();
        }
    }

    /**
     * Posts a message to handler instead of starting the task directly, so it can be called from
     * any thread and the task is still started on the handler's thread.
     */
    public void getSignChance()
    {
        Message m = handler.obtainMessage();
        m.what = 1;
        handler.sendMessage(m);

    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Only SHARE_SUCCESS is handled; other codes are dropped.
                case SHARE_SUCCESS:
                    GetSignChanceTask getSignChanceTask = new GetSignChanceTask();
                    getSignChanceTask.execute();
                    break;

            }
        }
    };

    /**
     * Resets the sign button to its enabled default, then loads history and points; GetSingHistory
     * may later replace the text and disable the button.
     */
    @Override
    protected void onUserLoginEvent()
    {
        super.onUserLoginEvent();
        signinTextView.setEnabled(true);
        signinTextView.setText("签到赚V币");
        // The two tasks run independently, so history and points may arrive in either order.
        new GetSingHistory().execute();
        new GetpersentTask().execute();
    }

    /**
     * Shows the logged-out text, clears the calendar marks and leaves the button enabled.
     */
    @Override
    protected void onUserLogoutEvent()
    {
        super.onUserLogoutEvent();
        txUserPoints.setText("未登录");
        calendarLayout.setTagDays(null);
        signinTextView.setEnabled(true);
        signinTextView.setText("签到赚V币");
    }

    /**
     * Loads past sign-in times using the project's own AsyncTask class; its result sets the
     * calendar, the button state and the share image URL.
     */
    class GetSingHistory extends com.bravelix.base.utils.AsyncTask<Void, Void, SimpleObjectResponse<long[]>>
    {

        String error;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected SimpleObjectResponse<long[]> doInBackground(Void... params)
        {
            try
            {
                return new NetRequester(getApplicationContext()).getSignHistory(AccountManager.getInstance(getApplicationContext()).getLoginUserKey());
            } catch (EXNetException e)
            {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e)
            {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SimpleObjectResponse<long[]> result)
        {
            super.onPostExecute(result);
            dismissProgress();
            // All further handling sits inside this check, so after a network or service error
            // only the progress dialog is dismissed.
            if (error == null)
            {
                // Status 3 clears the stored login and sends the local logout broadcast, showing
                // the server message or "加载失败" when that message is blank.
                if (result.getStatus() == 3)
                {
                    showToast(StringUtils.isNotBlank(result.getMsg()) ? result.getMsg() : "加载失败");
                    AccountManager.getInstance(getApplicationContext()).clearLogin();
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
                } else
                {
                    // The first element is used as the focused day.
                    if (result.getDataObj() != null && result.getDataObj().length > 0)
                        calendarLayout.setFocusDay(result.getDataObj()[0]);
                    if (result.getDataObj() != null && result.getDataObj().length > 0)
                    {
                        ArrayList<Long> list = new ArrayList<Long>();
                        // Walks from the last index down to index 1, so element 0, the focused
                        // day, is not in the tagged list. For example, times [t0, t1, t2] give the
                        // list [t2, t1].
                        for (int i = result.getDataObj().length - 1; i > 0; i--)
                        {
                            list.add(result.getDataObj()[i]);
                        }
                        calendarLayout.setTagDays(list);
                    } else
                    {
                        calendarLayout.setTagDays(null);
                    }
                    // Status 2 disables the button with the come-back-tomorrow text and saves the
                    // first element as the last sign-in time; any other status enables it with the
                    // sign-now text.
                    if (result.getStatus() == 2)
                    {
                        signinTextView.setText("明日再来  ^_^");
                        signinTextView.setEnabled(false);
                        new SharedDao(getApplicationContext()).setLastSignTime(result.getDataObj()[0]);
                    } else
                    {
                        signinTextView.setEnabled(true);
                        signinTextView.setText("立即签到");
                    }
                    // Every non-logout result resets icon_url and starts a new download thread,
                    // even when the URL is unchanged.
                    icon_url = result.getShareimg();
                    new Thread(connectNet).start();
                }
            }
        }
    }

    /**
     * Loads the points balance; it shows no progress dialog, so it can run alongside the history
     * task without another dialog on screen.
     */
    class GetpersentTask extends AsyncTask<Void, Void, PercentContentResponse>
    {

        private String error;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected PercentContentResponse doInBackground(Void... param)
        {
            NetRequester netRequester = new NetRequester(getApplicationContext());
            try
            {
                return netRequester.percentCentent(AccountManager.getInstance(getApplicationContext()).getLoginUserKey());
            } catch (EXNetException e)
            {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e)
            {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        protected void onPostExecute(PercentContentResponse result)
        {
            super.onPostExecute(result);
            // Checks run in order: a caught error, then a null response, then status 1, which
            // clears the login and broadcasts logout. The first three cases blank the points text.
            if (error != null)
            {
                showToast(error);
                txUserPoints.setText(" ");
            } else if (result == null)
            {
                showToast("加载失败");
                txUserPoints.setText(" ");
            } else if (result.getStatus() == 1)
            {
                txUserPoints.setText(" ");
                AccountManager.getInstance(getApplicationContext()).clearLogin();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
            } else
            {
                // On success the stored user gets the new points and phone and is saved again
                // before the label shows, e.g. 120 points displays as "120V币".
                User user = AccountManager.getInstance(getApplicationContext()).getLoginUser();
                user.setJifen(result.getPoints());
                user.setPhone(result.getPhone());
                AccountManager.getInstance(getApplicationContext()).saveUser(user);
                txUserPoints.setText(result.getPoints() + "V币");
            }
        }

    }

    /**
     * Sends today's sign-in and updates the button, the stored sign time and the share prompt from
     * the response.
     */
    class SignTask extends AsyncTask<Void, Void, SingPercentCententResponse>
    {
        String error;

        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress("正在加载...");
        }

        protected SingPercentCententResponse doInBackground(Void... params)
        {
            NetRequester netRequester = new NetRequester(SignActivity.this);
            String key = AccountManager.getInstance(SignActivity.this).getLoginUserKey();
            try
            {
                // On either exception the error text is set and null is returned, which
                // onPostExecute turns into a toast.
                return netRequester.singPercentCentent(key);
            } catch (EXNetException e)
            {
                error = "网络错误";
                e.printStackTrace();
            } catch (EXServiceException e)
            {
                error = e.getErrorMsg();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SingPercentCententResponse result)
        {
            super.onPostExecute(result);
            dismissProgress();
            // An exception shows its text, and a null response shows the generic sign-in error;
            // neither shows the server message.
            if (error != null)
            {
                showToast(error);
            } else
            {
                if (result == null)
                {
                    showToast("签到出现错误");
                } else
                {
                    // Status 1 gets the same come-back-tomorrow state that GetSingHistory gives
                    // for status 2, so the button stays disabled after the refresh below.
                    if (result.getStatus() == 1)
                    {
                        signinTextView.setText("明日再来  ^_^");
                        signinTextView.setEnabled(false);
                        // The last sign time is written only when SharedDao does not already count
                        // today as signed, so an earlier time from today is kept.
                        if (!new SharedDao(getApplicationContext()).todayIsSign())
                        {
                            new SharedDao(getApplicationContext()).setLastSignTime(System.currentTimeMillis());
                        }
                        // Reloads history and points so the calendar marks and balance include
                        // this sign-in.
                        GetSingHistory getSingHistory = new GetSingHistory();
                        getSingHistory.execute();
                        new GetpersentTask().execute();
                    } else if (result.isSuccess())
                    {
                        signinTextView.setText("签到成功  ^_^");
                        signinTextView.setEnabled(false);
                        if (!new SharedDao(getApplicationContext()).todayIsSign())
                        {
                            new SharedDao(getApplicationContext()).setLastSignTime(System.currentTimeMillis());
                        }
                        GetSingHistory getSingHistory = new GetSingHistory();
                        getSingHistory.execute();
                        new GetpersentTask().execute();

                        // A successful response with status 3 also offers the share dialog: the
                        // cancel button does nothing, and the second button calls showShare.
                        if (result.getStatus() == 3)
                        {
                            MessageDialog.createDialogForText(SignActivity.this, "温馨提示", "分享到微信朋友圈可以再获得一次签到机会哦",
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                        }
                                    },

                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            showShare();

                                        }
                                    }, "取消", "分享到微信朋友圈").show();
                        }

                    } else
                    {
                        // Any other response only refreshes the points; the button keeps its
                        // current state.
                        new GetpersentTask().execute();
                    }
                    // Every non-null response ends with the server message as a long toast, shown
                    // after whichever branch ran.
                    Toast.makeText(SignActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();

                }
            }

        }
    }

}

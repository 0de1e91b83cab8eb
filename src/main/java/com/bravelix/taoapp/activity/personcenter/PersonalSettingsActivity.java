/*
 * Settings screen that keeps the notification switch in step with a stored preference and the push
 * SDK, shows and clears the size of the app's cache directory, opens the share, help, about and
 * feedback screens, and checks for upgrades. The upgrade check runs in CheckVersionTask. Its
 * background step fetches a Version over the network. Its UI step compares the server's
 * versionCode with the installed one and picks an optional dialog, a forced dialog or a toast, and
 * both dialogs can start UpgradeService. The activity keeps the running task so onDestroy can
 * cancel it.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.FileUtils;
import com.bravelix.base.utils.SystemUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.dao.SharedDao;
import com.bravelix.taoapp.model.Version;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.service.UpgradeService;
import com.bravelix.taoapp.view.MessageDialog;

public class PersonalSettingsActivity extends BaseActivity {

    /**
     * Its checked state mirrors the notification preference read through SharedDao.
     */
    ToggleButton tbMessageNotify = null;
    private TextView txCacheSize = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_settings);
        setHeaderTitle("设置");
        initView();
    }

    /**
     * Sums the byte size of the app's private cache directory and shows it in megabytes. It runs
     * on open and again right after a clear, so the label matches what is left.
     */
    private void loadCacheSize() {
        txCacheSize.setText(FileUtils.byteSizeToMb(FileUtils.getFileSize(getCacheDir())));
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * txCacheSize is assigned before loadCacheSize writes to it.
     */
    private void initView() {
        tbMessageNotify = (ToggleButton) findViewById(R.id.tbMessageNotify);
        // The stored value is applied before the change listener is registered on the next line,
        // so restoring it neither rewrites the preference nor calls the push SDK.
        tbMessageNotify.setChecked(new SharedDao(getApplicationContext()).getToggleNotifyMessage());
        tbMessageNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first and the push SDK is switched second. Both branches
                // call initialize before turnOnPush or turnOffPush.
                new SharedDao(getApplicationContext()).toggleNotifyMessage(isChecked);
                if (isChecked) {

                    PushManager.getInstance().initialize(getApplicationContext());
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                } else {
                    PushManager.getInstance().initialize(getApplicationContext());
                    PushManager.getInstance().turnOffPush(getApplicationContext());
                }
            }
        });
        clearLayout = (RelativeLayout) findViewById(R.id.clearlayout);
        clearLayout.setOnClickListener(clickListener);
        cheakLayout = (RelativeLayout) findViewById(R.id.cheaklayout);
        cheakLayout.setOnClickListener(clickListener);
        shareTextView = (TextView) findViewById(R.id.textViewshare);
        shareTextView.setOnClickListener(clickListener);
        helpTextView = (TextView) findViewById(R.id.textViewhelp);
        helpTextView.setOnClickListener(clickListener);
        aboutvipTextView = (TextView) findViewById(R.id.textViewabout);
        aboutvipTextView.setOnClickListener(clickListener);
        backmessageTextView = (TextView) findViewById(R.id.textViewbackmessage);
        backmessageTextView.setOnClickListener(clickListener);

        txCacheSize = (TextView) findViewById(R.id.txCacheSize);
        loadCacheSize();
    }

    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, PersonalSettingsActivity.class);
        activity.startActivity(intent);
    }

    RelativeLayout clearLayout, cheakLayout;

    TextView shareTextView, helpTextView, aboutvipTextView, backmessageTextView;

    /**
     * One listener serves all six clickable views and dispatches on the view id. Any id without a
     * case falls to default and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewshare:

                    ShareSetUpActivity.lanuch(PersonalSettingsActivity.this);
                    break;
                case R.id.textViewhelp:

                    WebViewActivity.launch(PersonalSettingsActivity.this,
                            "http://m.shop.example/help-center.html", "帮助中心");
                    break;
                case R.id.clearlayout:
                    cleanCache();
                    break;
                case R.id.textViewabout:

                    AboutVipActivity.lanuch(PersonalSettingsActivity.this);
                    break;
                case R.id.textViewbackmessage:
                    // The feedback screen opens through LaunchAction instead of directly. The
                    // anonymous action supplies this activity as its context and
                    // BackMessageActivity.lanuch as its action, and createAndAct receives both.
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return PersonalSettingsActivity.this;
                        }

                        @Override
                        public void action() {
                            BackMessageActivity.lanuch(PersonalSettingsActivity.this);
                        }
                    });

                    break;
                case R.id.cheaklayout:
                    checkVersion();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds only the most recently started check, which is the one onDestroy cancels.
     */
    private CheckVersionTask mCheckVersionTask = null;

    private void checkVersion() {
        // A fresh task is created per tap, so its error field starts as null for each check.
        mCheckVersionTask = new CheckVersionTask();
        mCheckVersionTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A check still running is cancelled, so its result never reaches a closed screen.
        if (mCheckVersionTask != null) {
            mCheckVersionTask.cancel(true);
        }
    }

    /**
     * Asks for confirmation first. Only the second listener, paired with the second button label,
     * deletes the cache directory's files and then reloads the size label.
     */
    protected void cleanCache() {
        MessageDialog.createDialogForText(this, "温馨提示", "确定清空缓存吗？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileUtils.deleteAllFiles(getCacheDir().getAbsolutePath());
                loadCacheSize();
            }
        }, "取消", "确定").show();
    }

    /**
     * error is written only in doInBackground and read in onPostExecute, which is how the UI step
     * tells a failed request from a completed one.
     */
    private class CheckVersionTask extends AsyncTask<Void, Void, Version> {

        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在检测...");
        }

        @Override
        protected Version doInBackground(Void... params) {

            try {
                // On success error stays null. On either exception the message is stored and null
                // is returned, so onPostExecute shows that message and skips the upgrade logic.
                return new NetRequester(getApplicationContext()).checkUpgrade();
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = "升级检查发生错误：" + e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Version result) {
            super.onPostExecute(result);
            dismissProgress();
            // Any error wins. Otherwise a server versionCode above the installed one, with type
            // "1", shows the optional dialog, and with type "2" shows the forced one; both return
            // early. A null result, an equal or lower code, or any other type falls through to the
            // up-to-date toast. For example, with 11 installed, server 12 with type "2" gives the
            // forced dialog, and server 12 with type "3" gives the toast.
            if (error != null) {
                ToastUtil.showToast(getApplicationContext(), error);
            } else {
                if (result != null) {
                    int versioncode = SystemUtils.getVersionCode(PersonalSettingsActivity.this);
                    if (result.getVersionCode() > versioncode) {
                        // 当前版本 可以升级 是否升级
                        if ("1".equals(result.getVersionType())) {
                            showUpgradeDialog(PersonalSettingsActivity.this, result);
                            return;
                        } else if ("2".equals(result.getVersionType())) {
                            showForceUpgradeDialog(PersonalSettingsActivity.this, result);
                            return;
                        }
                    }
                }
                showToast("亲，现在您已经是最新版本了  ^_^");
            }

        }
    }

    /**
     * Forced upgrade: auto-dismiss is off, so tapping upgrade leaves the dialog showing. Exit
     * finishes this activity and sends com.bravelix.ACTION.force.exit through
     * LocalBroadcastManager to receivers in this process.
     */
    public void showForceUpgradeDialog(final Activity context, final Version result) {
        MessageDialog.createDialogForText(context, "检测到新版本", result.getDescribe(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                        new Intent("com.bravelix.ACTION.force.exit"));
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpgradeService.startService(context, result);
            }
        }, "退出程序", "现在升级").setAutoDismiss(false).show();
    }

    /**
     * Optional upgrade. The first button only dismisses the dialog and the second starts
     * UpgradeService with the Version; unlike the forced dialog, auto-dismiss is not turned off
     * here.
     */
    public void showUpgradeDialog(final Activity context, final Version result) {
        MessageDialog.createDialogForText(context, "检测到新版本\t", result.getDescribe(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpgradeService.startService(context, result);

            }
        }, "以后再说", "现在升级").show();
    }
}

/*
 * Feedback form where the user enters a phone number and a message. The submit button starts
 * BackMessageTask, which sends both with the stored login key through NetRequester.tuCao while a
 * progress dialog is shown. The response decides the outcome: the screen closes, or it closes and
 * hands off to the login-status handler, or it stays open showing the server's message.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.TuCaoResponse;

public class BackMessageActivity extends BaseActivity {

    private EditText phoneEditText;
    private EditText contentEditText;
    private Button submitTextView;
    private BackMessageTask backMessageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_message);
        initView();
    }

    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, BackMessageActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.editTextphone);
        contentEditText = (EditText) findViewById(R.id.editTextcontent);
        submitTextView = (Button) findViewById(R.id.textViewsubmit);
        // Each tap creates and executes a new task; nothing here checks for one that is already
        // running.
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMessageTask = new BackMessageTask();
                backMessageTask.execute();
            }
        });

    }

    class BackMessageTask extends AsyncTask<Integer, Void, TuCaoResponse> {
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在提交...");
        }

        @Override
        protected TuCaoResponse doInBackground(Integer... params) {
            NetRequester netRequester = new NetRequester(BackMessageActivity.this);
            String key = AccountManager.getInstance(BackMessageActivity.this).getLoginUserKey();

            try {
                // The two field texts are read when the request is built, so the contents of the
                // boxes at that moment are what gets submitted.
                return netRequester.tuCao(key, phoneEditText.getText().toString(), contentEditText.getText().toString());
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
        protected void onPostExecute(TuCaoResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // Progress is dismissed before any branch, so it goes away on every path. Network
            // failures show a fixed message, and service failures show the exception's own
            // message.
            if (error != null) {
                showToast(error);
            } else {
                if (result.isSucces()) {
                    showToast(result.getMsg());
                    finish();
                } else if (result.getStatus() == 1) {
                    showToast(result.getMsg());
                    finish();
                    invokeLoginStatusError();
                } else {
                    showToast(result.getMsg());
                }
            }
        }
    }

}

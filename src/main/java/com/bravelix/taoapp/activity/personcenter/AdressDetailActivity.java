/*
 * Shows the logged-in user's saved delivery address and opens the edit screen for it. Every time
 * the screen resumes, loadGetAddress cancels any running GetAddressTask and starts a new one. That
 * task fetches the address in the background with the stored login key. Its onPostExecute either
 * toasts an error, or fills the text views and remembers the result in adress, or hides the whole
 * layout when no address comes back. The click listener hands adress to EditAddressActivity, so it
 * depends on the latest load having finished.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.Adress;
import com.bravelix.taoapp.net.NetRequester;

public class AdressDetailActivity extends BaseActivity
{
    private TextView nameTextView;
    private TextView phoneTextView;
    private TextView youbianTextView;
    private TextView areaTextView;
    private TextView cityTextView;
    private TextView editTextView;
    private RelativeLayout allLayout;
    private LinearLayout editLayout;
    private TextView deleteTextView;
    private Adress adress = null;

    /**
     * The most recent load task, kept so the next load can cancel it before starting another.
     */
    private GetAddressTask getAddressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_detail);
        setHeaderTitle("收货地址");
        initView();
    }

    /**
     * Loading here rather than in onCreate means that coming back from the edit screen fetches
     * again and shows the changed address.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        loadGetAddress();
    }

    /**
     * Needs no extras, because the address is looked up with the stored login key rather than
     * passed in.
     */
    public static void lanuch(Activity activity)
    {
        Intent intent = new Intent(activity, AdressDetailActivity.class);
        activity.startActivity(intent);
    }

    private void initView()
    {
        editLayout = (LinearLayout) findViewById(R.id.relativeadd);
        editLayout.setOnClickListener(clickListener);
        nameTextView = (TextView) findViewById(R.id.textViewname);
        phoneTextView = (TextView) findViewById(R.id.textViewphone);
        youbianTextView = (TextView) findViewById(R.id.textViewbianma);
        areaTextView = (TextView) findViewById(R.id.textViewarea);
        cityTextView = (TextView) findViewById(R.id.textViewjiedao);
        editTextView = (TextView) findViewById(R.id.textviewadd);
        allLayout = (RelativeLayout) findViewById(R.id.alllayout);
        deleteTextView = (TextView) findViewById(R.id.textViewdelete);
        deleteTextView.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.relativeadd:
                // adress stays null until a load returns an address, so before that the edit
                // screen opens with an empty one.
                EditAddressActivity.lanuch(AdressDetailActivity.this, adress != null ? adress : new Adress());
                break;

            default:
                break;
            }
        }
    };

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load that has been
     * replaced cannot overwrite the views or adress.
     */
    private void cancelLoadMoreTask()
    {
        if (getAddressTask != null)
        {
            getAddressTask.cancel(true);
        }
    }

    private void loadGetAddress()
    {
        cancelLoadMoreTask();
        getAddressTask = new GetAddressTask();

        getAddressTask.execute();
    }

    /**
     * The fields are not shown in their own order: the city goes into the area view and the street
     * address into the jiedao view. The edit row's label is replaced once an address exists.
     */
    private void showresult(Adress adress)
    {
        nameTextView.setText(adress.getName());
        phoneTextView.setText(adress.getPhone());
        youbianTextView.setText(adress.getAreacode());
        areaTextView.setText(adress.getCity());
        cityTextView.setText(adress.getAddress());
        editTextView.setText("修改地址");
    }

    class GetAddressTask extends AsyncTask<Void, Void, Adress>
    {
        /**
         * Set only by the catch blocks in doInBackground and checked first in onPostExecute, so a
         * non-null value means failure whatever the result is.
         */
        private String error;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected Adress doInBackground(Void... params)
        {
            NetRequester netRequester = new NetRequester(AdressDetailActivity.this);
            String key = AccountManager.getInstance(AdressDetailActivity.this).getLoginUserKey();
            try
            {
                return netRequester.percentCententHavestAdress(key);
            }
            catch (EXNetException e)
            {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            }
            catch (EXServiceException e)
            {
                e.printStackTrace();
                error = e.getErrorMsg();
            }

            // Reached only after a caught exception; a null returned by the requester itself
            // leaves error null.
            return null;

        }

        @Override
        protected void onPostExecute(Adress result)
        {
            super.onPostExecute(result);
            dismissProgress();
            // Three outcomes: an error toasts and leaves the views as they were; a non-null result
            // shows the layout and the address; a null result with no error hides the layout.
            if (error != null)
            {
                showToast(error);
            }
            else
            {
                if (result != null)
                {
                    allLayout.setVisibility(View.VISIBLE);
                    showresult(result);
                    // Assigned only on success, so a failed reload keeps the previously loaded
                    // address for the edit click.
                    adress = result;
                }
                else
                {
                    allLayout.setVisibility(View.GONE);
                }
            }
        }

    }

}

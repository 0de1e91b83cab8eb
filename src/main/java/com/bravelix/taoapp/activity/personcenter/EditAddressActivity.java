/*
 * Edits an address passed in as a serializable Adress extra. initView copies the address into the
 * form. When the address already has a phone number, it locks that field and hides both the
 * code-sending view and the bianmaLay section. Tapping any of the three region views opens
 * SelectCityActivity for a result, and onActivityResult fills province, city and county from the
 * chosen area and its parents. Submit runs EditAddressTask with every field's text and the login
 * key and closes the screen on status 0. ResigstVerification separately requests a verification
 * code for the phone in the form.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.model.Area;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.Adress;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.EditAddressResponse;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

public class EditAddressActivity extends BaseActivity {
    private EditText usernameeditText;
    private EditText phoneEditText;
    private EditText arearcodeEditText;
    private EditText addressEditText;
    private TextView shengEditText;
    private TextView shiEditText;
    private TextView xianEditText;

    private TextView submitTextView;
    /**
     * The address being edited, read in onCreate and dereferenced throughout initView, so it must
     * be present.
     */
    private Adress address;

    private View vSendCode1;

    private EditAddressTask editAddressTask;
    private View bianmaLay;

    /**
     * Request code for SelectCityActivity; onActivityResult ignores any result that does not carry
     * it.
     */
    private int GET_CITY = 2000;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vSendCode1: {
                    getMessagecode();
                    break;
                }
                // All three region views open the same picker, because one choice sets the county,
                // city and province together.
                case R.id.textViewsheng:
                case R.id.textViewshi:
                case R.id.textViewxian: {
                    SelectCityActivity.launchForResultOnly(EditAddressActivity.this, GET_CITY);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setHeaderTitle("修改地址");
        // getExtras() must not be null, so the activity has to be started with the "adress" extra,
        // as lanuch does.
        address = (Adress) getIntent().getExtras().getSerializable("adress");
        initView();
    }

    /**
     * Stores the address under the "adress" key that onCreate reads back.
     */
    public static void lanuch(Activity activity, Adress adress) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra("adress", adress);
        activity.startActivity(intent);
    }

    private void initView() {
        usernameeditText = (EditText) findViewById(R.id.textViewname);
        usernameeditText.setText(address.getName());
        phoneEditText = (EditText) findViewById(R.id.textViewphone);
        phoneEditText.setText(address.getPhone());
        vSendCode1 = findViewById(R.id.vSendCode1);
        vSendCode1.setOnClickListener(clickListener);
        // An address that already has a phone cannot change it here: the field is disabled and the
        // code button is hidden. bianmaLay is only looked up in this branch, so the field stays
        // null for an address without a phone.
        if (null != address.getPhone() && address.getPhone().length() > 0) {
            phoneEditText.setEnabled(false);
            vSendCode1.setVisibility(View.INVISIBLE);
            bianmaLay = findViewById(R.id.bianmaLay);
            bianmaLay.setVisibility(View.GONE);
        }
        arearcodeEditText = (EditText) findViewById(R.id.textViewbianma);
        arearcodeEditText.setText(address.getAreacode());
        addressEditText = (EditText) findViewById(R.id.textViewjiedao);
        addressEditText.setText(address.getAddress());
        shengEditText = (TextView) findViewById(R.id.textViewsheng);
        shengEditText.setOnClickListener(clickListener);
        shengEditText.setText(address.getSheng());
        shiEditText = (TextView) findViewById(R.id.textViewshi);
        shiEditText.setOnClickListener(clickListener);
        shiEditText.setText(address.getShi());
        xianEditText = (TextView) findViewById(R.id.textViewxian);
        xianEditText.setText(address.getXian());
        xianEditText.setOnClickListener(clickListener);
        submitTextView = (TextView) findViewById(R.id.textViewsubmit);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEditAddress();
            }
        });
    }

    public void getMessagecode() {
        // The code request is sent only when validatePhone accepts the phone field.
        if (ValidateUtils.validatePhone(phoneEditText)) {
            ResigstVerification resigstVerification = new ResigstVerification();
            resigstVerification.execute();
        }
    }


    /**
     * Cancelling the previous edit task means that after repeated submit taps only the newest
     * task's onPostExecute runs.
     */
    private void cancelLoadMoreTask() {
        if (null != editAddressTask) {
            editAddressTask.cancel(true);
        }
    }

    private void loadEditAddress() {
        cancelLoadMoreTask();
        editAddressTask = new EditAddressTask();
        editAddressTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_SELECT carries the picked county area in "key_city"
        if (requestCode == GET_CITY && resultCode == SelectCityActivity.RESULT_CODE_SELECT) {
            // The picked area needs two levels of parents: the area fills the county view, its
            // parent fills the city view, and its grandparent fills the province view.
            Area area = (Area) data.getSerializableExtra("key_city");
            xianEditText.setText(area.getName());
            shiEditText.setText(area.getParent().getName());
            shengEditText.setText(area.getParent().getParent().getName());
        }
    }

    class EditAddressTask extends AsyncTask<Void, Void, EditAddressResponse> {
        private String error;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected EditAddressResponse doInBackground(Void... params) {
            NetRequester netRequester = new NetRequester(EditAddressActivity.this);
            String key = AccountManager.getInstance(EditAddressActivity.this).getLoginUserKey();

            try {
                // Every value is read from the form when the request is built, including the
                // region names set by the picker, and is sent along with the login key.
                return netRequester.editAddress(key, addressEditText.getText().toString(),
                        arearcodeEditText.getText().toString(), phoneEditText.getText().toString(),
                        usernameeditText.getText().toString(), shengEditText.getText().toString(),
                        shiEditText.getText().toString(), xianEditText.getText().toString());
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
        protected void onPostExecute(EditAddressResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
            } else {
                // Status 0 means the address was saved and closes the screen. Any other status
                // keeps the form open and adds the server message to the failure toast.
                if (result.getStatus() == 0) {
                    ToastUtil.showToast(EditAddressActivity.this, "修改成功！");
                    finish();
                } else {
                    ToastUtil.showToast(EditAddressActivity.this, "修改失败！"+result.getMsg());
                }
            }
        }
    }


    /**
     * Requests a verification code for the phone in the form without sending a login key. The
     * server's message is shown whether or not the request succeeded.
     */
    class ResigstVerification extends AsyncTask<Void, Void, VerificationCodeResponse> {
        String error = null;

        protected void onPreExecute() {
            EditAddressActivity.this.showProgress("正在获取验证码...");
        }

        protected VerificationCodeResponse doInBackground(Void... paramsIgnore) {
            NetRequester netRequester = new NetRequester(EditAddressActivity.this);
            try {
                return netRequester.registVerificationCode(phoneEditText.getText().toString());
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(VerificationCodeResponse result) {
            super.onPostExecute(result);
            EditAddressActivity.this.dismissProgress();
            if (error != null) {
                EditAddressActivity.this.showToast(error);
            } else {
                ToastUtil.showToast(EditAddressActivity.this, result.getMsg());
            }
        }
    }

}

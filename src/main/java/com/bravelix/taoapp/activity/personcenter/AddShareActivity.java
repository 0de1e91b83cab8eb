/*
 * Creates or edits a share post for an order, with a title, body text and up to three uploaded
 * images. Choosing or taking a photo from the options menu goes through TakePhotoUtil and
 * onActivityResult to UploadPicTask. On a successful upload, onUploadPicSuccess adds a thumbnail
 * whose tag holds the returned image URL. The children of picLayout are the state shared by the
 * image limit, deletion and submission. On submit, UpdateShareTask gathers those tags into a
 * comma-joined string and saves the post; on success it closes the screen and sends a local
 * broadcast.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.BitmapUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.SystemUtils;
import com.bravelix.base.utils.TakePhotoUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.StoreSunSingleMessageResponse;
import com.bravelix.taoapp.net.response.UploadPicResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加晒单
 */
public class AddShareActivity extends BaseActivity {
    /**
     * Runs the choose/take photo actions and turns the result into a file Uri; built in onCreate.
     */
    private TakePhotoUtil takePhotoUtil = null;

    private View vAddShare = null;

    private View lytAddPic = null;

    /**
     * orderId, shareId and shareTitle come from intent extras and are replaced by the ShareContent
     * fields when editing.
     */
    private String orderId;

    private String shareId;

    private String shareTitle;

    private EditText etxContent = null;

    private EditText etxTitle = null;

    /**
     * Each child is one uploaded image whose tag is its server URL; the child count drives both
     * the three-image limit and the rule that at least one image is needed.
     */
    private LinearLayout picLayout = null;

    /**
     * Non-null only when an existing post is being edited.
     */
    private ShareContent mShareContent = null;

    /**
     * Starts a new post for an order with a preset title.
     */
    public static void launch(Activity activity, String orderId, String shareId, String shareTitle) {
        Intent intent = new Intent(activity, AddShareActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("shareId", shareId);
        intent.putExtra("shareTitle", shareTitle);
        activity.startActivity(intent);
    }

    /**
     * 开始该界面
     * @param mContext
     * @param shareContent
     */
    public static void launch(Activity mContext, ShareContent shareContent) {
        Intent intent = new Intent(mContext, AddShareActivity.class);
        intent.putExtra("shareContent", shareContent);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        setHeaderTitle("添加晒单");
        orderId = getIntent().getStringExtra("orderId");
        shareId = getIntent().getStringExtra("shareId");
        shareTitle = getIntent().getStringExtra("shareTitle");
        etxTitle = (EditText) findViewById(R.id.txTitle);
        vAddShare = findViewById(R.id.vAddShare);
        lytAddPic = findViewById(R.id.lytAddPic);
        etxContent = (EditText) findViewById(R.id.etxContent);
        vAddShare.setOnClickListener(onClickListenerImpl);
        lytAddPic.setOnClickListener(onClickListenerImpl);
        takePhotoUtil = new TakePhotoUtil(this, "share", false, 0, 0);
        picLayout = (LinearLayout) findViewById(R.id.picLayout);

        mShareContent = (ShareContent) getIntent().getSerializableExtra("shareContent");
        // When editing, the stored post overrides the separate extras read above and the header
        // changes to the edit title.
        if (mShareContent != null) {
            setHeaderTitle("修改晒单");
            shareId = mShareContent.getId();
            orderId = mShareContent.getOrderId();
            shareTitle = mShareContent.getTitle();
            etxContent.setText(mShareContent.getContent());
        }
        // Set after the edit branch so an edited post shows its stored title.
        etxTitle.setText(shareTitle);

    }

    /**
     * 点击事件接口回调实现
     */
    private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vAddShare:
                    submitShare();
                    break;
                case R.id.lytAddPic:
                    // Opens the options menu, which holds the choose and take photo entries from
                    // menu_upload_pic.
                    openOptionsMenu();
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload_pic, menu);
        return true;
    }

    /**
     * 保存晒单信息
     */
    protected void submitShare() {
        // Images are checked before the text; because of the &&, the title is validated only once
        // the content passes.
        if (picLayout.getChildCount() == 0) {
            showToast("请至少上传一张图片");
        } else if (ValidateUtils.validateBlank(etxContent, "分享内容") && ValidateUtils.validateBlank(etxTitle, "标题")) {
            UpdateShareTask updateShareTask = new UpdateShareTask();
            updateShareTask.execute();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_pic_select:
                // Counts the current thumbnails, so deleting one frees a slot for a new image.
                if (picLayout.getChildCount() < 3) {
                    takePhotoUtil.invokeChoosePhoto(this);
                } else {
                    showToast("目前只支持上传3张图片");
                }
                break;
            case R.id.menu_pic_take:
                if (picLayout.getChildCount() < 3) {
                    takePhotoUtil.invokeTakePhoto(this);
                } else {
                    showToast("目前只支持上传3张图片");
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; defaultHandleResult maps the request code and
        // returned intent to a file Uri.
        if (resultCode == Activity.RESULT_OK) {
            Uri data = takePhotoUtil.defaultHandleResult(requestCode, intent, this);
            // An unreadable file gets a toast and no upload, and a null Uri is ignored.
            if (data != null && !new File(data.getPath()).canRead()) {
                showToast("图片获取失败，换个试试？ ^_^");
            } else if (data != null) {
                UploadPicTask uploadPicTask = new UploadPicTask();
                uploadPicTask.execute(data);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 上传图片
     */
    class UploadPicTask extends AsyncTask<Uri, Void, UploadPicResponse> {
        private String error;

        private Uri filePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在上传图片...");
        }

        @Override
        protected UploadPicResponse doInBackground(Uri... params) {
            // The local Uri is kept so the thumbnail can be decoded from the file rather than
            // downloaded.
            filePath = params[0];
            NetRequester netRequester = new NetRequester(getApplicationContext());
            try {
                return netRequester.uploadPic(params[0].getPath(), true);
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
        protected void onPostExecute(UploadPicResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
            } else {
                // An upload counts as successful only when a non-blank picture URL comes back;
                // otherwise the server message or a default text is shown.
                if (StringUtils.isBlank(result.getPicUrl())) {
                    showToast(StringUtils.isNotBlank(result.getMsg()) ? result.getMsg() : "图片上传失败 >_<");
                } else {
                    showToast("上传成功 ^_^ ");
                    onUploadPicSuccess(filePath, result.getPicUrl());
                }

            }

        }
    }

    /**
     * 上传图片成功回调
     * @param filePath
     * @param picUrl
     */
    private void onUploadPicSuccess(Uri filePath, String picUrl) {
        // Inflated without a parent; its size comes from the layout params passed to addView
        // below.
        final View picItemLayout = LayoutInflater.from(this).inflate(R.layout.layout_upload_pic, null);
        // The tag carries the server URL that UpdateShareTask later reads.
        picItemLayout.setTag(picUrl);
        ImageView picView = (ImageView) picItemLayout.findViewById(R.id.ivUpload);
        // Decoded at a quarter of the screen width, so on a 1080 px wide screen the thumbnail is
        // 270 × 270 px.
        picView.setImageBitmap(BitmapUtils.readBitmap(this, filePath, SystemUtils
                .screenWith(this) / 4, SystemUtils.screenWith(this) / 4));
        View delteView = picItemLayout.findViewById(R.id.vDeletePic);
        delteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view also drops its URL from the next submission.
                picLayout.removeView(picItemLayout);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SystemUtils
                .screenWith(this) / 4, SystemUtils.screenWith(this) / 4);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_smaller);
        picLayout.addView(picItemLayout, layoutParams);
    }

    /**
     * 添加晒单任务类
     */
    class UpdateShareTask extends AsyncTask<Void, String, StoreSunSingleMessageResponse> {
        private String error;

        /**
         * URLs are collected fresh by each task instance.
         */
        private List<String> picUrls = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在保存...");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            setProgress(values[0]);
        }

        @Override
        protected StoreSunSingleMessageResponse doInBackground(Void... params) {
            // Reads the thumbnails in their order in the layout, and that order is the order of
            // the URLs in the string that is sent.
            int picCount = picLayout.getChildCount();
            NetRequester netRequester = new NetRequester(getApplicationContext());
            try {
                for (int i = 0; i < picCount; i++) {
                    picUrls.add((String) picLayout.getChildAt(i).getTag());
                }
                StringBuilder picUrlStr = new StringBuilder();
                for (String result : picUrls) {
                    picUrlStr.append(result).append(",");
                }
                // Removes the trailing comma, so "a,b," becomes "a,b"; submitShare starts this
                // task only when there is at least one image.
                picUrlStr.delete(picUrlStr.length() - 1, picUrlStr.length());
                // Goes through onProgressUpdate to change the progress dialog text before the save
                // request.
                publishProgress("正在保存信息...");
                // Sends shareId and orderId from launch or ShareContent, along with the joined
                // URLs and the current title and content text.
                return netRequester.saveShareOrder(AccountManager.getInstance(getApplicationContext()).getLoginUserKey(),
                        shareId, orderId, picUrlStr.toString(), etxTitle.getText().toString(), etxContent.getText()
                                .toString());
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
        protected void onPostExecute(StoreSunSingleMessageResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
            } else if (result.getStatus() == 1) {
                showToast(result.getMsg());
            } else {
                finish();
                showToast("保存成功");
                // Local broadcast so receivers in this app can react to the saved post.
                LocalBroadcastManager.getInstance(AddShareActivity.this).sendBroadcast(new Intent("com.bravelix.ACTION.share.success"));
            }
        }
    }


}

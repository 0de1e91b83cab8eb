/*
 * Shows one ShareContent entry passed in through the intent, with its images, author, time, title,
 * HTML body, like count and first comments. The entry can be liked, commented on, or have more
 * comments paged in. onCreate reads the entry, initView wires the views to one shared click
 * listener and starts GetSunSingleDetailTask, and that task's result replaces shareContent and is
 * drawn by showShareContentDetail. Every background task sends shareContent's id, so the field
 * must be set before any task runs. curPage records the last comment page appended, and a
 * successful comment resets it and reloads the whole detail.
 */
package com.bravelix.taoapp.activity.sunsingle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.CommentAdapter;
import com.bravelix.taoapp.model.Comment;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.LinkResponse;
import com.bravelix.taoapp.net.response.SubmitShareCommentResponse;
import com.bravelix.taoapp.view.MessageDialog;

import java.util.List;

public class SunSingleDetailActivity extends BaseActivity {

    private ListView listView;
    private CommentAdapter commentAdapter = null;
    private TextView vClickMore = null;
    /**
     * Starts as the copy from the intent, then is replaced by the server's detail result, which
     * keeps the username and add time of the intent copy.
     */
    private ShareContent shareContent = null;

    private View commentImageView;
    private View shareImageView;

    private TextView sunsingleidTextView;
    private TextView commentcountTextView;
    private TextView sunsingletimeTextView;
    private TextView titleTextView;
    private TextView contentTextView;
    private TextView praiseImageView;

    /**
     * One listener serves four views and dispatches on view id; the share button only shows a
     * toast.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageViewpraise:
                    new SupportTask().execute();
                    break;
                case R.id.imageViewcomment:
                    showCommentDialog();
                    break;
                case R.id.imageViewshare:
                    showToast("敬请期待");
                    break;
                case R.id.vClickMore:
                    loadMoreComment();
                    break;
            }
        }
    };

    /**
     * The entry travels under the extra key "item", which onCreate reads back with
     * getSerializableExtra.
     */
    public static void launch(Activity activity, ShareContent shareContent) {
        Intent it = new Intent(activity, SunSingleDetailActivity.class);
        it.putExtra("item", shareContent);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sun_single_detail);
        // Must come before initView, because initView starts the detail task, which reads
        // shareContent.getId().
        shareContent = (ShareContent) this.getIntent().getSerializableExtra("item");
        initView();
    }

    private void initView() {

        sunsingleidTextView = (TextView) findViewById(R.id.textViewsunsingleid);
        commentcountTextView = (TextView) findViewById(R.id.textViewcommentcount);
        sunsingletimeTextView = (TextView) findViewById(R.id.textViewtime);
        titleTextView = (TextView) findViewById(R.id.textViewproducttitle);
        contentTextView = (TextView) findViewById(R.id.textViewcontent);
        //评论 点赞 转发
        praiseImageView = (TextView) findViewById(R.id.imageViewpraise);
        praiseImageView.setOnClickListener(clickListener);
        commentImageView = findViewById(R.id.imageViewcomment);
        commentImageView.setOnClickListener(clickListener);
        shareImageView = findViewById(R.id.imageViewshare);
        shareImageView.setOnClickListener(clickListener);
        //评论
        listView = (ListView) findViewById(R.id.listView1);
        vClickMore = (TextView) findViewById(R.id.vClickMore);
        vClickMore.setOnClickListener(clickListener);
        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);

        // Started last so that all views and the adapter exist by the time onPostExecute calls
        // showShareContentDetail.
        new GetSunSingleDetailTask().execute();
    }

    public void showShareContentDetail() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.lytImageContent);

        // Cleared first, so a reload after a submitted comment does not add a second set of
        // images.
        layout.removeAllViews();

        String[] imgs = shareContent.getImgs();
        // With a null or empty image list a single default image is shown: for example, null
        // becomes a one-element array holding getImgDefault().
        if (imgs == null || imgs.length == 0) {
            imgs = new String[]{
                    shareContent.getImgDefault()
            };
        }
        // One LayoutParams instance is shared by every image view: width wraps and height fills
        // the container, with margins in pixels.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 10;
        params.bottomMargin = 10;
        params.leftMargin = 8;
        params.rightMargin = 8;
        int len = imgs.length;
        for (int i = 0; i < len; i++) {
            String imgUrl = imgs[i];
            NetworkImageView imageView = new NetworkImageView(this);
            imageView.setErrorImageResId(R.drawable.load_deal);
            imageView.setDefaultImageResId(R.drawable.load_deal);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.goods_detail_pic_bg);
            imageView.setImageUrl(imgUrl, ImageLoader.getSingleDefautLoader(this));
            layout.addView(imageView, params);
        }
        sunsingleidTextView.setText(shareContent.getUsername());
        sunsingletimeTextView.setText(shareContent.getAddTime());
        titleTextView.setText(shareContent.getTitle());
        // The body is HTML, so it is parsed into styled text rather than shown raw.
        contentTextView.setText(Html.fromHtml(shareContent.getContent()));
        praiseImageView.setText("羡慕嫉妒恨(" + shareContent.getZanNum() + ")");
        commentcountTextView.setText(String.valueOf(shareContent.getCommentNum()));
        // Cleared first so that a reload with no comments leaves no stale rows; the load-more
        // control shows only when the detail carried comments.
        commentAdapter.setDataList(null);
        if (CollectionUtils.isNotEmpty(shareContent.getCommentList())) {
            commentAdapter.setDataList(shareContent.getCommentList());
            this.vClickMore.setVisibility(View.VISIBLE);
        } else {
            this.vClickMore.setVisibility(View.GONE);
        }
    }


    /**
     * Created on the first showCommentDialog call and reused afterwards, so the same EditText,
     * with any text still in it, comes back each time.
     */
    MessageDialog submitDialog = null;
    EditText submitEdit = null;

    protected void showCommentDialog() {
        if (submitDialog == null) {
            submitEdit = new EditText(this);
            submitEdit.setGravity(Gravity.TOP | Gravity.LEFT);
            submitEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            submitEdit.setMinLines(3);
            submitEdit.setSingleLine(false);
            submitEdit.setHint("请在这里输入评论内容");
            // The first button listener does nothing; the second reads the text and starts the
            // submission.
            submitDialog = MessageDialog.createDialogForView(this, "提交评论", submitEdit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String comments = submitEdit.getText().toString();
                    // Blank input only shows a toast and sends no request.
                    if (StringUtils.isBlank(comments)) {
                        showToast("亲，不能提交空内容哦！");
                    } else {
                        new SubmitCommentTask().execute(submitEdit.getText().toString());
                    }
                }
            }, "取消", "提交");
        }
        submitDialog.show();

    }

    /**
     * The error field is set in doInBackground and read in onPostExecute. A network failure gives
     * a fixed message, and a service failure gives the server's message; both leave the activity
     * open. Only a null result without an error finishes it.
     */
    class GetSunSingleDetailTask extends AsyncTask<Void, Void, ShareContent> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected ShareContent doInBackground(Void... params) {
            try {
                return new NetRequester(SunSingleDetailActivity.this).getShareContentDetail(shareContent.getId());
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
        protected void onPostExecute(ShareContent result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
            } else {
                if (result == null) {
                    showToast("加载失败");
                    SunSingleDetailActivity.this.finish();
                } else {
                    // The detail response is given the username and time from the launching copy
                    // before it replaces shareContent.
                    result.setUsername(shareContent.getUsername());
                    result.setAddTime(shareContent.getAddTime());
                    shareContent = result;
                    showShareContentDetail();
                }
            }
        }
    }

    /**
     * Index of the last comment page appended; 0 means only the comments embedded in the detail
     * are shown, so the first click requests page 1.
     */
    private int curPage = 0;

    protected void loadMoreComment() {
        // Detaching the listener stops a second request while one is pending; onPostExecute
        // reattaches it.
        this.vClickMore.setOnClickListener(null);
        this.vClickMore.setText("正在加载...");
        // For example, with curPage 2 this requests page 3, and curPage becomes 3 only if that
        // page returns comments.
        new LoadMoreCommentTask().execute(Integer.valueOf(curPage + 1));
    }

    class LoadMoreCommentTask extends AsyncTask<Integer, Void, List<Comment>> {
        String error;
        int targetPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Comment> doInBackground(Integer... params) {
            // Kept so that onPostExecute can commit curPage only when the page came back
            // non-empty.
            targetPage = params[0];
            try {
                // Exceptions here are only printed and leave error null, so a failed request
                // returns null and is reported like an empty page.
                return new NetRequester(getApplicationContext()).sunSingleMoreComment(params[0], shareContent.getId());
            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Comment> result) {
            // Restores the control's listener and label in every outcome.
            vClickMore.setOnClickListener(clickListener);
            vClickMore.setText("点击加载更多");
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isEmpty(result)) {
                showToast("暂时没有数据了 >_< ");
            } else {
                // On an empty result curPage is unchanged, so the next click asks for the same
                // page again.
                curPage = targetPage;
                commentAdapter.appendDataList(result);
            }
        }
    }

    /**
     * Built on the project's own AsyncTask class from com.bravelix.base.utils rather than
     * android.os.AsyncTask.
     */
    class SupportTask extends com.bravelix.base.utils.AsyncTask<Void, Void, LinkResponse> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力提交...");

        }

        @Override
        protected LinkResponse doInBackground(Void... params) {
            try {
                return new NetRequester(getApplicationContext()).likeShareContent(shareContent.getId());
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
        protected void onPostExecute(LinkResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
            } else {
                if (result == null) {
                    showToast("提交失败！");
                } else {
                    // Flag 0 means success. The count is raised locally instead of being fetched
                    // again, so 5 likes become 6 and the label is rewritten; any other flag shows
                    // the server's message.
                    if (result.getFlag() == 0) {
                        shareContent.setZanNum(shareContent.getZanNum() + 1);
                        praiseImageView.setText("羡慕嫉妒恨(" + shareContent.getZanNum() + ")");
                        showToast("提交成功！");
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        }

    }

    /**
     * Takes the comment text as its single parameter and sends it with the entry id and the
     * logged-in user's key.
     */
    private class SubmitCommentTask extends com.bravelix.base.utils.AsyncTask<String, Void, SubmitShareCommentResponse> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力提交...");

        }

        @Override
        protected SubmitShareCommentResponse doInBackground(String... params) {
            SubmitShareCommentResponse response = null;
            // The login key is read on the background thread, just before the request.
            String key = AccountManager.getInstance(getApplicationContext()).getLoginUserKey();
            try {
                response = new NetRequester(SunSingleDetailActivity.this.getApplicationContext()).submitComment(shareContent.getId(), params[0], key, null);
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
        protected void onPostExecute(SubmitShareCommentResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
            } else {
                if (result == null) {
                    showToast("提交失败！");
                } else {
                    if (result.getFlag() == 0) {
                        showToast("提交成功！");
                        // After success the dialog closes, paging restarts, and the detail is
                        // fetched again, so the comment count and first comments come from the
                        // server.
                        submitDialog.dismiss();
                        // Reset so that the next load-more request after the reload asks for page
                        // 1.
                        curPage = 0;
                        // Cleared so the old rows vanish while the reload is in flight.
                        commentAdapter.setDataList(null);
                        new GetSunSingleDetailTask().execute();
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        }
    }
}

/*
 * Runs the promotion screen: GetTuiDetailTask fetches the user's promotion content, then fills the
 * title and text, sets the link field, draws a QR code for shareurl plus "?uid=" and starts a
 * thread that downloads the icon. That thread shows the icon and saves it as icon.jpg at the root
 * of external storage; showShare then hands ShareSDK the same path as its image. uid, icon_url,
 * mBitmap and mFileName are fields shared between the tasks, the worker threads and the share
 * call, so sharing before the detail task finishes sends "?uid=null". createTuiUrl runs
 * CreateTuiUrlTask only while the agreement box is checked, and on success swaps the create panel
 * for the promotion panel.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.model.TuiContent;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.EditAddressResponse;
import com.bravelix.taoapp.net.response.GetTuiContentDetailResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 我的推广页面
 */
public class MyBetuierActivity extends BaseActivity {

    private ImageView imageViewicon;
    private ImageView imageViewCode;
    private TextView TextViewtitle;
    private TextView TextViewcontent;
    private EditText editTextMylink;
    private Button buttonshow;
    private Button buttonshare;
    /**
     * Set only when the detail task succeeds; null until then.
     */
    private TuiContent tuiContent = null;
    private LinearLayout linearLayoutTui;
    private LinearLayout linearLayouCreate;
    /**
     * Assigned in GetTuiDetailTask.onPostExecute before connectNet is started, which reads it on
     * its own thread.
     */
    private String icon_url;
    /**
     * Written by the connectNet thread, then read by the UI post and by saveFileRunnable; stays
     * null if the download or decode failed.
     */
    private Bitmap mBitmap;
    /**
     * Comes from the server content; the share URLs, link text and QR code all append it as
     * "?uid=" + uid.
     */
    private String uid;
    private String shareurl = "http://m.promo-shop.example/tui-mobile.php";
    private String mFileName;
    /**
     * Computed once when the class loads; saveFile writes directly into this external-storage
     * root, not into a subfolder.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory().toString();
    private TextView txSeeProtoal;
    private CheckBox ckAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_betuier);
        setHeaderTitle("我要推广");
        initView();

    }

    private void initView() {
        TextViewtitle = (TextView) findViewById(R.id.textViewtitle);
        TextViewcontent = (TextView) findViewById(R.id.textViewcontent);
        imageViewicon = (ImageView) findViewById(R.id.imageViewicon);
        imageViewCode = (ImageView) findViewById(R.id.imageViewCode);
        linearLayoutTui = (LinearLayout) findViewById(R.id.linearLayoutui);
        linearLayouCreate = (LinearLayout) findViewById(R.id.linearLayoucreate);
        editTextMylink = (EditText) findViewById(R.id.editTextMylink);

        buttonshare = (Button) findViewById(R.id.buttonshare);
        buttonshare.setOnClickListener(clickListener);

        txSeeProtoal = (TextView) findViewById(R.id.txSeeProtoal);
        txSeeProtoal.setOnClickListener(clickListener);
        // setFlags replaces every existing paint flag, so only underline and anti-aliasing remain
        // on this text.
        txSeeProtoal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ckAgreed = (CheckBox) findViewById(R.id.ckAgreed);
        // Starts checked, so createTuiUrl proceeds unless the user unticks the box.
        ckAgreed.setChecked(true);

        buttonshow = (Button) findViewById(R.id.buttonshow);
        buttonshow.setOnClickListener(clickListener);
        // Kicks off the content load; the texts, uid, icon and QR code all wait on its result.
        new GetTuiDetailTask().execute();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Going by the cases, buttonshare creates the promotion link and buttonshow opens the
            // share dialog.
            switch (v.getId()) {
                case R.id.buttonshare:
                    createTuiUrl();
                    break;
                case R.id.buttonshow:
                    showShare();
                    break;
                case R.id.txSeeProtoal:
                    WebViewActivity.launch(MyBetuierActivity.this, "http://m.promo-shop.example/tui_xieyi.html", "推广协议");
                    break;
            }
        }
    };

    /***
     * 创建推广链接
     */
    public void createTuiUrl() {

        // Stops here with a toast while the agreement box is unchecked, so no request is sent.
        if(!ckAgreed.isChecked()){
            showToast("请同意推广协议！");
            return;
        }
        new CreateTuiUrlTask().execute();
    }

    /***
     * social share
     */
    private void showShare() {
        // ShareSDK is initialised on every share tap, right before the OnekeyShare dialog is
        // built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // 标题
        oks.setTitle(TextViewtitle.getText().toString());
        // 标题链接
        oks.setTitleUrl(shareurl + "?uid=" + uid);
        // 分享文本
        oks.setText(TextViewcontent.getText().toString());
        // 图片的本地路径
        oks.setImagePath(getSDPath() + "/" + "icon.jpg");// 确保SDcard下面存在此张图片
        // 分享链接
        oks.setUrl(shareurl + "?uid=" + uid);
        // 评论
        oks.setComment("");
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl(shareurl + "?uid=" + uid);

        oks.setSilent(true);
        // 启动分享
        oks.show(this);

    }

    /***
     * get sdcard path, or null if it is not mounted
     */
    public String getSDPath() {
        // Only MEDIA_MOUNTED counts as available; any other state makes this method return null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        String sdDir;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();
            return sdDir;
        }
        return null;
    }

    /***
     * save bitmap to sdcard
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);

        // Creates the directory only when it is missing; mkdir makes one level and its result is
        // not checked.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + "/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

        // JPEG at quality 100, written into the buffered stream and then flushed and closed.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        bos.flush();
        bos.close();

    }

    private Runnable saveFileRunnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing when no bitmap was decoded, so a failed download leaves any earlier
            // icon.jpg untouched.
            if (mBitmap == null) {
                return;
            }
            try {
                saveFile(mBitmap, mFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /***
     * download the image bytes from the url, null if the response is not 200
     */
    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Waits at most 5000 ms to connect; a timeout throws and lands in connectNet's catch,
        // which shows the network toast.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // The stream is opened before the status is checked; any status other than 200 returns
        // null, which connectNet treats as no bitmap.
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return readStream(inStream);
        }
        return null;
    }

    /***
     * read the whole InputStream into a byte array
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read returns -1; for example, a 2500-byte body arrives
        // as 1024 + 1024 + 452 bytes, and toByteArray returns all 2500.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            try {
                // The name is fixed to icon.jpg, which is the path showShare passes to ShareSDK.
                mFileName = "icon.jpg";
                byte[] data = getImage(icon_url);
                if (data != null) {
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                // Runs on a worker thread, so the ImageView is updated through post on the UI
                // thread; a null mBitmap clears the image.
                imageViewicon.post(new Runnable() {
                    @Override
                    public void run() {
                        imageViewicon.setImageBitmap(mBitmap);
                    }
                });
                // Saving starts only after mBitmap and mFileName are set above, because
                // saveFileRunnable reads both, and only when a bitmap is held.
                if (mBitmap != null) {
                    new Thread(saveFileRunnable).start();
                }
            } catch (Exception e) {
                // Any failure in URL parsing, connecting or decoding shows the toast through
                // runOnUiThread, because this runs off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyBetuierActivity.this, "无法链接网络！", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }
    };

    /***
     * show erweima
     */
    private void createImage(String content) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Encodes the link as a 400×400 QR matrix; failure throws WriterException, which is
            // only logged and leaves imageViewCode unchanged.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 400, 400);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // Java zero-fills new int arrays, and 0 is fully transparent ARGB, so only dark
            // modules get a pixel value.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: module (x=3, y=2) in a 400-wide matrix lands at 2*400+3
                        // = 803, set to opaque black.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageViewCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * error is set in doInBackground and read in onPostExecute; its network or server message
     * takes priority over the null-result and status checks.
     */
    class GetTuiDetailTask extends AsyncTask<Void, Void, GetTuiContentDetailResponse> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected GetTuiContentDetailResponse doInBackground(Void... params) {
            try {
                String userKey = AccountManager.getInstance(MyBetuierActivity.this).getLoginUserKey();
                // Runs off the UI thread with the stored login key; both exception types end in a
                // null result with error set.
                return new NetRequester(MyBetuierActivity.this).getTuiContentDetail(userKey);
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
        protected void onPostExecute(GetTuiContentDetailResponse result) {
            super.onPostExecute(result);
            try {
                // The progress dialog stays up for one more second after the result arrives, and
                // then closes.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dismissProgress();
            if (error != null) {
                showToast(error);
                return;
            }
            if (result == null) {
                showToast("加载失败");
                finish();
                return;
            }

            // 登录失效
            if (result.getStatus() == 1) {
                AccountManager.getInstance(getApplicationContext()).clearLogin();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
                return;
            }

            tuiContent = result.getTuiContent();
            TextViewcontent.setText(tuiContent.getContent());
            TextViewtitle.setText(tuiContent.getTitle());
            uid = tuiContent.getUid();
            // A non-empty server link means one already exists: the create panel and button are
            // hidden and that link is shown. Otherwise the promotion panel is hidden and the
            // generated shareurl?uid= link is shown instead.
            if (tuiContent.getTuiurl() != null && tuiContent.getTuiurl().length() > 0) {
                linearLayouCreate.setVisibility(View.GONE);
                buttonshare.setVisibility(View.GONE);
                editTextMylink.setText(tuiContent.getTuiurl());
            } else {
                linearLayoutTui.setVisibility(View.GONE);
                editTextMylink.setText(shareurl+"?uid="+uid);
            }
            icon_url = tuiContent.getIcon();
            // Starts the icon download on a new thread; the QR code below always encodes the
            // generated shareurl link, not the server's link.
            new Thread(connectNet).start();
            createImage(shareurl + "?uid=" + uid);
        }
    }

    /**
     * Only getStatus and getMsg of the response are read.
     */
    class CreateTuiUrlTask extends AsyncTask<Void, Void, EditAddressResponse> {
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected EditAddressResponse doInBackground(Void... params) {
            try {
                String userKey = AccountManager.getInstance(MyBetuierActivity.this).getLoginUserKey();
                return new NetRequester(MyBetuierActivity.this).createTuiUrl(userKey);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            // Reached only when an exception set error, so onPostExecute shows that message first.
            return null;
        }

        @Override
        protected void onPostExecute(EditAddressResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
                return;
            }
            if (result == null) {
                showToast("创建失败");
                finish();
                return;
            }

            // 1: 登录失效, 2: 服务端错误
            if (result.getStatus() == 1) {
                AccountManager.getInstance(getApplicationContext()).clearLogin();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
                return;
            } else if (result.getStatus() == 2) {
                showToast(result.getMsg());
                finish();
                return;
            } else {
                linearLayouCreate.setVisibility(View.GONE);
                buttonshare.setVisibility(View.GONE);
                linearLayoutTui.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * start this activity
     */
    public static void lanuch(Activity context) {
        Intent intent = new Intent(context, MyBetuierActivity.class);
        context.startActivity(intent);
    }

}

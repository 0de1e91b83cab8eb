/*
 * Shows an advert image downloaded from the URL passed in the intent, with a close button and a
 * button that opens a promotion rules page. initView starts a plain thread running connectNet.
 * connectNet calls getImage, which calls readStream to collect the response bytes, then decodes
 * them into mBitmap and posts the bitmap to the UI thread. The button row becomes visible only
 * once that post runs.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdvertiseDialogActivity extends BaseActivity {

	private Button buttonDetail;
	private Button buttonCancel;

	private ImageView imageView1;
	private LinearLayout linearlayoutButtons;
	private String advertiseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise_dialog);
	
		// The extra is stored by lanuch as a String, which is Serializable, so getSerializable
		// followed by toString returns the same text.
		advertiseUrl = getIntent().getExtras().getSerializable("advertiseUrl").toString();
		initView();

	}

	public static void lanuch(Activity activity,String advertiseUrl) {
		Intent intent = new Intent(activity, AdvertiseDialogActivity.class);
		intent.putExtra("advertiseUrl", advertiseUrl);
		activity.startActivity(intent);
	}

	private void initView() {

		buttonDetail = (Button) findViewById(R.id.button2);
		buttonDetail.setOnClickListener(clickListener);
		buttonCancel = (Button) findViewById(R.id.button1);
		buttonCancel.setOnClickListener(clickListener);
		imageView1=(ImageView) findViewById(R.id.imageView1);
		linearlayoutButtons= (LinearLayout) findViewById(R.id.linearlayoutButtons);
		new Thread(connectNet).start();//启动线程来连接网络
		
		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				finish();
				break;
			case R.id.button2:

					// Opens a fixed rules page with a title in the shared web view screen, then
					// closes this dialog so that going back skips it.
					CommentWebViewActivity.lanuchShare(AdvertiseDialogActivity.this, "http://m.promo.example/tui_rule.html","推广规则");
					finish();
				
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Written on the download thread and read inside the posted runnable, which runs after the
	 * assignment.
	 */
	private Bitmap mBitmap;

    /**
     * Any exception from the download or the decode is printed and dropped, so the image stays
     * empty and this code never makes the buttons visible. If the bytes are not an image,
     * decodeByteArray gives null, the view is cleared and the buttons still appear.
     */
    private Runnable connectNet = new Runnable(){   
       
        public void run(){   
        try {   
            byte[] data = getImage(advertiseUrl);   
            if(data!=null){   
                mBitmap = BitmapFactory.decodeByteArray(data, 0,   
                    data.length);// 生成位图   
            	// View changes must happen on the UI thread, so the bitmap is posted to it. The
            	// buttons are made visible only after an image has arrived.
            	runOnUiThread(new Runnable(){   
                    public void run(){   
                    	imageView1.setImageBitmap(mBitmap);// 显示图片  
                        linearlayoutButtons.setVisibility(View.VISIBLE);
                    }   
                });   
            }   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
    }   
    };   
    /**
     * Sets a five-second connect timeout. Any status other than 200 returns null, which connectNet
     * treats as nothing to show.
     */
    public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		return null;
	}
   
    /**
     * Copies up to 1024 bytes per read until read returns -1. For example, 2500 bytes arrive as
     * reads of 1024, 1024 and 452. Both streams are closed before the bytes are returned.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
}

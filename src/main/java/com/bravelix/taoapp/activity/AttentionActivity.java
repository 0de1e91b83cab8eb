/*
 * Screen that walks the user through following an account and posting an invite code, with the
 * layout texts and images chosen by the "type" extra. onCreate reads the type, binds and fills the
 * views, then starts GetpersentTask, which asks the server for the code with the login key and
 * type. When the reply has status 3, the task stores the code and shows it with a coloured "copy"
 * hint; tapping it puts the code on the clipboard. The follow button opens an external app
 * component for types "1" and "4" or an in-app web page for type "2", and a cancelled result from
 * either closes this screen.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;

/**
 * 
 * @description 关注
 * 
 */
public class AttentionActivity extends BaseActivity {

	private TextView yaoqingma;

	private TextView cancelBotton;

	private TextView attentionBotton;

	private ImageView imageView2;

	private ImageView imageView3;

	private TextView txWeixinDesc;

	private TextView txWeixinAccount;

	private TextView txWeixinDesc2;

	/**
	 * Filled only by GetpersentTask on a status-3 reply; the clipboard tap copies whatever it
	 * holds then.
	 */
	private String code;
	private String type;

	/**
	 * The type string travels as the "type" extra; "1", "2" and "4" are the values the screen acts
	 * on.
	 */
	public static void launch(Activity activity, String type) {
		Intent intent = new Intent(activity, AttentionActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention1);

		// Read before initView, which branches on it.
		type = this.getIntent().getStringExtra("type");
		initView();
		// Started after initView because onPostExecute writes into yaoqingma.
		new GetpersentTask().execute();
	}

	private void initView() {
		yaoqingma = (TextView) findViewById(R.id.yaoqingma);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		txWeixinDesc = (TextView) findViewById(R.id.txWeixinDesc);
		txWeixinAccount = (TextView) findViewById(R.id.txWeixinAccount);
		txWeixinDesc2 = (TextView) findViewById(R.id.txWeixinDesc2);
		cancelBotton = (TextView) findViewById(R.id.cancelBotton);
		attentionBotton = (TextView) findViewById(R.id.attentionBotton);
		// 默认加载的微信恩情码
		if ("4".equals(type)) {
			// Reached only for type "4"; type "2" takes the next branch, and any other type keeps
			// the layout's own images and texts.
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.step2_2));
			txWeixinDesc.setText("微信里关注“示例公众号”");
			txWeixinAccount.setText("(微信号：example_account)");
			txWeixinDesc2.setText("微信里向示例公众号发送上面的邀请码");
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.step3_2));
		} else if ("2".equals(type)) {
			imageView2.setImageDrawable(getResources().getDrawable(R.drawable.step2_3));
			txWeixinDesc.setText("关注“示例优选”QQ空间\n" +
					"在”日记”里找到");

			txWeixinAccount.setText("《示例优选关注空间验证专用帖》");
			txWeixinDesc2.setText("在该日志的评论里发表该邀请码");
			imageView3.setImageDrawable(getResources().getDrawable(R.drawable.step3_3));
		}

		yaoqingma.setOnClickListener(listener);
		attentionBotton.setOnClickListener(listener);
		cancelBotton.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yaoqingma:
				// 复制、收藏，被剪切的文字保持到ClipBoard中。
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(code);
				Toast.makeText(AttentionActivity.this, "邀请码复制成功", Toast.LENGTH_SHORT).show();

				break;
			case R.id.cancelBotton:
				finish();
				break;
			case R.id.attentionBotton:
				// Types "1" and "4" launch the external app's launcher activity by explicit
				// component; if it is not installed, a toast is shown instead.
				if ("1".equals(type) || "4".equals(type)) {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cn);
					try {
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(AttentionActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
					}
				} else if ("2".equals(type)) {
					// For type "2", an activity in this app's own package is opened by explicit
					// component, with the page url and title passed as extras.
					Intent intent = new Intent();

					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://qzone.example");
					bundle.putString("title", "关注QQ空间");
					intent.putExtras(bundle);

					ComponentName cmp = new ComponentName("com.bravelix.taoapp", "com.bravelix.taoapp.activity.personcenter.CommentWebViewActivity");
					intent.setComponent(cmp);

					startActivityForResult(intent, 0);
				}
				break;
			}
		}
	};

	/**
	 * Runs the code request; doInBackground records a failure message in error, and onPostExecute
	 * checks it before looking at the result.
	 */
	class GetpersentTask extends AsyncTask<Void, Void, CommonResponse> {
		private String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CommonResponse doInBackground(Void... params) {
			NetRequester netRequester = new NetRequester(getApplicationContext());
			String userkey = AccountManager.getInstance(AttentionActivity.this).getLoginUserKey();
			try {
				// A network failure sets a fixed message and a service failure sets the server's
				// message; both fall through to return null.
				return netRequester.getAttentionCode(userkey, type);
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
		protected void onPostExecute(CommonResponse result) {
			super.onPostExecute(result);
			// Order matters: a recorded error wins, then a null result; status 2 and any status
			// other than 3 leave the view unchanged.
			if (error != null) {
				showToast(error);
			} else if (result == null) {
				showToast("加载失败");
			} else if (result.getStatus() != 2) {
				if (result.getStatus() == 3) {
					code = result.getCode();
					String str = code + "\n" + "   " + "复制邀请码";
					String newStr = "复制邀请码";
					// Example: code "AB12" gives "AB12\n   " before the hint, so the hint spans
					// indexes 8 to 13 and only it is coloured.
					int bstart = str.indexOf(newStr);
					int bend = bstart + newStr.length();
					SpannableStringBuilder style = new SpannableStringBuilder(str);
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#9709d1")), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					yaoqingma.setText(style);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so a cancel from either launched screen closes this one
		// whatever the request code; other results are ignored.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			finish();
			break;
		default:
			break;
		}

	}
}

/*
 * An Android screen showing one limited-time "Jingbao" goods item passed in through the launching
 * Intent, with a countdown, stock, price and deposit, plus expandable process and rules panels.
 * When the item is on sale and is not kid 2, the exchange button asks the server for the user's
 * bound Wangwang accounts and coin balance. It then shows a single-choice account dialog and logs
 * the chosen account with SaveShopLogTask before gotoBuy routes onward. In parallel, initView
 * starts a background download of the goods picture, which is saved as share.jpg so that the
 * ShareSDK one-key share dialog built in showShare can attach it. One click listener serves the
 * buttons, panels and the notice dialog, and they all share the activity's fields.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.MianGoodsInfoActivity;
import com.bravelix.taoapp.activity.personcenter.AlipaySettingActivity;
import com.bravelix.taoapp.activity.personcenter.AliwwSettingActivity;
import com.bravelix.taoapp.activity.personcenter.CommentWebViewActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.LoginResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 商品直播详情
 */
public class JingbaoGoodsDetailActivity extends BaseActivity {
	private NetworkImageView nivGoodPic = null;
	private TextView txGoodsName = null;
	/**
	 * Created in initView on the main thread; cancelTimeCount stops it before a new one is made
	 * and again in onDestroy, so its ticks stop writing to the title view once the screen is gone.
	 */
	private CountDownTimer countDownTimer = null;
	private Goods goods;
	private TextView vExchange;
	private TextView textViewPrice;
	private TextView textViewXg;
	private TextView textView_bzj;
	private TextView textViewLiucheng;
	private TextView textViewRules;
	private TextView textVideo;
	private ImageView imageViewLiucheng;
	private ImageView imageViewRules;
	/**
	 * Promotion link used as the share URL; it is either built from the server's tui URL when
	 * coins are short or generated in showShare, and once set it is reused for every later share.
	 */
	private String tui_url;
	/**
	 * Picture URL handed to the connectNet download thread; it must be assigned before that thread
	 * starts.
	 */
	private String icon_url;

	/**
	 * Wraps the goods in the Intent extra "goods", which onCreate reads back with
	 * getSerializableExtra, so Goods must stay Serializable.
	 */
	public static void launch(Activity activity, Goods good) {
		Intent intent = new Intent(activity, JingbaoGoodsDetailActivity.class);
		intent.putExtra("goods", good);
		activity.startActivity(intent);
	}

	/**
	 * Single listener for every clickable view on the screen and in myDialog, dispatched on the
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.vExchange:
				LaunchAction.createAndAct(new LaunchAction() {

					@Override
					public Activity getContext() {
						return JingbaoGoodsDetailActivity.this;
					}

					@Override
					public void action() {
						// Kid 2 goods only get an informational dialog whose two buttons both just
						// dismiss it; every other kind goes on to fetch the user's Wangwang
						// accounts.
						if (goods.getKid() == 2) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
							builder.setMessage("此商品需要在电脑操作，请用电脑登录www.shop.example");
							builder.setTitle("提示");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
							builder.show();
						} else {
							// 领取商品前需要选旺旺号
							new GetUserAliwwTask().execute();
						}
					}
				});
				break;
			case R.id.TextViewShare:
				showShare();
				break;
			case R.id.imageviewTaoapp:
				showShare();
				break;
			case R.id.close_imageBtn:
				dialog.dismiss();
				break;
			case R.id.relativeLayoutLiucheng:
				// The two panels act like an accordion: the process text only opens while the
				// rules text is hidden, so at most one of them is expanded at a time, and the
				// arrow image follows the state.
				if (textViewLiucheng.getVisibility() == View.VISIBLE) {
					textViewLiucheng.setVisibility(View.GONE);
					imageViewLiucheng.setBackgroundResource(R.drawable.miaosha_down);
				} else {
					if (textViewRules.getVisibility() == View.GONE) {
						textViewLiucheng.setVisibility(View.VISIBLE);
						imageViewLiucheng.setBackgroundResource(R.drawable.miaosha_up);
					}
				}
				break;
			case R.id.relativeLayoutRules:
				if (textViewRules.getVisibility() == View.VISIBLE) {
					textViewRules.setVisibility(View.GONE);
					imageViewRules.setBackgroundResource(R.drawable.miaosha_down);
				} else {
					if (textViewRules.getVisibility() == View.GONE) {
						textViewRules.setVisibility(View.VISIBLE);
						imageViewRules.setBackgroundResource(R.drawable.miaosha_up);
					}
				}
				break;
			case R.id.textVideo:
				CommentWebViewActivity.lanuchTao(JingbaoGoodsDetailActivity.this,
						"http://mp.weixin.qq.com/s?__biz=MzA5NTU4NTcyNw==&mid=401861062&idx=1&sn=96d8b7583319dad897c2271580ec5942#rd",
						"视频教程");
				break;
			case R.id.imageviewTaoapp2:
				// A new notice dialog replaces the field each time, and the close_imageBtn case
				// above dismisses whichever one was created last.
				dialog = new myDialog(JingbaoGoodsDetailActivity.this);
				dialog.showDialog(R.layout.activity_notice_dialog, 10, 20);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingbao_goods_detail);
		// initView reads goods right away, so the activity expects this extra to be present;
		// launch is the entry point that supplies it.
		goods = (Goods) this.getIntent().getSerializableExtra("goods");
		initView();
	}

	private void initView() {
		vExchange = (TextView) findViewById(R.id.vExchange);
		// Up and down times are stored in seconds and converted to milliseconds before comparing
		// with the clock; for example a down time of 1,000,100 s at a clock of 1,000,000,000 ms
		// leaves 100,000 ms, which is 100 seconds.
		long remainTime = (goods.getDownTime() * 1000L) - System.currentTimeMillis();
		long startTime = goods.getUpTime() * 1000L - System.currentTimeMillis();
		// Cancelling first keeps a previous timer from running next to the new one.
		cancelTimeCount();// 取消之前的统计
		// On sale only while the end time is not past, the limit count xg is non-zero and sale is
		// not "1"; the same three-part test is repeated below for the stock label, so both must
		// change together.
		if (remainTime >= 0 && goods.getXg() != 0 && !goods.getSale().equals("1")) {
			// A positive start offset means the sale has not begun; the timer counts down to the
			// start, and no click listener is attached, so the button does nothing in this state.
			if (startTime > 0) {// 未开始
				countDownTimer = new CountDownTimer(startTime, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						TextView textView = (TextView) findViewById(R.id.txHeadTitle);
						textView.setText(DateUtil.toWillDayTime(millisUntilFinished));
					}

					@Override
					public void onFinish() {
						TextView textView = (TextView) findViewById(R.id.txHeadTitle);
						textView.setText(DateUtil.toWillDayTime(0));
					}
				};
				countDownTimer.start();
				vExchange.setText("未开始");
				vExchange.setBackgroundResource(R.color.text_qiangguang);
			} else {// 开抢
				// Started sales count down to the end time, and only this branch makes the
				// exchange button clickable.
				countDownTimer = new CountDownTimer(remainTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						TextView textView = (TextView) findViewById(R.id.txHeadTitle);
						textView.setText(DateUtil.toRemainDayTime(millisUntilFinished));
					}

					@Override
					public void onFinish() {
						TextView textView = (TextView) findViewById(R.id.txHeadTitle);
						textView.setText(DateUtil.toRemainDayTime(0));
					}
				};
				countDownTimer.start();
				// Kinds 2 and 3 get the "去下单" label, and gotoBuy later branches on that exact
				// text; other kinds keep the label from the layout.
				if (goods.getKid() == 2||goods.getKid() == 3) {
					vExchange.setText("去下单");
				}
				vExchange.setOnClickListener(clickListener);
			}
		} else {// 已抢光
			// Sold-out or expired goods show a zero countdown and a greyed button with no
			// listener.
			TextView textView = (TextView) findViewById(R.id.txHeadTitle);
			textView.setText(DateUtil.toRemainDayTime(0));
			vExchange.setText("已抢光");
			vExchange.setBackgroundResource(R.color.text_qiangguang);
		}
		// Share entry points and the notice dialog trigger appear only for kinds 1 and 3.
		if (goods.getKid() == 3||goods.getKid() == 1) {
			TextView textViewShare = (TextView) findViewById(R.id.TextViewShare);
			textViewShare.setOnClickListener(clickListener);
			textViewShare.setVisibility(View.VISIBLE);

			RelativeLayout shareRelative = (RelativeLayout) findViewById(R.id.shareRelative);
			shareRelative.setVisibility(View.VISIBLE);

			ImageView imageviewTaoapp = (ImageView) findViewById(R.id.imageviewTaoapp);
			imageviewTaoapp.setOnClickListener(clickListener);
			ImageView imageviewTaoapp2 = (ImageView) findViewById(R.id.imageviewTaoapp2);
			imageviewTaoapp2.setOnClickListener(clickListener);
		}
		nivGoodPic = (NetworkImageView) findViewById(R.id.nivGoodPic);

		txGoodsName = (TextView) findViewById(R.id.txGoodsName);
		txGoodsName.setText(goods.getTitle());

		nivGoodPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(getApplicationContext()));

		textViewPrice = (TextView) findViewById(R.id.textViewPrice);
		textViewPrice.setText(goods.getdNum() + "V币");

		textViewXg = (TextView) findViewById(R.id.textViewXg);
		// Shows remaining stock only under the same on-sale condition used for the button,
		// otherwise the sold-out text.
		if (remainTime >= 0 && goods.getXg() != 0 && !goods.getSale().equals("1")) {
			textViewXg.setText("剩余:" + goods.getXg() + "件");
		} else {
			textViewXg.setText("已抢光");
		}

		textView_bzj = (TextView) findViewById(R.id.textView_bzj);
		textView_bzj.setText("￥" + goods.getBaozhengjin());

		imageViewLiucheng = (ImageView) findViewById(R.id.imageViewLiucheng);
		textViewLiucheng = (TextView) findViewById(R.id.textViewLiucheng);
		String content = "1、操作流程：去淘宝下单→选择朋友代付→输入星选商城的支付宝账号(pay@shop.example)→当收到您的代付请求→我们1个工作日内完成付款→您免费获得该宝贝！\n\n"
				+ "2、请务必在兑换成功后1个小时内完成淘宝下单申请代付，否则我们系统会自动关闭兑换订单，给其他人兑换。\n\n"
				+ "3、每个商品每个旺旺只能买一件，多买不发货！\n\n" + "4、收到商品后，请给予我们的赞助商品5星好评哦！Y(^_^)Y";
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		textViewLiucheng.setText(style);

		RelativeLayout relativeLayoutLiucheng = (RelativeLayout) findViewById(R.id.relativeLayoutLiucheng);
		relativeLayoutLiucheng.setOnClickListener(clickListener);

		textViewRules = (TextView) findViewById(R.id.textViewRules);
		imageViewRules = (ImageView) findViewById(R.id.imageViewRules);

		RelativeLayout relativeLayoutRules = (RelativeLayout) findViewById(R.id.relativeLayoutRules);
		relativeLayoutRules.setOnClickListener(clickListener);

		textVideo = (TextView) findViewById(R.id.textVideo);
		textVideo.setOnClickListener(clickListener);
		icon_url = goods.getPicUrl();
		// Starts the picture download off the main thread, because network access on the UI thread
		// is not allowed on Android; the share image appears only after this chain finishes.
		new Thread(connectNet).start();
	}
	/**
	 * Notice dialog shown by imageviewTaoapp2 and closed by close_imageBtn.
	 */
	private myDialog dialog;

	private void cancelTimeCount() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the activity goes away so no further ticks reach its views.
		cancelTimeCount();
		super.onDestroy();
	}

	/**
	 * Bound, non-empty Wangwang accounts in order one, two, three; filled by GetUserAliwwTask just
	 * before chooseAccount reads it.
	 */
	private String[] wwlist;

	/**
	 * Builds the account picker from wwlist; it must only be called after wwlist has been filled,
	 * and the picked name goes into wwName for SaveShopLogTask.
	 */
	private void chooseAccount() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

		dialog.setTitle("请选择旺旺号");

		// Item 0 starts checked, which matches the listener's default of 0, so confirming without
		// touching the list picks the first account.
		dialog.setSingleChoiceItems(wwlist, 0, choiceListener);

		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			// 点击确认后调用此函数
			public void onClick(DialogInterface dialog, int which) {
				// The index always refers to wwlist, so it stays within its bounds while the list
				// is unchanged.
				int choiceWhich = choiceListener.getWhich();// 获取选择的项

				wwName = wwlist[choiceWhich];
				
				if (wwName == null || wwName.length() == 0) {
					  ToastUtil.showToast(getBaseContext(), "请先选择一个买家旺旺号");
					return;
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
						builder.setMessage("您必须用选择的旺旺号去购买并且请在十分钟内付款，否则不予返现？");
						builder.setTitle("提示");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// The negative slot carries the confirming action here; only this button
						// sends the chosen account to the server log.
						builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								new SaveShopLogTask().execute(wwName);
							}
						});
						builder.show();
				}
				
			}
		};

		// 设置按钮
		dialog.setPositiveButton("取消", null);// 第一个参数显示在按钮上面的内容,第二个参数是按钮的点击事件
		// Only the "确定" button runs btnListener; the "取消" button has no listener and just closes
		// the picker.
		dialog.setNegativeButton("确定", btnListener);

		dialog.show();

	}

	/**
	 * Chosen account, shared between chooseAccount and SaveShopLogTask, which reads the field
	 * rather than its parameter.
	 */
	private String wwName;

	/**
	 * Runs the account query off the main thread and, on the main thread, decides between a share
	 * prompt, an Alipay binding prompt, a Wangwang binding prompt or the account picker.
	 */
	class GetUserAliwwTask extends AsyncTask<String, Void, LoginResponse> {
		private String error;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected LoginResponse doInBackground(String... params) {
			NetRequester netRequester = new NetRequester(JingbaoGoodsDetailActivity.this);
			String key = AccountManager.getInstance(JingbaoGoodsDetailActivity.this).getLoginUserKey();
			try {
				// The goods' coin price is sent with the key so the server can answer whether the
				// user can afford it.
				return netRequester.getUserAliwwAccount(key, goods.getdNum());
			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络连接错误 >_<";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		}

		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);

			// error is only set when a request exception was caught; if it is null, the result is
			// taken as the server response.
			if (error != null) {
				showToast(error);
			} else {
				// Status 1 is split by the exact message text, so a change in server wording makes
				// the response fall through to the account-picker branch.
				if (result.getStatus() == 1 && result.getMsg().equals("您的V币不足")) {// V币不足提示去分享
					// The server's tui URL plus the goods numiid becomes the share link, so
					// showShare then skips building its own.
					tui_url = result.getTuiURl() + "&id=" + goods.getNumiid();
					AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
					builder.setMessage("您的V币不足，分享每天可以加V币一次哦");
					builder.setTitle("提示");
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("立即分享", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showShare();
						}
					});
					builder.show();
					
				} else if (result.getStatus() == 1 && result.getMsg().equals("未绑定支付宝")) {// 支付宝为空提示去设置
					AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
					builder.setMessage("您还没有绑定支付宝账号，立即去绑定？");
					builder.setTitle("提示");
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							User user = AccountManager.getInstance(JingbaoGoodsDetailActivity.this).getLoginUser();
							AlipaySettingActivity.lanuch(JingbaoGoodsDetailActivity.this, user.getAlipayAccount(),
									user.getMobile(), user.getAlipayUsername());
						}
					});
					builder.show();
				} else {//弹出账号选择1,2,3
					// An empty or null account counts as unbound, and the three flags mark which
					// of the slots are empty.
					User user = result.getUser();
					boolean flag1 = false;
					boolean flag2 = false;
					boolean flag3 = false;

					if (user.getWwOne() == null || user.getWwOne().length() == 0) {
						flag1 = true;// 旺旺号是否为空
					}

					if (user.getWwTwo() == null || user.getWwTwo().length() == 0) {
						flag2 = true;
					}
					if (user.getWwThree() == null || user.getWwThree().length() == 0) {
						flag3 = true;
					}

					// With no account bound at all, the user is sent to the Wangwang settings
					// screen instead of the picker.
					if (flag1 && flag2 && flag3) {// 旺旺号为空提示去绑定
						AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
						builder.setMessage("您还没有绑定买家旺旺号，立即去绑定？");
						builder.setTitle("提示");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AliwwSettingActivity.lanuch(JingbaoGoodsDetailActivity.this);
							}
						});
						builder.show();
					} else {
						// Sizes the array to the bound accounts only; for example slots one and
						// three bound and two empty give count 2 and wwlist = {WwOne, WwThree}.
						int count = 0;
						if (!flag1) {
							++count;
						}
						if (!flag2) {
							++count;
						}
						if (!flag3) {
							++count;
						}
						wwlist = new String[count];

						// 依次填入已绑定的旺旺号
						int index = 0;
						if (!flag1) {
							wwlist[index++] = user.getWwOne();
						}
						if (!flag2) {
							wwlist[index++] = user.getWwTwo();
						}
						if (!flag3) {
							wwlist[index++] = user.getWwThree();
						}
						chooseAccount();
					}
				}
			}
		}
	}

	/**
	 * Remembers the last item tapped in the single-choice list, because the button listener
	 * receives the button id and not the selection.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Collects all installed package names and checks membership; a null package list yields
	 * false.
	 */
	public boolean isAppInstalled(Context context, String packageName) {
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	// 分享商品推广
	private void showShare() {
		// The link is only built once per screen, and a random UUID plus the username and numiid
		// make up the query; without a logged-in user, the login screen opens and nothing is
		// shared.
		if (tui_url == null) {
			if (AccountManager.getInstance(this).getLoginUser() != null) {
				User user = AccountManager.getInstance(this).getLoginUser();
				String uuid = UUID.randomUUID().toString();
				tui_url = "http://www.promo.example/bbs/index.php/home/Au/jinbao_detail?uuid=" + uuid + "&uname="
						+ user.getUsername() + "&id=" + goods.getNumiid();
			} else {
				LoginActivity.lanuch(this);
			}
		}

		// Sharing only proceeds once a link exists; setSilent(true) asks OnekeyShare to share
		// directly, and the image is read from share.jpg at the external storage root.
		if (tui_url != null) {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			// title标题
			oks.setTitle("我正在【星选商城】0元购包邮" + goods.getTitle());

			// titleUrl是标题的网络链接
			oks.setTitleUrl(tui_url);

			// text是分享文本
			oks.setText("我正在【星选商城】0元购包邮" + goods.getTitle());
			// imagePath是图片的本地路径
			oks.setImagePath(getSDPath() + "/share.jpg");// 确保SDcard下面存在此张图片
			// url是分享的链接
			oks.setUrl(tui_url);
			// comment是我对这条分享的评论
			oks.setComment("");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(tui_url);

			// 是否直接分享
			oks.setSilent(true);

			// 启动分享GUI
			oks.show(this);
		}

	}

	/**
	 * Returns the external storage root only while the media state is mounted, otherwise null.
	 */
	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}

	}

	private String mFileName;
	/**
	 * Resolved once when the class loads, and it is the same root directory that getSDPath
	 * reports.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory().toString();
	private Bitmap mBitmap;
	/**
	 * Runs on its own thread and reads mBitmap and mFileName, which connectNet assigns before
	 * starting it; IO failures are only printed.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		public void run() {
			try {
				saveFile(mBitmap, mFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Downloads icon_url, decodes it and hands off to a second thread to write the file; any
	 * exception, including a bad URL, is reported with a toast posted to the UI thread.
	 */
	private Runnable connectNet = new Runnable() {
		public void run() {

			try {
				// The file name is fixed to match the image path that showShare passes to
				// OnekeyShare.
				mFileName = "share.jpg";
				byte[] data = getImage(icon_url);
				if (data != null) {
					mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// The save thread starts even when the download returned null, and saveFile then
				// returns without writing.
				new Thread(saveFileRunnable).start();
			} catch (Exception e) {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(JingbaoGoodsDetailActivity.this, "无法链接网络！", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
		}
	};

	/**
	 * Writes the bitmap as a JPEG at quality 100, replacing any existing file of that name, and
	 * creates the directory first if it is absent.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// 图片未下载成功时不保存
		if (bm == null) {
			return;
		}
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + "/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * GETs the URL with a 5-second connect timeout and returns the body only for HTTP 200,
	 * otherwise null.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			byte[] data = readStream(inStream);
			return data;
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and then closes it; for example
	 * 2,500 bytes arrive as reads of 1024, 1024 and 452.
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

	/**
	 * Records the chosen account against the goods id on the server; status 0 continues to
	 * gotoBuy, status 1 shows the server message.
	 */
	class SaveShopLogTask extends AsyncTask<String, Void, CommonResponse> {
		private String error;

		protected CommonResponse doInBackground(String... params) {

			NetRequester netRequester = new NetRequester(JingbaoGoodsDetailActivity.this);
			String key = AccountManager.getInstance(JingbaoGoodsDetailActivity.this).getLoginUserKey();
			try {
				// Uses the wwName field set in chooseAccount; the value passed to execute is not
				// read.
				return netRequester.SaveShopLog(wwName, goods.getId() + "", key);
			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络连接错误 >_<";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		}

		protected void onPostExecute(CommonResponse result) {
			super.onPostExecute(result);

			if (error != null) {
				showToast(error);
			} else {
				if (result.getStatus() == 1) {
					ToastUtil.showToastLong(JingbaoGoodsDetailActivity.this, result.getMsg());
				} else if (result.getStatus() == 0) {
					gotoBuy();
				}

			}
		}
	}

	/**
	 * Routes by the exchange button's current label text, so the labels set in initView decide the
	 * destination: kid 2 gets an informational dialog and kid 3 opens the second Jingbao screen.
	 */
	private void gotoBuy() {
		if (vExchange.getText().equals("去抢购")) {
			MianGoodsInfoActivity.launch(this, goods);
		}
		if (vExchange.getText().equals("去下单")) {
			if (goods.getKid() == 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(JingbaoGoodsDetailActivity.this);
				builder.setMessage("此商品需要在电脑操作，请用电脑登录www.shop.example");
				builder.setTitle("提示");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.show();
			} else if (goods.getKid() == 3) {
				JingbaoGoodsSecondActivity.launch(this, goods);
			}
		}
	}

	/**
	 * Notice dialog filled from the current goods, with a custom animation and background.
	 */
	class myDialog extends Dialog {
		private Window window = null;

		public myDialog(Context context) {
			super(context);
		}

		/**
		 * The layout must contain tv_pay_money, tv_back_money, fan_desc and close_imageBtn,
		 * because each is looked up and used without a null check.
		 */
		public void showDialog(int layoutResID, int x, int y) {
			setContentView(layoutResID);
			windowDeploy(x, y);

			TextView tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
			tv_pay_money.setText(goods.getNowPrice());

			TextView tv_back_money = (TextView) findViewById(R.id.tv_back_money);
			tv_back_money.setText(goods.getFanMoney());

			TextView tv_fan_desc = (TextView) findViewById(R.id.fan_desc);
			// The ratio is stored as a fraction string and shown as a percentage; for example
			// "0.5" becomes "购买后返50.0%".
			tv_fan_desc.setText("购买后返" + Float.parseFloat(goods.getFanBl())*100 + "%");
			
			ImageView close_imageBtn = (ImageView) findViewById(R.id.close_imageBtn);
			// Closing goes through the shared click listener, which dismisses the activity's
			// dialog field.
			close_imageBtn.setOnClickListener(clickListener);

			setCanceledOnTouchOutside(true);
			show();
		}

		// 设置窗口显示
		public void windowDeploy(int x, int y) {
			// The window style is applied before show so that the animation and background take
			// effect when the dialog appears.
			window = getWindow(); // 得到对话框
			window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
			window.setBackgroundDrawableResource(R.color.vifrification); // 设置对话框背景
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setAttributes(wl);
		}

	}
}

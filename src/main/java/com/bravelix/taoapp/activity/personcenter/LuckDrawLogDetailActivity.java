/*
 * Shows the details of one lucky-draw entry from an Order passed through the Intent. These are the
 * image, title, struck-through price, V-coin cost, participant count and the user's draw codes.
 * The order's state code picks the status line and decides whether the winner's name, code and
 * phone are shown. Tapping the codes row toggles the codes text between shown and hidden and swaps
 * the arrow image.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.Order;

public class LuckDrawLogDetailActivity extends BaseActivity {

    private NetworkImageView nivGoodsPic;
    private TextView txtitle,txIntegral,txPrice,txcanyurenshu,txTipdesc;
    private TextView stateZhong,txZuser,txZcode,txZphone,txJiangCode;
    private ImageView imageViewZhong;
    private RelativeLayout relativeLayoutZhong;
    private TableLayout tableZhongInfo;

    private Order order;
    /**
     * The Order is put as an extra and read back with getSerializableExtra under the same "order"
     * key.
     */
    public static void lanuch(Activity context,Order order) {
        Intent intent = new Intent(context, LuckDrawLogDetailActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_lucklog_detail);

        setHeaderTitle("抽奖详情");
        // Read before initView, which dereferences order without a null check.
        order = (Order) getIntent().getSerializableExtra("order");
        initView();

    }

    private void initView() {
         nivGoodsPic=(NetworkImageView) this.findViewById(R.id.nivGoodsPic);
         txtitle=(TextView) this.findViewById(R.id.txtitle);
         txIntegral=(TextView) this.findViewById(R.id.txIntegral);
         txPrice=(TextView) this.findViewById(R.id.txPrice);
         txcanyurenshu=(TextView) this.findViewById(R.id.txcanyurenshu);
         txTipdesc=(TextView) this.findViewById(R.id.txTipdesc);

        nivGoodsPic.setImageUrl(order.getImageurl(), ImageLoader.getSingleDefautLoader(this));

        txtitle.setText(order.getTitle());
        // setFlags puts STRIKE_THRU_TEXT_FLAG alone on the paint, replacing any other flags it
        // held.
        txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Blank values show a single space; otherwise a price "9.9" becomes "￥9.9".
        txPrice.setText(StringUtils.isNotBlank(order.getPrice()) ? "￥" + order.getPrice() : " ");
        txIntegral.setText(StringUtils.isNotBlank(order.getJifen()) ? order.getJifen()+"V币" : " ");
        txcanyurenshu.setText(order.getCanyurenshu() + "人参与");

        // State "1002" gets red text with the win message, and "1001" gets the purple waiting
        // message. Any other state leaves the layout's text as it is.
        if("1002".equals(order.getState())){
            txTipdesc.setTextColor(0xffff0000);
            txTipdesc.setText("恭喜你！中大奖噢！");
        }else if ("1001".equals(order.getState())){
            txTipdesc.setTextColor(Color.parseColor("#9709d1"));
            txTipdesc.setText("等待开奖");
        }

        //中奖码
        relativeLayoutZhong=(RelativeLayout) findViewById(R.id.relativeLayoutZhong);
        txJiangCode =(TextView) findViewById(R.id.txJiangCode);
        imageViewZhong=(ImageView) findViewById(R.id.imageViewZhong);
        relativeLayoutZhong.setOnClickListener(clickListener);
        txJiangCode.setText(order.getzCodelist());

        // Only state "1001" hides the winner table and sets the explanatory note. Every other
        // state, including unknown ones, fills in the winner's name, code and phone.
        if("1001".equals(order.getState())){
            //未开奖，不显示中奖人的信息
            tableZhongInfo=(TableLayout) this.findViewById(R.id.TableZhongInfo);
            tableZhongInfo.setVisibility(View.GONE);

            stateZhong=(TextView) this.findViewById(R.id.state_zhong);
            stateZhong.setText("说明：\n开奖后，工作人员会在3个工作日内联系中奖用户");
        }else{

            txZuser=(TextView) findViewById(R.id.txZuser);
            txZcode=(TextView) findViewById(R.id.txZcode);
            txZphone=(TextView) findViewById(R.id.txZphone);

            txZuser.setText(order.getzUser());
            txZcode.setText(order.getzCode());
            txZphone.setText(order.getzPhone());
        }

    }

    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayoutZhong:
                    // Toggles only between VISIBLE and GONE, showing the down arrow while hidden
                    // and the up arrow while shown. An INVISIBLE state matches neither branch and
                    // is left unchanged.
                    if(txJiangCode.getVisibility()==View.VISIBLE){
                        txJiangCode.setVisibility(View.GONE);
                        imageViewZhong.setBackgroundResource(R.drawable.miaosha_down);
                    }
                    else if(txJiangCode.getVisibility()==View.GONE){
                        txJiangCode.setVisibility(View.VISIBLE);
                        imageViewZhong.setBackgroundResource(R.drawable.miaosha_up);
                    }
                    break;

                default:break;
            }
        }
    };
}

/*
 * Task screen. An invitation layout and three share text views all use one click listener that
 * dispatches on view id. showdialog builds a two-button dialog: the cancel view closes it, and the
 * confirm view opens ShareDialog and then closes it.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.base.utils.ShareDialog;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class TaskIntegralActivity extends BaseActivity {

    private LinearLayout invitationLayout;

    private Dialog dialog;

    private TextView weiboTextView, weixinTextView, qqTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_integral);
        setHeaderTitle("做任务获取V币");

        initView();
    }

    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, TaskIntegralActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shared by all four views. The invitation layout's id has no case and ends in default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewweibo:

                    break;
                case R.id.textViewweixin:

                    break;
                case R.id.textViewqq:

                    break;
                default:
                    break;
            }

        }
    };

    private void initView() {
        invitationLayout = (LinearLayout) findViewById(R.id.invitation);
        invitationLayout.setOnClickListener(clickListener);
        weiboTextView = (TextView) findViewById(R.id.textViewweibo);
        weixinTextView = (TextView) findViewById(R.id.textViewweixin);
        qqTextView = (TextView) findViewById(R.id.textViewqq);
        weiboTextView.setOnClickListener(clickListener);
        weixinTextView.setOnClickListener(clickListener);
        qqTextView.setOnClickListener(clickListener);
    }

    public void showdialog(final Context context, String mimi, String miaoshu) {
        // Stored in a field so both button listeners cancel this same instance. Each call replaces
        // the previous dialog.
        dialog = new Dialog(context, R.style.dialog_list);
        dialog.setContentView(R.layout.show_two_button_dialog);
        dialog.setTitle(mimi);
        dialog.show();
        // Both buttons are looked up inside the dialog's own layout, which is set just above.
        TextView quxiaoTextView = (TextView) dialog.findViewById(R.id.quxiao);
        TextView quedingTextView = (TextView) dialog.findViewById(R.id.queding);
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        quedingTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share sheet is opened from this activity, and only after that is the confirm
                // dialog cancelled.
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.sharedialog(TaskIntegralActivity.this);
                dialog.cancel();
            }
        });
    }
}

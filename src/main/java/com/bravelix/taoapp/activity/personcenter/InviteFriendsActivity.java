/*
 * Screen with a single invite button that opens the sharing dialog. lanuch starts it with no
 * extras, and onCreate sets the layout before initView looks up and wires the button.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravelix.base.utils.ShareDialog;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class InviteFriendsActivity extends BaseActivity {

    private Button invitationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        initView();
    }
    public static void lanuch(Activity context) {

        Intent intent = new Intent(context, InviteFriendsActivity.class);

        context.startActivity(intent);
    }

    private void initView() {

        invitationButton=(Button) findViewById(R.id.buttoninvitation);

        // A new ShareDialog is built on each tap and given this activity as its context.
        invitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareDialog shareDialog = new ShareDialog();
                shareDialog.sharedialog(InviteFriendsActivity.this);
            }
        });


    }
}

/*
 * Shows the player's personal center from a UserBallBean.User passed in the "user" Intent extra.
 * onCreate makes the window fullscreen and calls bindViews, which fills the name, account,
 * balance, verification, phone and version views and attaches a click handler to each row. Each
 * row opens another SDK screen, and the account security, password and phone rows forward fields
 * from the same user object. That stored user is shared by all handlers and is not refreshed while
 * the screen stays open.
 */
package com.tellerel.sdk2.pager.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.sdk2.R;
import com.tellerel.sdk2.act.AboutAct;
import com.tellerel.sdk2.act.AccountSecurityAct;
import com.tellerel.sdk2.act.BindPhoneAct;
import com.tellerel.sdk2.act.ChangePasswordAct;
import com.tellerel.sdk2.act.ContactCustomerServiceAct;
import com.tellerel.sdk2.act.GiftPackAct;
import com.tellerel.sdk2.act.NewsAnnouncementAct;
import com.tellerel.sdk2.act.UnbindPhoneAct;
import com.tellerel.sdk2.act.VerifyAct;
import com.tellerel.sdk2.act.VoucherAct;
import com.tellerel.sdk2.base.KyzhBaseActivity;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.weight.CircleImageView;

public class PersonalCenterAct extends KyzhBaseActivity {

    public ImageView backButton;
    public LinearLayout giftPackLayout;
    public LinearLayout voucherLayout;
    public LinearLayout newsLayout;
    public LinearLayout accountSecurityLayout;
    public LinearLayout passwordLayout;
    public LinearLayout authenticationLayout;
    public LinearLayout phoneLayout;
    public LinearLayout helpLayout;
    public LinearLayout aboutLayout;
    public CircleImageView headImage;
    public TextView nameText;
    public TextView accountText;
    public TextView coinText;
    public TextView bindText;
    public TextView starText;
    public TextView authenticationText;
    public TextView phoneText;
    public TextView versionText;
    /**
     * Set once in bindViews from the Intent and then read by the click handlers, so it has to be
     * non-null before any of them runs.
     */
    public UserBallBean.User user;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for this screen by setting the fullscreen window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_personal_center);
        bindViews();
    }

    public final void bindViews() {
        Intent i = getIntent();
        // The "user" extra is required: it is dereferenced a few lines below, so an Intent without
        // it makes bindViews throw.
        user = (UserBallBean.User) i.getSerializableExtra("user");
        String helpUrl = getIntent().getStringExtra("helpUrl");
        headImage = findViewById(R.id.head);
        // The avatar comes from the user's head value through ImageUtils, not from a local
        // resource.
        ImageUtils.loadImage(this, user.getHead(), headImage);
        nameText = findViewById(R.id.tv_pc_name);
        accountText = findViewById(R.id.tv_pc_account);
        coinText = findViewById(R.id.tvCoin);
        bindText = findViewById(R.id.tvBind);
        starText = findViewById(R.id.tvStar);
        nameText.setText(user.getPet_name());
        accountText.setText(user.getUser_name());
        bindText.setText(user.getBind());
        coinText.setText(user.getCoin());
        starText.setText(user.getStar());
        authenticationText = findViewById(R.id.tv_pc_authentication);
        // Only the exact string "1" counts as verified. A null or any other value shows the
        // unverified label.
        authenticationText.setText("1".equals(user.getIdcard_verify()) ? "已实名" : "未实名");
        phoneText = findViewById(R.id.tv_pc_phone);
        phoneText.setText(user.getPhone());
        versionText = findViewById(R.id.tv_pc_version);
        // The version shown is taken from the passed user object, not from the app package.
        versionText.setText(user.getVersion());

        backButton = findViewById(R.id.iv_return);
        // The back arrow just closes this screen, returning to whatever launched it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalCenterAct.this.finish();
            }
        });

        LinearLayout pay = findViewById(R.id.ll_apc_pay);

        aboutLayout = findViewById(R.id.ll_pc_about);
        aboutLayout.setOnClickListener(this::onAboutClick);

        giftPackLayout = findViewById(R.id.ll_pc_gift_pack);
        giftPackLayout.setOnClickListener(this::onGiftPackClick);

        voucherLayout = findViewById(R.id.ll_pc_voucher);
        voucherLayout.setOnClickListener(this::onVoucherClick);

        newsLayout = findViewById(R.id.ll_pc_news_announcement);
        newsLayout.setOnClickListener(this::onNewsClick);

        accountSecurityLayout = findViewById(R.id.ll_pc_account_security);
        accountSecurityLayout.setOnClickListener(this::onAccountSecurityClick);

        passwordLayout = findViewById(R.id.ll_pc_password);
        passwordLayout.setOnClickListener(this::onPasswordClick);

        authenticationLayout = findViewById(R.id.ll_pc_authentication);
        authenticationLayout.setOnClickListener(this::onAuthenticationClick);

        phoneLayout = findViewById(R.id.ll_pc_phone);
        phoneLayout.setOnClickListener(this::onPhoneClick);

        helpLayout = findViewById(R.id.ll_pc_help);
        helpLayout.setOnClickListener(this::onHelpClick);
    }

    private void onAboutClick(View v) {
        Intent intent = new Intent(this, AboutAct.class);
        startActivity(intent);
    }

    private void onGiftPackClick(View v) {
        Intent intent = new Intent(this, GiftPackAct.class);
        startActivity(intent);
    }

    private void onVoucherClick(View v) {
        Intent intent = new Intent(this, VoucherAct.class);
        startActivity(intent);
    }

    private void onNewsClick(View v) {
        Intent intent = new Intent(this, NewsAnnouncementAct.class);
        startActivity(intent);
    }

    private void onAccountSecurityClick(View v) {
        Intent intent = new Intent(this, AccountSecurityAct.class);
        // Forwards the account name under the key "user_name" so the security screen can show
        // which account it belongs to.
        intent.putExtra("user_name", user.getUser_name());
        startActivity(intent);
    }

    private void onPasswordClick(View v) {
        Intent intent = new Intent(this, ChangePasswordAct.class);
        // Forwards the stored phone, which may be empty when no phone is bound.
        intent.putExtra("phone", user.getPhone());
        startActivity(intent);
    }

    private void onAuthenticationClick(View v) {
        Intent intent = new Intent(this, VerifyAct.class);
        startActivity(intent);
    }

    private void onPhoneClick(View v) {
        Intent intent;
        // An empty phone opens the bind screen. Any other value, including null, opens the unbind
        // screen with that phone attached.
        if ("".equals(user.getPhone())) {
            intent = new Intent(this, BindPhoneAct.class);
        } else {
            intent = new Intent(this, UnbindPhoneAct.class);
            intent.putExtra("phone", user.getPhone());
        }
        startActivity(intent);
        // Unlike the other rows, this one closes the screen after launching, so the user does not
        // come back to a page still showing the phone value from the original Intent.
        finish();
    }

    private void onHelpClick(View v) {
        Intent intent = new Intent(this, ContactCustomerServiceAct.class);
        startActivity(intent);
    }

}

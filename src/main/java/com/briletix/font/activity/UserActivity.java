/*
 * Shows the signed-in user's nickname, login type and avatar. The callback from loadUserInfo
 * stores the User and sends message 1 to a Handler created with the activity, so showUserInfo
 * works with the views on that handler's thread. Avatar loading reads the user again from
 * LoginManager2 and also runs in onResume. Logout calls LoginManager2.logout and then leaves the
 * screen.
 */
package com.briletix.font.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.util.UmengEvents;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.account.LoginManager2;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.callback.UserCallback;

/**
 * description: 用于显示用户信息的界面
 */
public class UserActivity extends TitleBarActivity implements View.OnClickListener {
    private User user;
    private CircularImage headImage;
    private TextView nameText, loginStateText;
    private Button logoutButton;
    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showUserInfo();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headImage = (CircularImage) findViewById(R.id.use_head_img);
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.user_info);
        logoutButton = (Button) findViewById(R.id.logOut);
        logoutButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.user_name_text);
        loginStateText = (TextView) findViewById(R.id.login_state_text);
        LoginManager2.getInstance().loadUserInfo(new UserCallback() {
            @Override
            public void onUser(User user) {
                UserActivity.this.user = user;
                // Hands the work to the handler instead of updating views directly inside the
                // callback.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onStatus(int code, String message) {

            }
        });
    }

    private void showUserInfo() {
        if (user != null) {
            nameText.setText(user.getNickName());
            String type = user.getLoginType();
            // Only the qq and wx types set the login text, record a login event and load the
            // avatar; any other type shows only the nickname. The event is tracked again every
            // time the info is shown.
            if ("qq".equals(type)) {
                UmengEvents.trackLogin(this, "qq");
                loginStateText.setText(R.string.qq_login);
                loadHeadImage();
            } else if ("wx".equals(type)) {
                UmengEvents.trackLogin(this, "wechat");
                loginStateText.setText(R.string.wx_login);
                loadHeadImage();
            }
        }
    }

    private void loadHeadImage() {
        // Uses LoginManager2's current user rather than the user field, and does nothing when that
        // user is null.
        User user = LoginManager2.getInstance().getUser();
        if (user != null) {
            // Glide caches every version on disk, shows a half-size thumbnail first, falls back to
            // the launcher icon on error, and requests a 300x300 image.
            Glide.with(this).load(user.getHeadUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f).error(R.mipmap.ic_launcher).override(300, 300).into(headImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.user_info));
        MobclickAgent.onResume(this);
        loadHeadImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            case R.id.logOut:
                // Logs out first, then leaves the screen.
                LoginManager2.getInstance().logout();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.user_info));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info;
    }
}

/*
 * Shows a sign-in screen with a back bar and two login buttons. The QQ button logs an analytics
 * event and asks LoginManager to sign in through a callback. A user finishes the screen with
 * RESULT_OK, while a status shows its message as a toast and keeps the screen open. The WeChat
 * button only logs and starts the WeChat login. onActivityResult hands every activity result to
 * the Tencent SDK together with LoginManager's QQ listener.
 */
package com.briletix.font.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.briletix.font.R;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.account.LoginManager;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.callback.UserCallback;
import com.tencent.tauth.Tencent;

/**
 * Signs in with QQ or WeChat through the login manager and returns RESULT_OK to the screen that
 * asked once the user is logged in.
 */
public class LoginActivity extends TitleBarActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReturnText().setText(R.string.login);
        // The back layout from TitleBarActivity goes through onClick, like the two login buttons,
        // so one switch handles every tap on this screen.
        getReturnLayout().setOnClickListener(this);
        findViewById(R.id.qq_login_btn).setOnClickListener(this);
        findViewById(R.id.wx_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.qq_login_btn:
                UmengEvents.trackLogin(this, "qq");
                LoginManager.getInstance().loginQq(this, new UserCallback() {
                    @Override
                    public void onUser(User user) {
                        // The caller gets RESULT_OK with no extras. If this is never reached,
                        // backing out leaves the default RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onStatus(int code, String message) {
                        // The screen stays open after a failure, so the user can pick either
                        // button again.
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.wx_login_btn:
                UmengEvents.trackLogin(this, "wx");
                // No callback is passed here, so this screen neither sets a result nor finishes by
                // itself when the WeChat login ends.
                LoginManager.getInstance().loginWechat(this);
                break;
        }
    }

    /** QQ's answer comes back as an activity result and goes to the SDK's listener. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, LoginManager.getInstance().getQqListener());
    }
}

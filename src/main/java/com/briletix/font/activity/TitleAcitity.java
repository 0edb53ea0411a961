/*
 * Base screen for portrait activities with a translucent status bar. Subclasses supply their
 * layout through bindView, and onCreate then inserts a yellow strip as tall as the status bar at
 * the top of the title bar, so the title content does not sit under the system bar. The return
 * button area and its label are looked up once, for subclasses to wire through the getters.
 */
package com.briletix.font.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;

public abstract class TitleAcitity extends AppCompatActivity {
    private LinearLayout mReturnLayout;
    private TextView mReturnText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // bindView runs inside this onCreate, so it must not rely on state that the subclass sets
        // up after calling super.onCreate.
        setContentView(bindView());   //绑定布局到  activity

        // The layout from bindView must contain a LinearLayout with id title_bar, or the addView
        // below throws a NullPointerException.
        LinearLayout mTitleBar = (LinearLayout) findViewById(R.id.title_bar);
        LinearLayout mStatusBarView = new LinearLayout(getApplicationContext());
        mStatusBarView.setBackground(getResources().getDrawable(R.color.main_yellow));
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        mStatusBarView.setLayoutParams(mLayoutParams);
        // Index 0 puts the strip above all existing title bar children.
        mTitleBar.addView(mStatusBarView, 0);

        mReturnLayout = (LinearLayout) findViewById(R.id.return_layout);
        mReturnText = (TextView) findViewById(R.id.return_text);
    }

    public abstract int bindView();

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimen is not found, the result stays 0 and the strip has zero height.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public View getReturnLayout() {
        return mReturnLayout;
    }

    public TextView getReturnText() {
        return mReturnText;
    }
}

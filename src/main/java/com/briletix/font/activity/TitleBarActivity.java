/*
 * Serves as the base class for screens with a title bar. Subclasses supply the layout through
 * getLayoutId, and onCreate inflates it, locks portrait orientation, and makes the status bar
 * translucent. It then inserts a yellow spacer as tall as the status bar at the top of the
 * title_bar view. Subclasses must call super.onCreate before getReturnLayout or getReturnText,
 * because those views are found only after inflation.
 */
package com.briletix.font.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;

/**
 * description: 所有带标题栏的界面的父类.
 */
public abstract class TitleBarActivity extends AppCompatActivity {
    private TextView returnTextView;
    private LinearLayout returnLayoutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout from getLayoutId must contain title_bar, return_layout and return_text.
        setContentView(getLayoutId());

        LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_bar);
        // The translucent status bar lets content draw beneath it; inserting this spacer at index
        // 0 pushes the title content below the bar.
        LinearLayout statusBarView = new LinearLayout(getApplicationContext());
        statusBarView.setBackground(getResources().getDrawable(R.color.main_yellow));
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        titleBar.addView(statusBarView, 0);
        returnLayoutView = (LinearLayout) findViewById(R.id.return_layout);
        returnTextView = (TextView) findViewById(R.id.return_text);
    }

    /**
     * @return 返回界面资源的layoutId
     */
    public abstract int getLayoutId();

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension resource; if it is not found the result stays 0 and the
        // spacer has no height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public View getReturnLayout() {
        return returnLayoutView;
    }

    public TextView getReturnText() {
        return returnTextView;
    }
}

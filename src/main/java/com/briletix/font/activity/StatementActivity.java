package com.briletix.font.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;

/**
 * description: 应用的版权声明页面
 */
public class StatementActivity extends TitleBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has to run first, because the base class finds the return views only
        // after inflating the layout.
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.copyright_tatement);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.copyright_tatement));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.copyright_tatement));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statement;
    }
}

/*
 * Shows a fixed help page using the common_problem layout, with the title bar set to the common
 * problem string. Tapping the title bar's return area goes back. onResume and onPause report the
 * page's start and end to the Umeng analytics agent under the same page name, so each start has a
 * matching end.
 */
package com.briletix.font.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;

public class CommonProblemActivity extends TitleBarActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.getReturnLayout().setOnClickListener(this);
        super.getReturnText().setText(R.string.common_problem);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the return area is handled; clicks from other views are ignored.
        if (i == R.id.return_layout) {
            onBackPressed();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.common_problem));    //统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.common_problem));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_problem;
    }
}

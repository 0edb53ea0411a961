/*
 * Shows one instruction page in a WebView. The URL arrives as the "html_url" extra from
 * FaqActivity and is loaded with JavaScript enabled. InstructionWebViewClient keeps further
 * navigation inside the WebView and hides the progress bar once a page finishes. MobclickAgent
 * page timing uses the use_instrtion string for both the start and the end of the page.
 */
package com.briletix.font.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;

/**
 * 使用说明详情页
 */
public class InstrtionHtmlActivity extends TitleBarActivity implements View.OnClickListener {
    // 详情页
    private WebView webView;

    // 进度条
    private ProgressBar progressBar;

    // 链接地址
    private String htmlUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 返回
        getReturnLayout().setOnClickListener(this);
        // 设置标题文本
        getReturnText().setText(R.string.use_instrtion);

        webView = (WebView) findViewById(R.id.instrtion);
        progressBar = (ProgressBar) findViewById(R.id.use_loading);

        // 获取上一页传递过来的数据
        htmlUrl = getIntent().getStringExtra("html_url");
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // htmlUrl is null when FaqActivity had not yet received its links, and it is passed here
        // as is.
        webView.loadUrl(htmlUrl);
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new InstructionWebViewClient());
    }

    /**
     * Keeps navigation inside this WebView and hides the progress bar on page completion.
     */
    public class InstructionWebViewClient extends WebViewClient {
        private String tag = "net";

        // 只有返回值是true的时候，重定向url才有效
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(tag, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            // Loading the URL here and returning true keeps followed links inside this WebView
            // rather than in another app.
            view.loadUrl(url);
            return true;

        }

        /*
         * （non-Javadoc）
         *开始加载
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.
         * WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(tag, "-MyWebViewClient->onPageStarted()--");
            super.onPageStarted(view, url, favicon);
        }

        /*
         * （非Javadoc）加载完成
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.
         * WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(tag, "-MyWebViewClient->onPageFinished()--");
            super.onPageFinished(view, url);
            // Nothing in this class sets the bar visible again, so later navigations load without
            // it.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(tag, "-MyWebViewClient->onReceivedError()--\n errorCode="
                    + errorCode + " \ndescription=" + description
                    + " \nfailingUrl=" + failingUrl);

            // 加载失败不需要提示,改为加载本地数据,以便onPageFinished隐藏进度条
            view.loadData(htmlUrl, "text/html", "UTF-8");

        }

    }


    /**
     * The return layout is the only view registered with this listener, in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计应用使用时长
        MobclickAgent.onPageStart(getString(R.string.use_instrtion));
        // Same page name as onPageEnd in onPause, which MobclickAgent needs in order to pair the
        // two calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计应用使用时长
        MobclickAgent.onPageEnd(getString(R.string.use_instrtion));
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.instrtion_activity;
    }

}

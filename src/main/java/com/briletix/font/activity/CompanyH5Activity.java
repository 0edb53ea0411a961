/*
 * Shows a partner company's web page inside a WebView. initViews reads the CompanyBean passed
 * under "comLinkTag", uses its name as the title and its link as the URL, configures the WebView
 * and loads the page. CompanyH5WebViewClient keeps later navigation inside the WebView, hides the
 * progress bar when a page finishes and cancels loads that hit a certificate error. Back-key
 * events reaching the WebView first walk its history and pass on to the activity only when there
 * is nothing left to go back to.
 */
package com.briletix.font.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.briletix.font.R;
import com.briletix.model.fonts.bean.CompanyBean;

/**
 * 查看公司主页WebView
 *
 */

public class CompanyH5Activity extends TitleBarActivity implements View.OnClickListener {
    private Context context;

    // WebView
    private WebView webView;

    // 进度条
    private ProgressBar progressBar;

    // 跳转参数
    private CompanyBean companyBean;

    // 创建Bundle，传递数据
    private Bundle bundle;

    // 公司主页链接
    private String companyLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * 初始化UI
     *
     */
    private void initViews() {
        context = this;
        // 返回上一页
        getReturnLayout().setOnClickListener(this);
        // 获取图层传递过来的参数
        bundle = getIntent().getExtras();
        // Precondition: the starting intent must carry a CompanyBean under "comLinkTag", as
        // MoreCompanyActivity puts it there. getExtras returns null for an intent without extras,
        // and this line would then throw.
        companyBean = (CompanyBean) bundle
                .getSerializable("comLinkTag");
        companyLink = companyBean.getCompanyLink();

        Log.e("net", "mCompanyLink=" + companyLink);

        // 设置标题文本
        getReturnText().setText(companyBean.getCompanyName());

        webView = (WebView) findViewById(R.id.instrtion);
        progressBar = (ProgressBar) findViewById(R.id.use_loading);

        WebSettings settings = webView.getSettings();
        // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，
        // 如果应用程序接管，则返回true,
        // 意味着主程序接管网页加载， 如果返回false, 让webview自己处理。
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);


        // settings的setLoadWithOverviewMode方法,如果页面大于webview宽度，则进行缩小显示；
        settings.setLoadWithOverviewMode(true);

        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        // Mixed-content mode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources instead of blocking them all.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(companyLink);

        // Only the first back event (repeat count 0) is consumed, and only when the WebView has
        // history. Returning false hands the key to the activity, whose normal back handling
        // closes the page.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        // From here on, redirects, page finishes, load errors and SSL errors all go through
        // CompanyH5WebViewClient.
        webView.setWebViewClient(new CompanyH5WebViewClient());

    }

    /**
     * Keeps every navigation inside this WebView and ties the activity's progress bar to page
     * completion.
     */
    public class CompanyH5WebViewClient extends WebViewClient {
        private String tag = "net";

        // 重新载入
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(tag, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            // Loading the URL here and returning true keeps links inside this WebView instead of
            // handing them to another app.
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
            // INVISIBLE rather than GONE keeps the bar's space in the layout. This runs for every
            // finished page, and nothing in this class shows the bar again.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(tag, "-MyWebViewClient->onReceivedError()--\n errorCode="
                    + errorCode + " \ndescription=" + description
                    + " \nfailingUrl=" + failingUrl);
            view.loadData(companyLink, "text/html", "UTF-8");

        }

        /**
         * The SslError is not inspected, so every kind of certificate error is treated the same
         * way.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       android.net.http.SslError error)
        {
            // 证书无效时拒绝加载
            handler.cancel();
        }

    }

    /**
     * The return layout is the only view registered with this listener, in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                // 返回上一页
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Layout that provides R.id.instrtion and R.id.use_loading, which initViews looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.company_h5_layout;
    }

}

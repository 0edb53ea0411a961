/*
 * Shows a web page whose address comes from preferences or, when none is stored, from the download
 * links fetched through getDownLinks, which also stores the other links under the BaseFragment3
 * keys. Loading starts from the lazy load of BaseFragment3 through loadContent. The page can call
 * clickToDetail through the JavaScript bridge; the font record is taken from the preference cache
 * or queried from Bmob, then opened in FontDetail. Without network the page is hidden behind a
 * retry button, and onResume and onPause report page views to Umeng.
 */
package com.briletix.font.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.activity.FontDetail;
import com.briletix.font.bean.DownLink;
import com.briletix.font.brocastReciver.NetBroadcastReceiver;
import com.briletix.font.callback.DownLinkCallback;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.UmengEvents;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.NetUtil;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.List;

public class StarSameFragment extends BaseFragment3 implements View.OnClickListener, NetBroadcastReceiver.ConnectivityListener {

    private WebView webView;
    private Button retryButton;
    private ProgressBar loadingBar;
    private Handler handler;
    private Gson gson;
    String starSameUrl;
    private ImageView noNetImage;
    /**
     * Static, so it holds the instance whose view was created last; it is set in onViewCreated.
     */
    public static NetBroadcastReceiver.ConnectivityListener netListener;
    private InterstitialAD interstitialAd;
    /**
     * Kept from onAttach and used for preferences, toasts and intents, including inside
     * asynchronous callbacks.
     */
    private Context context;
    /**
     * Written on the UI thread by the WebViewClient and read on the JavaScript bridge thread,
     * hence volatile.
     */
    private volatile String currentPageUrl;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        netListener = this;
        // Created in onViewCreated on the main thread, so it posts to the main looper.
        handler = new Handler();
        gson = new Gson();
        loadingBar = view.findViewById(R.id.h5_loading);
        retryButton = view.findViewById(R.id.rushButton);
        retryButton.setOnClickListener(this);
        noNetImage = view.findViewById(R.id.no_net);
        super.getReturnText().setText(R.string.find);
        webView = view.findViewById(R.id.same_font);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // JavaScript must be on for the page to reach the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content settings exist from API 21; compatibility mode lets an HTTPS page load
            // some HTTP content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through WebView history first. Returning false when there is none
                // lets the host handle Back. Only the press goes back, not its release, and
                // auto-repeated presses are ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        // The page sees the bridge as the JavaScript object useFontActivity; only methods marked
        // with JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new JsBridge(), "useFontActivity");
        webView.setWebViewClient(new StarSameWebViewClient());

        // Offline at creation, the page starts hidden behind the retry button; loadContent can
        // still run later through the lazy load.
        if (!NetUtil.isNetworkAvailable(context)) {
            webView.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            noNetImage.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void loadContent() {
        // The stored address wins; the link fetch only happens while none has been saved, and once
        // saved it is used on later starts.
        starSameUrl = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), STAR_SAME_HTTP_KEY,"");
        if (!TextUtils.isEmpty(starSameUrl)) {
            webView.loadUrl(starSameUrl);
        } else {
            getDownLinks(new DownLinkCallback() {
                // Status reports are ignored; a failed fetch loads nothing and leaves starSameUrl
                // empty, so the next retry fetches again.
                @Override
                public void onStatus(int status, String msg) {

                }

                @Override
                public void onDownLinksLoaded(List<DownLink> linkList) {
                    // Each link's non-empty fields overwrite the stored values under their keys,
                    // so with several links the last non-empty value of each field wins; every
                    // link with a star-same address also loads it, and the last such load is the
                    // one shown.
                    for (DownLink link : linkList) {
                        if (link.getUseFontJar() != null && !TextUtils.isEmpty(link.getUseFontJar())) {
                            SharedPreferencesUtils.setString(context, FONT_PLUG_KEY, link.getUseFontJar());
                        }
                        if (link.getAlipayHttp() != null && !TextUtils.isEmpty(link.getAlipayHttp())) {
                            SharedPreferencesUtils.setString(context, ALIPAY_HTTP_KEY, link.getAlipayHttp());
                        }
                        if (link.getWechatHttp() != null && !TextUtils.isEmpty(link.getWechatHttp())) {
                            SharedPreferencesUtils.setString(context, WECHAT_HTTP_KEY, link.getWechatHttp());
                        }

                        if (link.getStarSameH5Url() != null && !TextUtils.isEmpty(link.getStarSameH5Url())) {
                            SharedPreferencesUtils.setString(context,STAR_SAME_HTTP_KEY, link.getStarSameH5Url());
                            // remembered so the retry button can reload it
                            starSameUrl = link.getStarSameH5Url();
                            webView.loadUrl(link.getStarSameH5Url());

                        }

                        if (link.getFontCircleUrl() != null && !TextUtils.isEmpty(link.getFontCircleUrl())){
                            SharedPreferencesUtils.setString(context, CIRCLE_HTTP_KEY, link.getFontCircleUrl());
                        }
                        if (link.getShareLink() != null && !TextUtils.isEmpty(link.getShareLink())){
                            SharedPreferencesUtils.setString(context, SHARE_LINK_HTTP_KEY, link.getShareLink());
                        }
                    }
                }

            });
        }
    }



    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.find);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only a lost connection is handled; when it returns the page stays hidden until the user
        // taps retry.
        if (!isConnected) {
            showNoNet();
        }
    }

    private void showNoNet() {
        retryButton.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        noNetImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rushButton:
                // With no network only a toast appears and the retry button stays; otherwise the
                // spinner shows until onPageFinished hides it.
                if (!NetUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
                } else {
                    noNetImage.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    // With no stored link yet, the links are fetched first.
                    if (TextUtils.isEmpty(starSameUrl)) {
                        loadContent();
                    } else {
                        webView.loadUrl(starSameUrl);
                    }
                    retryButton.setVisibility(View.INVISIBLE);
                }
                break;
            default:
        }
    }

    public class StarSameWebViewClient extends WebViewClient {

        private String logTag = "net";

        /**
         * Every link followed in the page loads in this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(logTag, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(logTag, "-MyWebViewClient->onPageStarted()--");
            // Recorded at the start of each load, so the bridge checks the page now loading rather
            // than the one shown before.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(logTag, "-MyWebViewClient->onPageFinished()--");
            super.onPageFinished(view, url);
            // Hides the spinner that the retry button showed, once any page finishes.
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(logTag, "-MyWebViewClient->onReceivedError()--\n errorCode=" + errorCode + " \ndescription=" + description + " \nfailingUrl=" + failingUrl);
        }

    }

    /**
     * The WebView calls these methods on its own background thread, not the main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void clickToDetail(String fontTableId, String fontTag) {
            // Calls from pages on another host or scheme than starSameUrl are ignored.
            if (!isStarSamePage(currentPageUrl)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            // The query answers through its listener, so it only refreshes the cached copy under
            // fontTag for later clicks; the read below sees what is already stored.
            fetchFontTable(fontTableId, fontTag);

            String fontTableString = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), fontTag);
            // A cached copy opens at once; with none, fetchFontAndOpen queries Bmob and opens the
            // detail when the answer arrives.
            if (!TextUtils.isEmpty(fontTableString)) {
                FontTable fontTable = gson.fromJson(fontTableString, new TypeToken<FontTable>() {
                }.getType());
                openFontDetail(fontTable);
            } else {
                fetchFontAndOpen(fontTableId, fontTag);
            }
        }
    }

    /**
     * Matches on host and scheme only, case-insensitively, whatever the path: a page on the same
     * host over the same scheme passes, while http against https, another host, or an empty URL on
     * either side fails. A base with no host or scheme never matches.
     */
    private boolean isStarSamePage(String url) {
        String baseUrl = starSameUrl;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * 广告
     */
    private void loadInterstitialAd() {
        // 1、初始化InterstitialAD
        getInterstitialAd().setADListener(new AbstractInterstitialADListener() {
            // 2、覆写ADListener中的异步回调方法

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("LoadInterstitialAd Fail, error code: %d, "
                                        + "error msg: %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                // The ad is shown as soon as it has loaded; the failure path only logs.
                interstitialAd.show();
            }
        });
        // Loading is asynchronous and ends in onADReceive or onNoAD.
        interstitialAd.loadAD();                       // 3、调用loadAD方法加载广告
    }

    private InterstitialAD getInterstitialAd() {
        // Created once, bound to the current activity, and reused on later calls.
        if (this.interstitialAd == null) {
            // 传入Activity
            this.interstitialAd = new InterstitialAD(getActivity(), "YOUR_GDT_APP_ID",
                    "YOUR_GDT_POS_ID");
        }
        return this.interstitialAd;
    }

    private void fetchFontTable(String fontTableId, final String fontTag) {
        final BmobQuery<FontTable> bmobQuery = new BmobQuery<FontTable>();
        // Asks Bmob to include the likeOne, likeTwo and likeThree records and their own three
        // likes, so the stored JSON already holds the related fonts two levels deep.
        bmobQuery.include("likeOne,likeTwo,likeThree," +
                "likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree," +
                "likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree," +
                "likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
        // A null id skips the query and leaves the cache as it is.
        if (fontTableId != null) {
            bmobQuery.getObject(fontTableId, new QueryListener<FontTable>() {
                @Override
                public void done(FontTable fontTable, BmobException e) {
                    if (e == null) {
                        if (fontTable != null) {
                            String fontTableString = gson.toJson(fontTable);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), fontTag, fontTableString);
                        }
                    } else {
                        // A failure is only logged; any cached copy stays.
                        Log.i("bomb", "查询失败==" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Same query as fetchFontTable, but on success it also opens the result; an error shows a
     * toast, and a null id or null result does nothing.
     */
    private void fetchFontAndOpen(String fontTableId, final String fontTag) {
        final BmobQuery<FontTable> bmobQuery = new BmobQuery<FontTable>();
        bmobQuery.include("likeOne,likeTwo,likeThree," +
                "likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree," +
                "likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree," +
                "likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree");
        if (fontTableId != null) {
            bmobQuery.getObject(fontTableId, new QueryListener<FontTable>() {
                @Override
                public void done(FontTable fontTable, BmobException e) {
                    if (e == null) {
                        if (fontTable != null) {
                            String fontTableString = gson.toJson(fontTable);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), fontTag, fontTableString);
                            openFontDetail(fontTable);
                        }
                    } else {
                        Toast.makeText(context, R.string
                                .no_found_try_agin, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Records an analytics event with the font name before starting FontDetail.
     */
    private void openFontDetail(FontTable fontTable) {
        UmengEvents.trackSameFont(context, fontTable.getFontName());
        Intent intent = new Intent(context, FontDetail.class);
        Bundle data = new Bundle();
        // FontDetail receives the object from AppUtils.prepareFontFile as the serializable extra
        // named tag.
        data.putSerializable("tag", AppUtils.prepareFontFile(fontTable));
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same string, so the two names must
        // match.
        MobclickAgent.onPageStart(getResources().getString(R.string.star_same));
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.star_same));
        MobclickAgent.onPause(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pagelayout;
    }


}

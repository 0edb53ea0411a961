/*
 * Shows a remotely configured "font circle" web page in a WebView, with one native express ad
 * above it and a retry view for when there is no network. Setup happens in onViewCreated, and
 * loadContent then supplies the URL. It comes from preferences if cached. Otherwise it comes from
 * the fetched download-link records, which also cache several other URLs. The WebView keeps every
 * navigation inside itself and hides the progress bar when a page finishes. A connectivity change
 * or a missing network at start swaps the page for the retry view, and the retry button reloads
 * font_circle_url.
 */
package com.briletix.font.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bmob.v3.Bmob;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.bean.DownLink;
import com.briletix.font.brocastReciver.NetBroadcastReceiver;
import com.briletix.font.callback.DownLinkCallback;
import com.briletix.model.fonts.utils.NetUtil;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.List;

public class FontCircleFragment extends BaseFragment3 implements NetBroadcastReceiver.ConnectivityListener, View.OnClickListener {
    private WebView mFontCircleH5;
    private FrameLayout mCircleAdLayout;
    private NativeExpressAD mADManager;
    private Context mContext;
    /**
     * URL that both loadContent and the retry button load; it stays null until loadContent finds a
     * cached or fetched value.
     */
    String font_circle_url;
    /**
     * Static, so it keeps pointing at the last fragment whose view was created until another one
     * replaces it.
     */
    public static NetBroadcastReceiver.ConnectivityListener instance;
    private Button retryButton;
    private ImageView noNet;
    private ProgressBar mProgressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the connectivity listener before any view lookups, so
        // onConnectivityChanged can reach showRushPage.
        instance = this;
        mProgressBar = (ProgressBar) view.findViewById(R.id.h5_loading);
        retryButton = (Button) view.findViewById(R.id.rushButton);
        retryButton.setOnClickListener(this);
        noNet = (ImageView) view.findViewById(R.id.no_net);
        retryButton = (Button) view.findViewById(R.id.rushButton);
        retryButton.setOnClickListener(this);

        super.getReturnText().setText(R.string.font_circle);
        mCircleAdLayout = (FrameLayout) view.findViewById(R.id.font_circle_ad);
        mFontCircleH5 = (WebView) view.findViewById(R.id.same_font);
        // The ad request starts before the WebView is configured; its result arrives later through
        // the listener and only touches mCircleAdLayout.
        initCircleAdView(mContext);
        WebSettings webSettings = mFontCircleH5.getSettings();
        // Wide viewport plus overview mode scale the page to the screen width instead of showing
        // it at desktop width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // JavaScript must be on for the remote page to run its scripts; file access is allowed as
        // well.
        webSettings.setJavaScriptEnabled(true);
        mFontCircleH5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the first back press is considered; key repeats from a held key are ignored
                // so one hold does not step back through many pages.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mFontCircleH5 != null && mFontCircleH5.canGoBack()) {
                        mFontCircleH5.goBack();
                        handled = true;
                    }
                }
                // Returning false when there is no history lets the back key fall through to the
                // host activity.
                return handled;
            }
        });
        mFontCircleH5.setWebViewClient(new MyWebViewClient());
        // With no network at creation, the WebView is made INVISIBLE (it keeps its layout space)
        // and the retry button and no-network image are shown instead.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            mFontCircleH5.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            noNet.setVisibility(View.VISIBLE);
        }
    }

    private void initCircleAdView(final Context context) {
        // Full width and automatic height let the ad fill the ad frame's width and size its own
        // height.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mADManager = new NativeExpressAD(context, size, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // An empty or null list is ignored, and any earlier ad view is removed so the
                // frame holds one ad at a time.
                if (adList != null && adList.size() > 0) {
                    if (mCircleAdLayout.getChildCount() > 0) {
                        mCircleAdLayout.removeAllViews();
                    }
                    mCircleAdLayout.addView(adList.get(0));
                    // The ad is rendered only after it is attached to the frame.
                    adList.get(0).render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {


            }

            @Override
            public void onADClosed(NativeExpressADView adView) {


            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {


            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {


            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }


        });
        // Requests a single ad; onADLoaded then shows the first item of the returned list.
        mADManager.loadAD(1);

    }


    @Override
    public int getLayoutId() {
        return R.layout.pagelayout;
    }

    @Override
    public void loadContent() {
        // A URL cached by an earlier fetch is used directly, so the network lookup only happens
        // while the preference is empty.
        font_circle_url = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "fontCircleHttp", "");
        if (!TextUtils.isEmpty(font_circle_url)) {
            mFontCircleH5.loadUrl(font_circle_url);
        } else {
            getDownLinks(new DownLinkCallback() {
                @Override
                public void onDownLinksLoaded(List<DownLink> list) {
                    // Every non-empty field of every record is written to its own preference key.
                    // With several records, later ones overwrite earlier ones.
                    for (DownLink downLink : list) {

                        if (downLink.getUseFontJar() != null && !TextUtils.isEmpty(downLink.getUseFontJar())) {
                            SharedPreferencesUtils.setString(mContext, "fontPlug", downLink.getUseFontJar());
                        }
                        if (downLink.getAlipayHttp() != null && !TextUtils.isEmpty(downLink.getAlipayHttp())) {
                            SharedPreferencesUtils.setString(mContext, "alipayHttp", downLink.getAlipayHttp());
                        }
                        if (downLink.getWechatHttp() != null && !TextUtils.isEmpty(downLink.getWechatHttp())) {
                            SharedPreferencesUtils.setString(mContext, "wechatHttp", downLink.getWechatHttp());
                        }
                        if (downLink.getStarSameH5Url() != null && !TextUtils.isEmpty(downLink.getStarSameH5Url())) {
                            SharedPreferencesUtils.setString(mContext, "starSameHttp", downLink.getStarSameH5Url());
                        }
                        if (downLink.getFontCircleUrl() != null && !TextUtils.isEmpty(downLink.getFontCircleUrl())) {
                            SharedPreferencesUtils.setString(mContext, "fontCircleHttp", downLink.getFontCircleUrl());
                            // keep the url for the retry button
                            font_circle_url = downLink.getFontCircleUrl();
                            // Each record with a circle URL triggers a load. For two such records
                            // A then B, the WebView loads A, then B, and font_circle_url ends as
                            // B.
                            mFontCircleH5.loadUrl(downLink.getFontCircleUrl());
                        }
                        if (downLink.getShareLink() != null && !TextUtils.isEmpty(downLink.getShareLink())) {
                            SharedPreferencesUtils.setString(mContext, "shareLinkHttp", downLink.getShareLink());
                        }
                    }

                }

                @Override
                public void onStatus(int i, String s) {

                }
            });
        }

    }


    @Override
    public void onConnectivityChanged(boolean flag) {
        // The flag is not read: every connectivity change shows the retry view, and only the retry
        // button brings the page back.
        showRushPage();
    }

    private void showRushPage() {
        retryButton.setVisibility(View.VISIBLE);
        mFontCircleH5.setVisibility(View.INVISIBLE);
        noNet.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rushButton) {
            // Without a network the page is left hidden and only a toast is shown; otherwise the
            // progress bar shows until onPageFinished hides it.
            if (!NetUtil.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();
            } else {
                noNet.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mFontCircleH5.setVisibility(View.VISIBLE);
                mFontCircleH5.loadUrl(font_circle_url);
                retryButton.setVisibility(View.INVISIBLE);


            }
        }
    }


    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.font_circle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with onPause so the analytics library can time this page.
        MobclickAgent.onPageStart(getResources().getString(R.string.font_circle));
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.font_circle));
        MobclickAgent.onPause(mContext);

    }

    public class MyWebViewClient extends WebViewClient {
        private String TAG = "net";

        /**
         * Loading the URL into the same view and returning true keeps every link click inside this
         * WebView rather than handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "-MyWebViewClient->onPageStarted()--");
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->onPageFinished()--");
            super.onPageFinished(view, url);
            // Hides the loading indicator that the retry button showed.
            mProgressBar.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors are only logged; the retry view is not shown here.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "-MyWebViewClient->onReceivedError()--" + "\n " +
                    "errorCode=" + errorCode + " \n" +
                    "description=" + description + " \n" +
                    "failingUrl=" + failingUrl
            );
        }
    }
}

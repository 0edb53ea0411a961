/*
 * Shows a web page of font showcases in a WebView and opens a font's detail screen when the page
 * calls back into Java. onViewCreated configures the WebView, maps the back key to in-page
 * history, exposes JavaScriptInterfaces to page scripts and shows a retry screen when offline.
 * fetchData loads the URL cached under starSameHttp. If there is none, it fetches link records
 * through syncProxyUrl, caches every link they carry and loads the page URL from them. A
 * clickToDetail call from the page reads the font record from preferences as JSON or queries it,
 * caches it under the font name and hands it to FontDetail.
 */
package com.briletix.font.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.utils.MyUtil;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.NetUtil;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.util.List;

public class StarSameFragment extends TitleFragment implements NetBroadcastReceiver.NetEvevt, View.OnClickListener {
    private WebView mStarSameH5;
    private Context mContext;
    private InterstitialAD iad;
    /**
     * Shared by the JavaScript callback and both query methods to convert FontTable records to and
     * from the JSON strings cached in preferences under each font name.
     */
    private Gson lcoalGson;
    private ProgressBar mProgressBar;
    private Button rushButton;
    private ImageView noNet;
    /**
     * Created in onViewCreated on the main thread, so anything posted to it from the JavaScript
     * bridge thread runs on the UI thread.
     */
    private Handler handler;
    /**
     * Holds the URL that fetchData read from the starSameHttp preference; the retry button reloads
     * this value.
     */
    String star_same_url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        lcoalGson = new Gson();
        mProgressBar = view.findViewById(R.id.h5_loading);

        rushButton = view.findViewById(R.id.rushButton);
        rushButton.setOnClickListener(this);
        noNet = view.findViewById(R.id.no_net);

        getReturnText().setText(R.string.find);
        mStarSameH5 = view.findViewById(R.id.same_font);
        // 设置缩放
        WebSettings webSettings = mStarSameH5.getSettings();
        // A wide viewport with overview mode lays the page out at its declared viewport width and
        // then zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // android 5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mStarSameH5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // A repeat count of 0 reacts only to the first event of a press, so holding back
                // steps back one page. When there is no in-page history, false is returned and the
                // key goes on to the activity as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mStarSameH5 != null && mStarSameH5.canGoBack()) {
                        mStarSameH5.goBack();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        //为WebView提供接口
        mStarSameH5.addJavascriptInterface(new JavaScriptInterfaces(), "useFontActivity");
        // MyWebViewClient keeps link navigation inside this view and hides the progress bar when a
        // page finishes loading.
        mStarSameH5.setWebViewClient(new MyWebViewClient());
        // Offline at creation time: the page is hidden and the retry button and offline image are
        // shown, the same state that showRushPage sets later.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            mStarSameH5.setVisibility(View.INVISIBLE);
            rushButton.setVisibility(View.VISIBLE);
            noNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        // The empty default makes a missing key fall through to the remote fetch below.
        star_same_url = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "starSameHttp", "");
        if (!TextUtils.isEmpty(star_same_url)) {
            mStarSameH5.loadUrl(star_same_url);
        } else {
            // On success every link record is scanned, and each non-empty field is written to its
            // own preference key. When several records carry the same field, the later record
            // overwrites the earlier one.
            syncProxyUrl(new DownLinkCallback() {
                @Override
                public void onSuccess(List<DownLink> list) {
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
                            // Every record with a page URL triggers a load, so with several such
                            // records the WebView ends up on the last one.
                            mStarSameH5.loadUrl(downLink.getStarSameH5Url());
                        }
                        if (downLink.getFontCircleUrl() != null && !TextUtils.isEmpty(downLink.getFontCircleUrl())) {
                            SharedPreferencesUtils.setString(mContext, "fontCircleHttp", downLink.getFontCircleUrl());
                        }
                        if (downLink.getShareLink() != null && !TextUtils.isEmpty(downLink.getShareLink())) {
                            SharedPreferencesUtils.setString(mContext, "shareLinkHttp", downLink.getShareLink());
                        }
                    }
                }

                // A failed fetch is ignored: no preference is written and no page is loaded.
                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    //处理无网络
    @Override
    public void onNetChange(boolean netWorkState) {
        // Only a loss of connectivity is handled here. When the network returns, the retry screen
        // stays until the button is pressed.
        if (!netWorkState) {
            showRushPage();
        }
    }

    private void showRushPage() {
        rushButton.setVisibility(View.VISIBLE);
        mStarSameH5.setVisibility(View.INVISIBLE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rushButton) {
            // While still offline, a toast is shown and the retry screen is left as it is.
            if (!NetUtil.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                return;
            }
            noNet.setVisibility(View.INVISIBLE);
            // The progress bar shown here is hidden again in MyWebViewClient.onPageFinished.
            mProgressBar.setVisibility(View.VISIBLE);
            mStarSameH5.setVisibility(View.VISIBLE);
            mStarSameH5.loadUrl(star_same_url);
            rushButton.setVisibility(View.INVISIBLE);
        }

    }

    public class MyWebViewClient extends WebViewClient {

        // WebView再点击加载一个网页的时候，代理执行shouldOverrideUrlLoading方法
        private String TAG = "net";

        @Override
        //  重写此方法表明点击网页里面的链接在当前的webview里跳转
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            // Loading the URL in the same view and returning true keeps each clicked link inside
            // this WebView, where it becomes part of the history the back key walks.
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
            // Hides the bar that the retry button showed, once any page load finishes.
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "-MyWebViewClient->onReceivedError()--" + "\n" + " errorCode=" + errorCode +
                      " \n" + "description=" + description + " \n" + "failingUrl=" + failingUrl);

        }
    }

    //实现js与java的交互，将对象映射到js,供js调用
    class JavaScriptInterfaces {
        /**
         * Called by page script on a bridge thread with the record's object id and the font name.
         * It starts a refresh query and then reads the cache at once. A cached record opens the
         * detail screen immediately, while the refresh only updates the cache for later clicks.
         * Without a cached record, a second query runs, and that query opens the detail screen
         * when it succeeds.
         */
        @JavascriptInterface
        public void clickToDetail(String findId, final String fontName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // The query finishes asynchronously, so the cache read that follows sees only what
            // earlier calls stored.
            searchFontTable(findId, fontName);
            String string = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), fontName);
            if (!TextUtils.isEmpty(string)) {
                FontTable element = lcoalGson.fromJson(string, new TypeToken<FontTable>() {
                }.getType());
                toFodetail(element);
            } else {
                FirstsearchFontTable(findId, fontName);
            }
        }
    }

    /**
     * The listener shows the interstitial as soon as one is received; a failed fetch is only
     * logged.
     */
    private void showStarSameTableAd() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO", String.format("LoadInterstitialAd Fail, error code: " + "%d, error msg: %s",
                                                 error.getErrorCode(), error.getErrorMsg()
                        ));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                iad.show();
            }
        });
        iad.loadAD();
    }

    /**
     * Created on first use and reused after that.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(getActivity(), "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        }
        return iad;
    }

    /**
     * Fetches the record by object id and caches it as JSON under fontName without opening
     * anything. Errors are only logged, and a null id starts no query.
     */
    private void searchFontTable(String srarchUrl, final String fontName) {
        final BmobQuery bmobQuery = new BmobQuery<FontTable>();

        // Pulls the like pointers two levels deep: likeOne to likeThree, and the same three on
        // each of them, which gives 3 + 9 = 12 include paths.
        bmobQuery.include(
                "likeOne,likeTwo,likeThree" +
                ",likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree" +
                ",likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree" +
                ",likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree"
        );
        if (srarchUrl != null) {
            bmobQuery.getObject(srarchUrl,
                                new QueryListener<FontTable>() {
                                    @Override
                                    public void done(FontTable fontTable, BmobException e) {
                                        if (e == null) {
                                            if (fontTable != null) {
                                                String fontTableJsonStr = lcoalGson.toJson(fontTable);
                                                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), fontName,
                                                                                 fontTableJsonStr
                                                );
                                            }
                                        } else {
                                            Log.i("bomb", "查询失败==" + e.toString());
                                        }
                                    }
                                }
            );
        }
    }

    /**
     * Same query and caching as searchFontTable, but success also opens the detail screen and an
     * error shows a toast. An error-free null result does nothing.
     */
    private void FirstsearchFontTable(String srarchUrl, final String fontName) {
        final BmobQuery bmobQuery = new BmobQuery<FontTable>();
        bmobQuery.include("likeOne,likeTwo,likeThree" +
                          ",likeOne.likeOne,likeOne.likeTwo,likeOne.likeThree" +
                          ",likeTwo.likeOne,likeTwo.likeTwo,likeTwo.likeThree" +
                          ",likeThree.likeOne,likeThree.likeTwo,likeThree.likeThree"
        );

        if (srarchUrl != null) {
            bmobQuery.getObject(srarchUrl,
                                new QueryListener<FontTable>() {
                                    @Override
                                    public void done(FontTable fontTable, BmobException e) {
                                        if (e == null) {
                                            if (fontTable != null) {
                                                String fontTableJsonStr = lcoalGson.toJson(fontTable);
                                                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), fontName,
                                                                                 fontTableJsonStr
                                                );
                                                toFodetail(fontTable);
                                            }
                                        } else {
                                            Toast.makeText(mContext,R.string.no_found_try_agin,Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
            );
        }
    }

    private void toFodetail(FontTable fontTable) {
        // Reports the font name to the analytics helper before starting FontDetail.
        MobclickAgentUtil.starSameFontCalculation(mContext, fontTable.getFontName());
        Intent intent = new Intent(mContext, FontDetail.class);
        Bundle bundle = new Bundle();
        // FontDetail receives MyUtil.setFile's result under the "tag" key, not the FontTable
        // itself.
        bundle.putSerializable("tag", MyUtil.setFile(fontTable));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same star_same string as the
        // page name, so the recorded span matches the time the fragment is resumed.
        MobclickAgent.onPageStart(getResources().getString(R.string.star_same));
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.star_same));
        MobclickAgent.onPause(mContext);
    }

    @Override
    public int bindView() {
        return R.layout.pagelayout;
    }
}

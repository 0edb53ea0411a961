/*
 * Shows a splash ad over a placeholder image and then opens MainActivity. onViewCreated finds the
 * skip label, the ad container and the placeholder, then builds the SplashAD with this fragment as
 * its listener. From then on the SDK drives the flow through the callbacks below. Showing the ad
 * hides the placeholder and each tick refreshes the skip countdown. Both a dismissed ad and a
 * failed fetch lead to next().
 */
package com.briletix.font.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.briletix.font.R;
import com.briletix.font.activity.MainActivity;
import com.briletix.font.util.Logger;

public class SplashFragment extends Fragment implements SplashADListener {

    /**
     * Format for the skip label; %d receives the whole seconds left, as rounded in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    private Context mContext;
    private SplashAD splashAD;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private Handler mHandler;

    {
        mHandler = new Handler();
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_splash, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        skipView = view.findViewById(R.id.skip_view);
        container = view.findViewById(R.id.splash_container);
        splashHolder = view.findViewById(R.id.splash_holder);

        // The SplashAD is only constructed here; after that this fragment reacts to it through the
        // listener methods alone.
        fetchSplashAD(getActivity(), container, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener
            adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 倒计时结束或被关闭
     */
    @Override
    public void onADDismissed() {
        Logger.logMessage("onADDismissed");
        // A dismissed ad and a failed fetch both end in next(), so either way the user reaches the
        // same screen.
        next();
    }

    /**
     * 广告拉取失败
     */
    @Override
    public void onNoAD(AdError error) {
        Logger.logMessage("onNoADadError===" + error.getErrorMsg());
        next();
    }

    /**
     * 广告展示
     */
    @Override
    public void onADPresent() {
        Logger.logMessage("onADPresent");
        // The ad now covers the container, so the placeholder is hidden. INVISIBLE keeps its space
        // in the layout.
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClicked() {
        Logger.logMessage("onADClicked");
    }

    /**
     * 广告倒计时
     * millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Logger.logMessage("onADTick");
        // Rounds to the nearest second: 2499 ms becomes 2.499f and shows 2, while 2500 ms rounds
        // up to 3.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    private void next() {
        // Starts MainActivity from the context captured in onAttach and then finishes the host
        // activity, so the splash is not kept on the back stack.
        mContext.startActivity(new android.content.Intent(mContext, MainActivity.class));
        getActivity().finish();
    }
}

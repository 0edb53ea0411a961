/*
 * Base for fragments that load lazily: loadContent runs only once the activity is created and the
 * fragment is visible, triggered by whichever of onActivityCreated and setUserVisibleHint comes
 * second, and only once unless loadIfReady is forced. The root view is inflated once and reused,
 * and the title bar gets a status-bar-height spacer the first time. The string constants are
 * preference keys under which subclasses store the links fetched through getDownLinks.
 */
package com.briletix.font.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.DownLink;
import com.briletix.font.callback.DownLinkCallback;

public abstract class BaseFragment3 extends BaseFragment {
    public static final String STAR_SAME_HTTP_KEY = "starSameHttp";
    public static final String CIRCLE_HTTP_KEY = "fontCircleHttp";
    public static final String WECHAT_HTTP_KEY = "wechatHttp";
    public static final String ALIPAY_HTTP_KEY = "alipayHttp";
    public static final String SHARE_LINK_HTTP_KEY = "shareLinkHttp";
    public static final String FONT_PLUG_KEY = "fontPlug";

    /**
     * Set in onActivityCreated and never cleared, so it also marks a reused root view that already
     * holds the status bar spacer.
     */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean isLoaded;

    public abstract int getLayoutId();

    public abstract void loadContent();

    private View rootView;
    private TextView returnText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the first inflated view means a later onCreateView returns that same view
        // instead of a fresh one.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A spacer the height of the status bar goes first in the title bar, so the title sits
        // below the status bar. A reused root view already has it.
        if (!isViewCreated) {
            LinearLayout titleBarLayout = view.findViewById(R.id.title_bar);
            LinearLayout statusBarView = new LinearLayout(getActivity());
            statusBarView.setBackground(getResources().getDrawable(R.color.main_yellow));
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            titleBarLayout.addView(statusBarView, 0);
        }
        returnText = view.findViewById(R.id.return_text);

    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the platform's own status bar dimension; if the identifier is not found the height
        // stays 0 and the spacer takes no room.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public TextView getReturnText() {
        return returnText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoad();
    }

    public boolean tryLoad() {
        return loadIfReady(false);
    }

    /**
     * Returns true only when loadContent actually ran. With force set, a fragment that already
     * loaded loads again, but still only while visible and created; for example
     * setUserVisibleHint(true) before onActivityCreated returns false, and the load then happens
     * in onActivityCreated.
     */
    public boolean loadIfReady(boolean force) {
        if (isVisibleToUser && isViewCreated) {
            if (!isLoaded || force) {
                loadContent();
                isLoaded = true;
                return true;
            }
        }
        return false;
    }

    public void getDownLinks(DownLinkCallback getDownLinksCallback) {
        DownLink downLink = new DownLink();
        downLink.getDownLink(getDownLinksCallback);
    }


}

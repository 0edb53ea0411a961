/*
 * Base fragment for screens with a shared title bar: subclasses give the layout id through
 * bindView and load their content in fetchData. The inflated view is cached on the instance and
 * returned again on later onCreateView calls. onViewCreated adds a status-bar-height spacer on the
 * first pass and wires the avatar button, which opens the user page or login depending on login
 * state, and the search button. fetchData runs once both setUserVisibleHint(true) and
 * onActivityCreated have happened, in either order, and again only when prepareFetchData(true) is
 * called.
 */
package com.briletix.font.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.activity.LoginActivity;
import com.briletix.font.activity.SearchActivity;
import com.briletix.font.activity.UserActivity;
import com.briletix.font.bean.DownLink;
import com.briletix.font.callback.DownLinkCallback;
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.manager.UserManager;

public abstract class TitleFragment extends Fragment {

    protected boolean isVisibleToUser;// 标志Fragment是否对用户可见
    protected boolean isViewInitiated;// 标志Fragment布局是否初始化完成
    protected boolean isDataInitiated;// 标志Fragment数据是否初始化完成
    /**
     * Kept across onCreateView calls so a recreated view hierarchy reuses the same inflated
     * layout.
     */
    private View view;

    
    private TextView mReturnText; // 返回键
    private ImageButton mSearch;//搜索
    private CircularImage mUser;

    public static final String WECHAT_HTTP = "wechatHttp";
    public static final String SHARELINK_HTTP = "shareLinkHttp";
    public static final String ALIPAY_HTTP = "alipayHttp";
    public static final String STARSAME_HTTP = "starSameHttp";
    public static final String FONTCIRCLE_HTTP = "fontCircleHttp";
    public static final String PLUG_URL = "fontPlug";
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Because of the cache, bindView is called and inflated only on the first onCreateView of
        // this instance.
        if (view == null) {
            view = inflater.inflate(bindView(), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 在标题栏顶部插入与状态栏等高的占位条
        // The spacer goes in at index 0 so it sits above the title content. Its height matches the
        // status bar. A reused view already has it.
        if (!isViewInitiated) {
            LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
            LinearLayout statusBarView = new LinearLayout(getActivity());
            // Reading a color resource through getDrawable yields a plain solid-color drawable for
            // the spacer.
            statusBarView.setBackground(this.getResources().getDrawable(R.color.main_yellow));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setLayoutParams(layoutParams);
            titleBar.addView(statusBarView, 0);
        }


        // These lookups and listeners are set again on every onViewCreated; with the cached view
        // they land on the same widgets.
        mReturnText = (TextView) view.findViewById(R.id.return_text);
        mUser = (CircularImage)view.findViewById(R.id.user);
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgentUtil.leftViewCounts(getContext());
                Intent i = new Intent();
                // Both targets start with request code 1, so their results return to this
                // fragment's onActivityResult.
                if(UserManager.getInstance().isLogin()){
                    i.setClass(getContext(), UserActivity.class);
                    startActivityForResult(i, 1);
                }else{
                    i.setClass(getContext(), LoginActivity.class);
                    startActivityForResult(i, 1);
                }
            }
        });
        mSearch = (ImageButton) view.findViewById(R.id.search_main);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // The height is looked up by name in the platform's dimen resources; if the id is not
        // found, 0 is returned and the spacer takes no space.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 返回布局资源ID
     */
    public abstract int bindView();

    public TextView getReturnText() {
        return mReturnText;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, then tries loading in case the fragment was already marked
        // visible.
        isViewInitiated = true;
        prepareFetchData();
    }

    /**
     * 获取下载链接
     */
    public void syncProxyUrl(DownLinkCallback callback) {
        // The result goes to the caller's callback; nothing is stored in this fragment.
        new DownLink().getDownLink(callback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May arrive before onActivityCreated; prepareFetchData then returns false, and the later
        // onActivityCreated call does the load.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // Example: visible true, view ready true and data not yet loaded leads to fetchData and
        // returns true; later calls return false unless forceUpdate is true. Hiding the fragment
        // does not clear isDataInitiated.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            // Set after fetchData returns, so a later call without forceUpdate does not repeat the
            // load.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    public abstract void fetchData();

}

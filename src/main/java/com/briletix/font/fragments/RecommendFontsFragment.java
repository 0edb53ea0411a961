/*
 * Drives the online-font home screen: a two-column RecyclerView built from banner, company,
 * recommended-font and paged all-font sections, plus a left drawer menu, pull-to-refresh and
 * scroll-triggered paging. onCreateView builds the adapter, adds the first three sections and
 * starts their fetches, whose results reach MyHandler as Messages; the paged section is added only
 * when its first page arrives. onViewCreated then wires the drawer, syncs the avatar and starts
 * two update checks. The logged-in user's avatar URL and nickname are copied into fields that the
 * server-side UserInfo lookup, save and update read, and matched records are cached as JSON under
 * the userInfo preference.
 */
package com.briletix.font.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;
import cn.bmob.v3.update.UpdateResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galtenor.lbsdk.IQueryUpdateCallback;
import com.galtenor.lbsdk.LebianSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.activity.CanNotChangeActivity;
import com.briletix.font.activity.CollectionFontActivity;
import com.briletix.font.activity.CommonProblemActivity;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.activity.LoginActivity;
import com.briletix.font.activity.MoreCompanyActivity;
import com.briletix.font.activity.MyCommentAcitity;
import com.briletix.font.activity.SearchActivity;
import com.briletix.font.activity.SettingActivity;
import com.briletix.font.activity.StatementActivity;
import com.briletix.font.activity.UserActivity;
import com.briletix.font.adapter.LeftListAdapter;
import com.briletix.font.adstractClass.EndLessOnScrollListener;
import com.briletix.font.bean.Banner;
import com.briletix.font.bean.LeftContentModel;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.callback.FindBannerCallback;
import com.briletix.font.fragments.sectioned.HomeRecommendAllSection;
import com.briletix.font.fragments.sectioned.HomeRecommendBannerSection;
import com.briletix.font.fragments.sectioned.HomeRecommendCompanySection;
import com.briletix.font.fragments.sectioned.HomeRecommendFontsSection;
import com.briletix.font.fragments.sectioned.SectionedRecyclerViewAdapter;
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.utils.MyUtil;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.callback.FindCompanyBeansCallback;
import com.briletix.model.fonts.callback.FindFontsCallback;
import com.briletix.model.fonts.manager.UserManager;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：联网字体首页
 */
public class RecommendFontsFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Message codes for MyHandler: a positive code carries a fetched list in obj, and the negative
     * code of the same size reports that fetch's failure with no payload.
     */
    private static final int UPDATE_BANNER_DATA_WHAT = 1;
    private static final int UPDATE_COMPANY_DATA_WHAT = 2;
    private static final int UPDATE_RECOMMEND_FOBTS_DATA_WHAT = 3;
    private static final int UPDATE_BANNER_DATA_FAIL_WHAT = -1;
    private static final int UPDATE_COMPANY_DATA_FAIL_WHAT = -2;
    private static final int UPDATE_RECOMMEND_FOBTS_DATA_FAIL_WHAT = -3;

    /**
     * Inflated once and kept, so a second onCreateView reuses the same view tree but still
     * rebuilds the adapter and sections on it.
     */
    private View mView;
    private MyHandler mHandler;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLeftLayout;//抽屉部分布局
    private CircularImage mUser, mLeftUser;
    private Context mContext;
    /**
     * Shared by the onClick cases, each of which resets its target class with setClass before
     * starting it.
     */
    private Intent mIntent;
    private EnterMainFragment mEnterMainFragment;
    private RecyclerView mRecyclerView;
    private SectionedRecyclerViewAdapter mSectionedAdapter;// 解决不同类型的RecyclerView布局
    private HomeRecommendBannerSection mHomeRecommendBannerSection;
    private HomeRecommendCompanySection mHomeRecommendCompanySection;
    private HomeRecommendFontsSection mHomeRecommendFontsSection;
    private HomeRecommendAllSection mHomeRecommendAllSection;
    private FontTable mFontTable;
    private SwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新&上拉加载更多
    /**
     * Guards load-more so only one page request is in flight; onRefresh also reads it to refuse a
     * refresh while a page is loading.
     */
    private boolean mIsLoadingMore; // 是否正在加载更多的标志
    private boolean mIsRefrehing; // 是否正在下拉刷新
    /**
     * Set once a page comes back with fewer than 10 items; while true, onLoadMore returns at once,
     * and only a non-empty refresh clears it.
     */
    private boolean mHasLoadAll; // 是否已经加载全部
    /**
     * Number of the next page to ask for when scrolling: page 0 is fetched by initAllFonts and
     * onRefresh, so paging starts from 1, and onRefresh sets it back to 1.
     */
    private int mCurrentPage = 1; // 当前页数

    //side_slip_view 左边侧滑view
    private ListView mLeftListView;
    private LeftListAdapter mLeftListAdapter;
    private List<LeftContentModel> mLeftDataList;
    /**
     * Copied from the current user in resushImage and read later by the asynchronous UserInfo
     * query, save and update callbacks, so those use whatever values were set last.
     */
    private String headUrl,userName;
    /**
     * Object id of the last UserInfo record matched in checkUserIsAt, passed on to updataUserInfo.
     */
    private String objectId;

    private String mShareLink;
    private BannerView mBannerView;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.cloud_font);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole fragment; onCreateView casts it to Activity, so the host must be an
        // Activity or that cast throws.
        mContext = context;
    }

    /**
     * Lets the host switch to the local-font page; the drawer's item 2 calls it, so it must be set
     * before that item is tapped.
     */
    public void setEnterMainFragment(EnterMainFragment enterMainFragment) {
        mEnterMainFragment = enterMainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_recmend_layout, null);
        }
        // The Handler is built on the thread running onCreateView, so every section update it
        // performs runs there; it holds the Activity only weakly and drops messages once that is
        // gone.
        mHandler = new MyHandler((Activity)mContext);
        // The adapter must exist before the init calls below, since each one adds its section to
        // it; the sections appear in the order banner, company, recommended fonts, with the paged
        // section added later from its callback.
        initRecycleView(mView);
        initBannerData();
        initCompanyData();
        initRecommendData();
        initAllFonts();
        mSectionedAdapter.notifyDataSetChanged();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mIntent = new Intent();
        // The share link comes from preferences under shareLinkHttp, falling back to a built-in
        // default; drawer item 7 passes it to MyUtil.shareApk.
        mShareLink = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "shareLinkHttp", "http://203.0.113.10/fontswitch/shareBrowser.html");
        initDrawData(mView);
        // resushImage needs mLeftUser, which initDrawData has just looked up, so this order
        // matters; before it the null check in resushImage makes it do nothing.
        resushImage();
        checkVersion();
        lbCheckVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both avatars each time the page returns, which also runs checkLoginInfoIsHave
        // for a logged-in user.
        resushPic();
        // Page start here is paired with page end in onPause under the same string, so the
        // statistics measure time on this page.
        MobclickAgent.onPageStart(getResources().getString(R.string.online_font)); // 统计页面
        MobclickAgent.onResume(mContext); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.online_font));
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever the request or result code, triggers an avatar re-sync,
        // which covers coming back from the login or user screen.
        resushImage();
    }

    //初始化抽屉界面
    private void initDrawData(View view) {
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
        //抽屉
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels is applied to the DrawerLayout's own layout params, so the
        // drawer container spans the full display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams layoutParams = mDrawerLayout.getLayoutParams();
        layoutParams.width = width;//把左侧抽屉的宽度改成整个屏幕的宽度
        layoutParams.height = height;
        mDrawerLayout.setLayoutParams(layoutParams);

        mLeftLayout = (LinearLayout) view.findViewById(R.id.left);
        mLeftLayout.setOnClickListener(this);

        //抽屉的左边菜单项
        initLeftData();
        mLeftUser = (CircularImage) view.findViewById(R.id.left_user);
        mLeftUser.setOnClickListener(this);
        mLeftListView = (ListView) view.findViewById(R.id.left_listview);
        mLeftListAdapter = new LeftListAdapter(mContext, mLeftDataList);
        mLeftListView.setAdapter(mLeftListAdapter);
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch is on the adapter's item id, so these cases only reach the right
                // screens while LeftListAdapter returns the numbers set in initLeftData as ids;
                // any other id does nothing but close the drawer.
                switch ((int) id) {
                    case 1:
                        startActivity(new Intent(mContext, CollectionFontActivity.class));
                        break;
                    case 2:
                        mEnterMainFragment.gotoLcoalframent();
                        break;
                    case 3:
                        startActivity(new Intent(mContext, MyCommentAcitity.class));
                        break;
                    case 4:
                        startActivity(new Intent(mContext, FaqActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(mContext, CommonProblemActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(mContext, SettingActivity.class));
                        break;
                    case 7:
                        MyUtil.shareApk(mContext, mShareLink, getResources().getString(R.string.app_name), getString(R.string.share_link_content), getActivity());
                        break;
                    case 8:
                        showUploadTipDialog(mContext);
                        break;
                    case 9:
                        startActivity(new Intent(mContext, StatementActivity.class));
                        break;
                }
                // Runs after every item, including ones that open a dialog or another page.
                mDrawerLayout.closeDrawer(Gravity.LEFT);//关闭抽屉
            }
        });
    }

    // 初始化左边侧边栏Item
    private void initLeftData() {
        // The third value of each entry, 1 to 9, is the number the drawer's click switch matches
        // against; the order here is also the order shown.
        mLeftDataList = new ArrayList<LeftContentModel>();
        mLeftDataList.add(new LeftContentModel(R.mipmap.collection_left, getString(R.string.my_collection), 1));
        mLeftDataList.add(new LeftContentModel(R.mipmap.down_font_left, getString(R.string.my_download_font), 2));
        mLeftDataList.add(new LeftContentModel(R.mipmap.comment_left, getString(R.string.my_comment), 3));
        mLeftDataList.add(new LeftContentModel(R.mipmap.faq_left, getString(R.string.use_explain), 4));
        mLeftDataList.add(new LeftContentModel(R.mipmap.question_left, getString(R.string.common_problem), 5));
        mLeftDataList.add(new LeftContentModel(R.mipmap.setting_left, getString(R.string.setting), 6));
        mLeftDataList.add(new LeftContentModel(R.mipmap.share_left, getString(R.string.share_left), 7));
        mLeftDataList.add(new LeftContentModel(R.mipmap.upload_pressed, getString(R.string.upload_font), 8));
        mLeftDataList.add(new LeftContentModel(R.mipmap.excuse, getString(R.string.copyright_tatement), 9));
    }

    // 初始化Recycler及其Adapter
    public void  initRecycleView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A fresh adapter on every call, so sections added to a previous adapter are not carried
        // over.
        mSectionedAdapter = new SectionedRecyclerViewAdapter();
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        // 查找子项在该位置所占据的空间数，也就是跨距数。
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 视图类型为0或1的占两格，其他的占一格
                int sectionItemViewType = mSectionedAdapter.getSectionItemViewType(position);
                if (sectionItemViewType != 0 && sectionItemViewType != 1) {
                    return 1;
                }
                return 2;
            }
        });
        // Fixed size tells RecyclerView that content changes do not alter its own size, so it can
        // skip a full relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mSectionedAdapter);

        // 滑动底部监听
        mRecyclerView.addOnScrollListener(new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                // 如果在加载更多, or every page is already shown
                if (mIsLoadingMore || mHasLoadAll) {
                    return;
                }
                //前提条件是已经有数据了
                if (mHomeRecommendAllSection == null) {
                    return;
                }
                mIsLoadingMore = true; // 设置正在加载
                mHomeRecommendAllSection.showFootView(true); // 显示底部
                // Nested scrolling is turned off while the page loads and turned back on in both
                // callbacks, so a success or a failure each restore it.
                mRecyclerView.setNestedScrollingEnabled(false);
                mFontTable.getPageFont(mCurrentPage, new FindFontsCallback() {
                    @Override
                    public void onSuccess(List list) {
                        // Pages are assumed to hold 10 items. A full page means more may follow,
                        // so mCurrentPage advances. For example, 7 items are appended and mark the
                        // end. 0 items only mark the end. Only a full page advances the counter,
                        // and after a short or empty page no more pages are asked for until a
                        // refresh.
                        if (list.size() == 10) { // 说明并未加载完，最后一次加载完才是0
                            mHasLoadAll = false;
                            mHomeRecommendAllSection.updatePageFonts(list);
                        } else if (list.size() > 0){ // 表示加载完了
                            mHasLoadAll = true;
                            mHomeRecommendAllSection.updatePageFonts(list);
                        } else{
                            mHasLoadAll = true;
                        }
                        if (!mHasLoadAll) { // 还没加载完，就继续加载
                            mCurrentPage++;
                        }
                        mIsLoadingMore = false;
                        mHomeRecommendAllSection.showFootView(false);
                        mRecyclerView.setNestedScrollingEnabled(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // A failure leaves mCurrentPage and mHasLoadAll as they were, so the next
                        // scroll to the bottom asks for the same page again.
                        mIsLoadingMore = false;
                        mHomeRecommendAllSection.showFootView(false);
                        mRecyclerView.setNestedScrollingEnabled(true);
                    }
                });

            }
        });
        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Colors for the refresh spinner come from the gplus_colors array resource.
        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getIntArray(R.array.gplus_colors));
    }

    public void initBannerData() {
        // The banner section gets this fragment as well as the context; the section is added at
        // once and filled later through MyHandler.
        mHomeRecommendBannerSection = new HomeRecommendBannerSection(this, mContext);
        mSectionedAdapter.addSection(mHomeRecommendBannerSection);
        Banner banner = new Banner();
        // Both callbacks only post a Message; the section is touched in MyHandler, not here.
        banner.getAllBanner(new FindBannerCallback() {
            @Override
            public void onSuccess(List<Banner> banners) {
                Message m =  new Message();
                m.obj = banners;
                m.what = UPDATE_BANNER_DATA_WHAT;
                mHandler.sendMessage(m);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Message m =  new Message();
                m.what = UPDATE_BANNER_DATA_FAIL_WHAT;
                mHandler.sendMessage(m);
            }
           
        });
    }

    public void initCompanyData() {
        mHomeRecommendCompanySection = new HomeRecommendCompanySection(mContext);
        mSectionedAdapter.addSection(mHomeRecommendCompanySection);
        CompanyBean companyBean = new CompanyBean();
        // Success posts the company list and failure posts the failure code; the section is
        // updated from MyHandler.
        companyBean.getAllCompanyInfo(new FindCompanyBeansCallback<CompanyBean>() {

            @Override
            public void onSuccess(List<CompanyBean> companies) {
                Message m =  new Message();
                m.obj = companies;
                m.what = UPDATE_COMPANY_DATA_WHAT;
                mHandler.sendMessage(m);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Message m =  new Message();
                m.what = UPDATE_COMPANY_DATA_FAIL_WHAT;
                mHandler.sendMessage(m);
            }

        }, mContext);
    }

    /**
     * 获取全部推荐列表
     */
    private void initRecommendData() {
        mHomeRecommendFontsSection = new HomeRecommendFontsSection(mContext);
        mSectionedAdapter.addSection(mHomeRecommendFontsSection);
        RecomendFont fonts = new RecomendFont();
        fonts.getAllRecomendFont(new FindFontsCallback() {
            @Override
            public void onSuccess(List list) {
                // An empty or null list posts no message at all, so the section keeps whatever it
                // showed before; only a failure posts the failure code.
                if (list != null && list.size() > 0) {
                    Message m =  new Message();
                    m.obj = list;
                    m.what = UPDATE_RECOMMEND_FOBTS_DATA_WHAT;
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Message m =  new Message();
                m.what = UPDATE_RECOMMEND_FOBTS_DATA_FAIL_WHAT;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * 加载分页数据
     */
    private void initAllFonts(){
        mFontTable = new FontTable();
        // Page 0 is fetched directly here; on success with items the paged section is created with
        // them and added after the three others, and on failure or no items no section is added,
        // leaving onRefresh to create it later.
        mFontTable.getPageFont(0, new FindFontsCallback() {
            @Override
            public void onSuccess(List list) {
                if (list != null && list.size() > 0) {
                    mHomeRecommendAllSection = new HomeRecommendAllSection(mContext, list);
                    mSectionedAdapter.addSection(mHomeRecommendAllSection);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the drawer and records a statistics count for it.
            case R.id.user:
                MobclickAgentUtil.leftViewCounts(mContext);
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.search_main:
                mIntent.setClass(mContext, SearchActivity.class);
                startActivity(mIntent);
                break;
            case R.id.left_user:
                // Logged-in users go to their profile, others to login; both start for result with
                // request code 1, and onActivityResult re-syncs the avatar on return.
                if (UserManager.getInstance().isLogin()) {
                    mIntent.setClass(mContext, UserActivity.class);
                    startActivityForResult(mIntent, 1);
                } else {
                    mIntent.setClass(mContext, LoginActivity.class);
                    startActivityForResult(mIntent, 1);
                }
                break;
            case R.id.left:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.more_company:
                mIntent.setClass(mContext, MoreCompanyActivity.class);
                startActivity(mIntent);
                break;
            case R.id.click_me:
                mIntent.setClass(mContext, CanNotChangeActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    public void showUploadTipDialog(Context context) {
        // Builds a one-button dialog with the upload tip text and a banner ad view above it; the
        // ad starts loading before the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.title));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(params);
        BannerView banner = getBanner();
        relativeLayout.addView(banner);
        banner.loadAD();

        builder.setView(relativeLayout);
        builder.setMessage(context.getResources().getString(R.string.upload_font_tip));
        // The button's listener is empty, so tapping it only closes the dialog.
        builder.setNegativeButton(context.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private BannerView getBanner() {
        // Each call creates a new banner view and replaces mBannerView, so only the latest one is
        // kept in the field.
        mBannerView = new BannerView(getActivity(), ADSize.BANNER, "params_appid", "BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // Both listener methods only log; a missing ad leaves the dialog without one but
                // does not stop it.
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        return mBannerView;
    }

    /**
     * 同步登录图像
     */
    public void resushImage() {
        // With a user and the drawer avatar present, the avatar is loaded and the profile sync
        // runs; with no user the placeholder is shown and the cached userInfo is set to an empty
        // string, which makes checkLoginInfoIsHave do nothing.
        User user = UserManager.getInstance().getCurrentUser();
        if (mLeftUser != null) {
            if (user != null) {
                // These fields are read later by checkUserIsAt, saveUser and updataUserInfo, so
                // they must be set before tocheckUserInfo starts the query.
                headUrl = user.getHeadUrl();
                userName = user.getNickName();
                if (TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(userName)){
                    User cUser = UserManager.getInstance().getCurrentUser();
                    headUrl = cUser.getHeadUrl();
                    userName = cUser.getNickName();
                }
                // Glide caches the image on disk, loads a half-size thumbnail first, scales to 300
                // by 300 pixels and falls back to the launcher icon on error.
                Glide.with(mContext).load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mLeftUser);
                //       登录了则判断是否上传了bmob,如果有则不做，否则则上传数据
                tocheckUserInfo();
                checkLoginInfoIsHave();
            } else {
                mLeftUser.setImageResource(R.drawable.setting_user_press);
                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", "");
            }
        }
    }

    private void tocheckUserInfo() {
        // A stored QQ openID takes priority; only when it is empty is the WeChat openid from the
        // stored access-token JSON used, and with neither nothing is queried.
        String openID = SharedPreferencesUtils.getString(mContext, "openID");
        String wxTokenString = SharedPreferencesUtils.getString(mContext, "weixin_access_token");
        Gson gson = new Gson();
        // Gson returns null for a missing JSON string, which is why the openid is read only when
        // the parsed object is non-null.
        WXAccessTokenInfo mWeiWeiAccessTokenInfo = gson.fromJson(wxTokenString, WXAccessTokenInfo.class);
        String wxToken = null;
        if(mWeiWeiAccessTokenInfo != null){  wxToken = mWeiWeiAccessTokenInfo.getOpenid(); }
        if(!TextUtils.isEmpty(openID)){
            // 说明使用登录的qq
            checkUserIsAt("qq",openID);
        }else if(!TextUtils.isEmpty(wxToken)){
            // 说明使用微信登录
            checkUserIsAt("wx",wxToken);
        }
    }

    /**
     * Looks up UserInfo records by qqId for mode qq or by wechatId for mode wx; no match creates a
     * record through saveUser, while matches get the current name and avatar URL written locally
     * and then pushed to the server.
     */
    private void checkUserIsAt(final String loginMode, final String loginID) {
        BmobQuery<UserInfo> eq = new BmobQuery<>();
        if(loginMode.equals("qq")){
            eq.addWhereEqualTo("qqId",loginID);
        }else if(loginMode.equals("wx")){
            eq.addWhereEqualTo("wechatId",loginID);
        }
        eq.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> object, BmobException e) {
                if(e==null){
                    if(object.size() == 0){
                        saveUser(loginMode,loginID); //  保存
                    }else{
                        // Each match overwrites objectId and the userInfo preference, so with
                        // several matches the last one returned is the one kept and updated.
                        for (UserInfo userInfo : object) {
                            objectId = userInfo.getObjectId(); //获取该用户信息的id
                            if(!TextUtils.isEmpty(userName)){
                                userInfo.setUserName(userName);
                            }
                            if(!TextUtils.isEmpty(headUrl)) {
                                userInfo.setHeadUrl(headUrl);
                            }
                            Gson gson = new Gson();
                            String userInfoJson = gson.toJson(userInfo);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(),"userInfo",userInfoJson);
                            //这样就保存了当前的用户信息到本地中
                        }
                        if(!TextUtils.isEmpty(objectId)) {
                            // 将当前的头像地址与名字更新到服务器
                            updataUserInfo(objectId,headUrl,userName);
                        }

                    }
                }else{
                    // The next start queries again.
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    //更新服务器数据
    private void updataUserInfo(String object, String headUrl, String userName) {
        // Only non-empty values are put on a fresh UserInfo before updating the record with the
        // given object id; with both empty no request is sent.
        if(!TextUtils.isEmpty(headUrl) || !TextUtils.isEmpty(userName)){
            UserInfo userInfo = new UserInfo();
            if(!TextUtils.isEmpty(headUrl)) {
                userInfo.setHeadUrl(headUrl);
            }
            if (!TextUtils.isEmpty(userName)) {
                userInfo.setUserName(userName);
            }
            // The result is only logged; a failed update is not retried here.
            userInfo.update(object, new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if(e==null){
                        Log.i("bmob","更新成功");
                    }else{
                        Log.i("bmob","更新失败："+e.getMessage()+","+e.getErrorCode());
                    }
                }
            });
        }
    }

    /**
     * 同步头像
     */
    public void resushPic() {
        User user = UserManager.getInstance().getCurrentUser();
        // Does nothing unless both avatar views are set; the logged-in branch loads the same URL
        // into both views with the same Glide options as resushImage.
        if (mUser != null && mLeftUser != null) {
            if (user != null) {
                Glide.with(mContext).load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mUser);
                Glide.with(mContext).load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mLeftUser);
                // 查看服务器当前的该用户是否上传了个人信息
                checkLoginInfoIsHave();
            } else {
                mUser.setImageResource(R.drawable.user_press);
                mLeftUser.setImageResource(R.drawable.setting_user_press);
            }
        }
    }
    // 检查当前是否存在用户信息
    private void checkLoginInfoIsHave() {
        // An empty or missing userInfo preference means no record has been cached, so no sync is
        // started.
        String userInfoInSharePfs = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "userInfo");
        if(!TextUtils.isEmpty(userInfoInSharePfs)){
            Gson gson = new Gson();
            UserInfo serveUserInfo = gson.fromJson(userInfoInSharePfs,  new TypeToken<UserInfo>() {}.getType());
            // A cached record missing either the name or the avatar URL triggers another lookup,
            // which fills in the missing values from headUrl and userName.
            if(TextUtils.isEmpty(serveUserInfo.getUserName()) || TextUtils.isEmpty(serveUserInfo.getHeadUrl()) ){
                // 需要同步上传到服务器当前的用户信息
                tocheckUserInfo();
            }
        }
    }
    /**
     * Creates a new UserInfo with the QQ or WeChat id and the current name and avatar URL; the
     * save callbacks ignore their results.
     */
    private void saveUser(final String user,final String Id) {
        if(user.equals("qq")){
            UserInfo userInfo = new UserInfo();
            userInfo.setQqId(Id);
            userInfo.setUserName(userName);
            userInfo.setHeadUrl(headUrl);
            userInfo.save(new SaveListener<String>() {
                @Override
                public void done(String object, BmobException e) {
                }
            });
            // Right after the QQ save is issued, records with this qqId are fetched and each is
            // written to userInfo as JSON, the last match winning.
            BmobQuery<UserInfo> eq = new BmobQuery<>();
            eq.addWhereEqualTo("qqId",Id);
            eq.findObjects(new FindListener<UserInfo>() {
                @Override
                public void done(List<UserInfo> object, BmobException e) {
                    if(e==null){
                        if(object.size() != 0){
                            for (UserInfo userInfo : object) {
                                // 标准存入本地json
                                Gson gson = new Gson();
                                String userInfoJson = gson.toJson(userInfo);
                                SharedPreferencesUtils.setString(Bmob.getApplicationContext(),"userInfo",userInfoJson);
                            }
                        }
                    }
                }
            });
        } else if(user.equals("wx")){
            UserInfo userInfo = new UserInfo();
            userInfo.setWechatId(Id);
            userInfo.setUserName(userName);
            userInfo.setHeadUrl(headUrl);
            userInfo.save(new SaveListener<String>() {
                @Override
                public void done(String object, BmobException e) {
                }
            });
        }
        // Runs after either branch, fetching records whose wechatId equals the id and writing each
        // to userInfo as JSON, the last match winning.
        BmobQuery<UserInfo> eq = new BmobQuery<>();
        eq.addWhereEqualTo("wechatId",Id);
        eq.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> object, BmobException e) {
                if(e==null){
                    if(object.size() != 0){
                        for (UserInfo userInfo : object) {
                            Gson gson = new Gson();
                            String userInfoJson = gson.toJson(userInfo);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(),"userInfo",userInfoJson);
                        }
                    }
                }
            }
        });
    }


    // 下拉刷新
    @Override
    public void onRefresh() {
        // 如果更在加载更多
        if (mIsLoadingMore) {
            // A refresh started while a page is loading is turned down at once, so the two never
            // change the paged section together.
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // 这时候就需要重新加载第一页的数据
        mCurrentPage = 1;
        mIsRefrehing = true;
        mFontTable.getPageFont(0, true, new FindFontsCallback() {
            @Override
            public void onSuccess(List list) {
                // An empty first page leaves the section and mHasLoadAll as they were; only the
                // spinner and the refresh flag are reset.
                if (list.size() > 0) {
                    // The first load may have failed, so the section is made here then.
                    if (mHomeRecommendAllSection == null) {
                        mHomeRecommendAllSection = new HomeRecommendAllSection(mContext, list);
                        mSectionedAdapter.addSection(mHomeRecommendAllSection);
                    } else {
                        mHomeRecommendAllSection.resetPageFonts(list);
                    }
                    // Page 0 is shown again, so load-more goes on with page 1.
                    mHasLoadAll = false;
                }
                // Both callbacks stop the spinner, so a failed refresh does not leave it running.
                mSwipeRefreshLayout.setRefreshing(false);
                mIsRefrehing = false;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mIsRefrehing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    public class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;
        MyHandler(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_BANNER_DATA_WHAT:
                        // Turns the banner records into two lists of equal length: image URLs and,
                        // for each one, an empty skip URL.
                        List<com.briletix.font.bean.Banner> banners = (List<com.briletix.font.bean.Banner>) msg.obj;
                        List<String> imageUrls = new ArrayList<String>();
                        List<String> skipUrls = new ArrayList<String>();
                        // Within each record the slides go in the order banner3, banner1, banner2;
                        // empty fields are skipped.
                        for (com.briletix.font.bean.Banner banner : banners) {
                            for (String url : new String[]{banner.getBanner3(), banner.getBanner1(), banner.getBanner2()}) {
                                if (!TextUtils.isEmpty(url)) {
                                    imageUrls.add(url);
                                    skipUrls.add("");
                                }
                            }
                        }
                        mHomeRecommendBannerSection.updateDatas(imageUrls, skipUrls);
                        break;
                    case UPDATE_BANNER_DATA_FAIL_WHAT:
                        Log.e("mingzhe","banner show error view000");
                        // A failed banner fetch sets the section's loading status to 4; the
                        // company section gets 4 too and the recommended section 3.
                        mHomeRecommendBannerSection.updateLoadingStatus(4);
                        break;
                    case UPDATE_COMPANY_DATA_WHAT:
                        List<CompanyBean> companyBeans = (List<CompanyBean>) msg.obj;
                        mHomeRecommendCompanySection.updateDatas(companyBeans);
                        break;
                    case UPDATE_COMPANY_DATA_FAIL_WHAT:
                        mHomeRecommendCompanySection.updateLoadingStatus(4);
                        break;
                    case UPDATE_RECOMMEND_FOBTS_DATA_WHAT:
                        List<FontTable> recomendFonts = (List<FontTable>) msg.obj;
                        mHomeRecommendFontsSection.updateDatas(recomendFonts);
                        break;
                    case UPDATE_RECOMMEND_FOBTS_DATA_FAIL_WHAT:
                        mHomeRecommendFontsSection.updateLoadingStatus(3);
                        break;
                }
            }
        }
    }

    private void checkVersion() {
        BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
            @Override
            public void onUpdateReturned(int status, UpdateResponse updateInfo) {
                // Status 0 stores isUpdate as true, statuses 1 and 3 store false, and any other
                // status leaves the stored value untouched.
                if (status==0) {
                    SharedPreferencesUtils.setBoolean(mContext,"isUpdate", true);
                } else if(status==1){
                    SharedPreferencesUtils.setBoolean(mContext,"isUpdate", false);
                }else if(status==3){
                    SharedPreferencesUtils.setBoolean(mContext,"isUpdate", false);
                }
            }
        });
        // The listener is set before the check starts so the result reaches it; the check is
        // allowed on any network, not only Wi-Fi.
        BmobUpdateAgent.setUpdateOnlyWifi(false);
        BmobUpdateAgent.update(mContext);
    }

    private void lbCheckVersion() {
        IQueryUpdateCallback b = new IQueryUpdateCallback()
        {
            @Override
            public void onUpdateResult(int status)
            {
                // The result status is only logged; nothing else depends on this second update
                // check.
                Log.i("wlebian", "onUpdateResult:  result==  " + status );
            }
        };
        LebianSdk.queryUpdate(mContext, b, null);
    }
}

/*
 * Builds the online font home screen: a banner slideshow, a five-column company grid, a
 * recommendation list with native ads mixed in, a paged two-column list of all fonts, a left
 * drawer menu and the user avatar. onViewCreated looks up views and sets listeners first, then
 * starts four separate asynchronous loads (banners, companies, recommendations and the first font
 * page); each success callback installs its adapter. A failure in any of those four switches to
 * the no-network view, whose refresh button reruns them through reloadPage. Further font pages
 * load when the scroll view reaches its bottom, controlled by isCanRush and currentPage.
 * Refreshing the avatar also finds or creates a UserInfo record on the Bmob backend, keyed by an
 * open id kept in SharedPreferences, and caches that record as JSON under "userInfo".
 */
package com.briletix.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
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
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.ImageSlideshow.ImageSlideshow;
import com.briletix.font.R;
import com.briletix.font.activity.CanNotChangeActivity;
import com.briletix.font.activity.CollectionFontActivity;
import com.briletix.font.activity.CommonProblemActivity;
import com.briletix.font.activity.CompanyH5Activity;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.activity.FontDetail;
import com.briletix.font.activity.LoginActivity;
import com.briletix.font.activity.MoreCompanyActivity;
import com.briletix.font.activity.MyCommentAcitity;
import com.briletix.font.activity.SearchActivity;
import com.briletix.font.activity.SettingActivity;
import com.briletix.font.activity.StatementActivity;
import com.briletix.font.activity.StyleFontActivity;
import com.briletix.font.activity.UserActivity;
import com.briletix.font.adapter.AddHeadFontAdapter;
import com.briletix.font.adapter.CompanyBeanAdapter;
import com.briletix.font.adapter.LeftListAdapter;
import com.briletix.font.adapter.MoreFontAdapter;
import com.briletix.font.adapter.RecomendAdapter;
import com.briletix.font.adapter.ViewHolder;
import com.briletix.font.bean.BannerTwo;
import com.briletix.font.bean.LeftContentModel;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.brocastReciver.NetBroadcastReceiver;
import com.briletix.font.callback.FindBannerTwoCallback;
import com.briletix.font.layoutManager.DSpanSizeLookup;
import com.briletix.font.utils.MobclickAgentUtil;
import com.briletix.font.utils.MyUtil;
import com.briletix.font.utils.ToastUtil;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.callback.FindCompanyBeansCallback;
import com.briletix.model.fonts.callback.FindFontsCallback;
import com.briletix.model.fonts.manager.UserManager;
import com.briletix.model.fonts.utils.NetUtil;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the search, company, avatar, refresh and help buttons, and
 * as the listener that receives native ads. onViewCreated stores the instance in the static evevt
 * field, where other code can reach onNetChange.
 */
public class RecommendFragment extends BaseFragment implements NetBroadcastReceiver.NetEvevt, View.OnClickListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Shown while recommendations or a further font page are loading, and hidden again on success,
     * on failure, or when the bottom is reached after all pages are loaded.
     */
    private ProgressBar mProgressBar;
    /**
     * Single-column list of recommendations; its adapter and layout manager are only attached once
     * the recommendation request succeeds.
     */
    private RecyclerView mRecyclerView;
    private TextView mTitle;//标题
    /**
     * Created once per onViewCreated and refilled by every successful showRecomendView; onADLoaded
     * also hands it the loaded native ad views.
     */
    private RecomendAdapter mRecomendAdapter;

    private ImageButton mSearch;//顶部探索按钮

    private AddHeadFontAdapter mRecommendAdapter;

    private Button rushButton;//刷新按钮

    /**
     * mIntent and mBundle are reused by several click handlers: each handler sets its own target
     * class before starting, and putExtras copies whatever mBundle holds at that moment, including
     * keys written by earlier clicks.
     */
    private Intent mIntent;
    private Bundle mBundle;


    /**
     * Holds the inflated layout across view recreation, so onCreateView hands back the same tree
     * and its views keep their state.
     */
    private View view;

    /**
     * True when another font page may be requested. addDatas sets it false when it starts a
     * request, and the callback sets it true after a full page or a failure, or leaves it false
     * after a short (final) page.
     */
    private boolean isCanRush = true;//是否还能加载更多


    private CircularImage mUser;//右上角用户

    private CircularImage mLeftUser;//侧滑栏用户头像

    /**
     * Hidden by showEmptyView and showRushPage, and shown again when the refresh button finds a
     * network.
     */
    private NestedScrollView mainLayout;

    private ImageView noNet;


    /**
     * Shown when loading a further page fails, and hidden again by the next successful page.
     */
    private TextView mMoreContactTip;//更多的联系人提示

    private TextView mMoreCompany;

    private RecyclerView mCompanyRecivler;

    private RecyclerView headRceyView;

    private Context mContext;

    /**
     * Created anew after each successful recommendation load; it asks for AD_COUNT ads, which
     * arrive in onADLoaded.
     */
    private NativeExpressAD mADManager;
    //广告数量
    public static final int AD_COUNT = 2;
    // 加载的广告Items
    List<NativeExpressADView> adList;

    /**
     * Two-column grid for the all-fonts list; the span lookup and the attachment to the
     * RecyclerView happen only after the first page arrives.
     */
    private GridLayoutManager mGridLayouManger;


    private RecyclerView mAllFontRecirly;

    /**
     * Replaced on every successful first-page load in showAllFontView; addDatas appends later
     * pages to whatever instance is current.
     */
    private MoreFontAdapter mAllFontAdapter;

    /**
     * The order matters: views and lists are assigned before resushImage, initData and the show*
     * loads start, because their callbacks write into mImageUrlList, mProgressBar, mAllFontRecirly
     * and the other fields set above.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Exposes this instance through the static field so that a network change can call
        // onNetChange on the fragment that was created most recently.
        evevt = this;
        checkVersion();
        lbCheckVersion();

        mHelperText = (TextView) view.findViewById(R.id.helper_text);
        // Only on API 26 and above does the helper text get an outline provider, which describes a
        // rounded rectangle over its full bounds with a corner radius of 30 pixels.
        if (android.os.Build.VERSION.SDK_INT >= 26){

            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    //圆角轮廓
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                }
            };

            mHelperText.setOutlineProvider(viewOutlineProvider);
        }


        companyBean = new CompanyBean();
        companyBeanAdapter = new CompanyBeanAdapter(mContext);
        companyBeanAdapter.setShowNumbers(10);
        mCompanyRecivler = (RecyclerView) view.findViewById(R.id.company_info_recycler);
        // Company entries are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        mCompanyRecivler.setLayoutManager(gridLayoutManager);

        mDatas = new ArrayList<>();

        mGridLayouManger = new GridLayoutManager(mContext, 2);
        mBundle = new Bundle();
        mFontTable = new FontTable();

        mAllFontRecirly = (RecyclerView) view.findViewById(R.id.all_font_reclyer);
        // The share link comes from the "shareLinkHttp" preference, with a built-in fallback when
        // that key is absent; drawer item 7 passes it to MyUtil.shareApk.
        shareLink = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "shareLinkHttp", "http://203.0.113.10/fontswitch/shareBrowser.html");
        mRecomendAdapter = new RecomendAdapter(mContext);

        // Only the "paySuccess" action reaches the receiver registered below.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("paySuccess");
        // Registered once, on the first view, and unregistered in onDestroy. On a "paySuccess"
        // broadcast the receiver reloads the recommendations.
        if (mPayBrocastReciver == null) {
            mPayBrocastReciver = new PaySuccessBroadcastReceiver();
            getActivity().registerReceiver(mPayBrocastReciver, mIntentFilter);
        }
        mIntent = new Intent();

        changeView = (FrameLayout) view.findViewById(R.id.change_color);

        mainLayout = (NestedScrollView) view.findViewById(R.id.main_layout);

        mainLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override

            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Once the view has scrolled 255 pixels or more the title becomes fully opaque,
                // and nothing here lowers the alpha again. mTitle is assigned further down, but
                // scroll events only arrive after this method has returned.
                if (scrollY >= 255) {
                    mTitle.setAlpha(1f);
                }
                // 滑到底部时加载下一页
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // isCanRush is also false while a page request is still in flight, so reaching
                    // the bottom during a load takes the else branch.
                    if (isCanRush) {
                        addDatas();
                    } else {
                        ToastUtil.showShortToast(mContext, getString(R.string.loaded_fonts_all), 200);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });


        mTitle = (TextView) view.findViewById(R.id.title);
        noNet = (ImageView) view.findViewById(R.id.no_net);

        mClickMe = (Button) view.findViewById(R.id.click_me);
        mClickMe.setOnClickListener(this);

        rushButton = (Button) view.findViewById(R.id.rushButton);
        mMoreCompany = (TextView) view.findViewById(R.id.more_company);
        mMoreCompany.setOnClickListener(this);

        rushButton.setOnClickListener(this);
        mUser = (CircularImage) view.findViewById(R.id.user);
        mUser.setOnClickListener(this);

        // mLogin and mUser both refer to the R.id.user view, so this fragment is set as that
        // view's click listener twice.
        mLogin = (ImageView) view.findViewById(R.id.user);
        mLogin.setOnClickListener(this);

        mSearch = (ImageButton) view.findViewById(R.id.search_main);
        mSearch.setOnClickListener(this);
        mImageSlideshow = (ImageSlideshow) view.findViewById(R.id.is_gallery);

        // mImageUrlList and mTitleList are index-aligned: slot i of the first holds a banner image
        // and slot i of the second holds that banner's target link, which setData reads on click.
        mImageUrlList = new ArrayList<>();
        afterImageUrlList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        afterTitleList = new ArrayList<>();

        mProgressBar = (ProgressBar) view.findViewById(R.id.recomend_loading);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reycler);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
        //做下适配的缩放的
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams para;
        para = drawerLayout.getLayoutParams();

        para.width = width;
        para.height = height;
        drawerLayout.setLayoutParams(para);

        mMoreContactTip = (TextView) view.findViewById(R.id.more_contact_tip);
        leftLayout = (LinearLayout) view.findViewById(R.id.left);
        leftLayout.setOnClickListener(this);
        // Must run before the LeftListAdapter is built a few lines below, because that adapter
        // receives the list created here.
        initLeftData();

        mLeftUser = (CircularImage) view.findViewById(R.id.left_user);
        mLeftUser.setOnClickListener(this);
        leftListView = (ListView) view.findViewById(R.id.left_listview);
        adapter = new LeftListAdapter(mContext, list);
        leftListView.setAdapter(adapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The case numbers are the same 1 to 9 passed as the third argument to each item
                // in initLeftData; an id outside those numbers only closes the drawer.
                switch ((int) id) {
                    case 2:
                        //调用接口跳转
                        enterMainFragment.gotoLcoalframent();
                        break;
                    case 1:
                        //跳转我的收藏
                        Intent intent = new Intent(mContext, CollectionFontActivity.class);
                        startActivity(intent);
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
                        MyUtil.shareApk(mContext, shareLink, getResources().getString(R.string.app_name), getString(R.string.share_link_content), getActivity());
                        break;
                    case 8:

                        showUploadTipDialog(mContext);
                        break;
                    case 9:
                        startActivity(new Intent(mContext, StatementActivity.class));
                        break;
                }
                // Runs after every item click, whichever case matched.
                drawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
        // The avatar refresh runs first, then banners, companies, recommendations and the first
        // font page; all of these complete asynchronously and in no fixed order.
        resushImage();
        initData();
        showCompanyInfo();
        showRecomendView();
        i = 0;
        showAllFontView();
    }

    /**
     * Shows an alert whose custom view is a RelativeLayout holding a freshly created banner ad,
     * with the upload tip as its message. The single button has an empty handler, so pressing it
     * only dismisses the dialog. The banner starts loading before the dialog is shown.
     */
    public void showUploadTipDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.title));
        RelativeLayout rl = new RelativeLayout(context);
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(vl);

        BannerView bv = getBanner();
        rl.addView(bv);
        bv.loadAD();

        builder.setView(rl);
        builder.setMessage(context.getResources().getString(R.string.upload_font_tip));
        builder.setNegativeButton(context.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private BannerView mBannerView;

    /**
     * Each call builds a new BannerView and overwrites mBannerView. The refresh interval is 30,
     * and the listener only logs whether an ad was received or why none was returned.
     */
    private BannerView getBanner() {
        this.mBannerView = new BannerView(getActivity(), com.qq.e.ads.banner.ADSize.BANNER, "params_appid", "YOUR_BANNER_POS_ID");
        this.mBannerView.setRefresh(30);
        this.mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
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
        return this.mBannerView;
    }

    /**
     * The adapter and its click listener are attached only after the company list arrives. A click
     * passes the tapped company to CompanyH5Activity under "comLinkTag"; a failure shows the empty
     * view.
     */
    private void showCompanyInfo() {
        companyBean.getAllCompanyInfo(new FindCompanyBeansCallback<CompanyBean>() {
            @Override
            public void onSuccess(List companys) {

                companyBeanAdapter.setDatas(companys);
                mCompanyRecivler.setAdapter(companyBeanAdapter);
                companyBeanAdapter.setOnItemClickListener(new CompanyBeanAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mIntent.setClass(mContext, CompanyH5Activity.class);
                        // The adapter's items must be Serializable, or this cast throws
                        // ClassCastException.
                        mBundle.putSerializable("comLinkTag", (Serializable) companyBeanAdapter.getDatas().get(position));
                        mIntent.putExtras(mBundle);

                        getActivity().startActivity(mIntent);
                    }
                });

            }

            @Override
            public void onFailure(int code, String error) {
                showEmptyView();

            }
        }, mContext);

    }

    /**
     * Requests the next page of fonts and appends it to mAllFontAdapter. Clearing isCanRush first
     * stops further bottom hits from starting a second request while this one is pending.
     */
    private void addDatas() {
        ToastUtil.showShortToast(mContext, getString(R.string.more_fonts_loading), 200);
        mProgressBar.setVisibility(View.VISIBLE);
        isCanRush = false;
        // showAllFontView starts paging at 0, so the first call here asks for page 1. The counter
        // steps back if the request fails, so the next attempt asks for the same page.
        currentPage++;
        mFontTable.getPageFont(currentPage, new FindFontsCallback() {
            @Override
            public void onSuccess(List datas) {

                mMoreContactTip.setVisibility(View.GONE);
                // 不足一页说明已全部加载
                if (datas.size() != 10) {
                    mAllFontAdapter.addDatas(datas);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    isCanRush = false;
                    ToastUtil.showShortToast(mContext, getString(R.string.loaded_fonts_all), 200);
                } else {
                    mAllFontAdapter.addDatas(datas);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    isCanRush = true;
                }
            }

            @Override
            public void onFailure(int code, String error) {
                isCanRush = true;
                mProgressBar.setVisibility(View.INVISIBLE);
                mMoreContactTip.setVisibility(View.VISIBLE);
                // The "first load failed" toast appears only when the page that failed was page 1
                // or lower, that is, the first page requested after the initial one.
                if (currentPage <= 1) {
                    ToastUtil.showShortToast(mContext, getString(R.string.first_load_fail_tip), 200);
                }
                currentPage--;


            }

        });

    }

    /**
     * Resets paging to page 0 and enables paging again, then builds a new adapter from the first
     * page. A click sends the tapped font to FontDetail under "tag".
     */
    private void showAllFontView() {
        isCanRush = true;
        currentPage = 0;
        mFontTable.getPageFont(currentPage, new FindFontsCallback() {
            @Override
            public void onSuccess(List mDatas) {


                mAllFontAdapter = new MoreFontAdapter(mContext, mDatas);
                mAllFontAdapter.setOnItemClickListener(new MoreFontAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mIntent.setClass(mContext, FontDetail.class);
                        mBundle.putSerializable("tag", (Serializable) (mDatas.get(position)));
                        mIntent.putExtras(mBundle);
                        getActivity().startActivity(mIntent);
                    }
                });
                mAllFontRecirly.setAdapter(mAllFontAdapter);
                // The span lookup is set before the layout manager is attached, so the first
                // layout already uses it.
                DSpanSizeLookup lookup = new DSpanSizeLookup(mAllFontAdapter, 1);
                mGridLayouManger.setSpanSizeLookup(lookup);
                mAllFontRecirly.setLayoutManager(mGridLayouManger);
            }


            @Override
            public void onFailure(int code, String error) {
                showEmptyView();
            }
        });


    }

    /**
     * Fetches the recommendations, fills mRecomendAdapter and attaches two click handlers. A font
     * tap opens FontDetail, and a style tap records an analytics event and opens StyleFontActivity
     * with that style. Every success also starts a new native ad request, so each reload or
     * payment broadcast fetches ads again.
     */
    private void showRecomendView() {
        new RecomendFont().getAllRecomendFont(new FindFontsCallback() {
            @Override
            public void onSuccess(List recomendFonts) {
                mRecomendAdapter.setList(recomendFonts);
                mRecomendAdapter.setOnItemRecomedClickListener(new RecomendAdapter.OnItemReciverViewClickListener() {
                    @Override
                    public void onItemClick(final View view, int style, int position) {

                        // Expects the clicked view's tag to be a ViewHolder whose fontTable is the
                        // font to open; any other tag type throws ClassCastException.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        Intent intent = new Intent(mContext, FontDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tag", holder.fontTable);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                mRecomendAdapter.setOnItemViewClickListener(new RecomendAdapter.OnItemViewClickListener() {
                    @Override
                    public void onItemClick(int position) {


                        // Indexes into the list captured from this success callback, not into the
                        // adapter, so position must fall within that list.
                        RecomendFont recommendFont = (RecomendFont) recomendFonts.get(position);
                        MobclickAgentUtil.fontDeatilFontStyleCalculation(mContext, recommendFont.getStyleString());
                        Intent intent = new Intent(mContext, StyleFontActivity.class);
                        intent.putExtra("styleTag", recommendFont.getStyleString());

                        startActivity(intent);
                    }

                });
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.setAdapter(mRecomendAdapter);

                // With nested scrolling off, the list moves together with the outer
                // NestedScrollView instead of scrolling on its own.
                mRecyclerView.setNestedScrollingEnabled(false);

                // The progress bar is hidden here, once recommendations are shown, even though the
                // other loads may still be running.
                mProgressBar.setVisibility(View.INVISIBLE);
                //初始化广告数据的
                initNativeExpressAD();


            }


            @Override
            public void onFailure(int code, String error) {
                showEmptyView();
            }
        });
    }

    /**
     * Builds a new ad manager on every call and asks for AD_COUNT (2) ads; this fragment receives
     * them through onADLoaded.
     */
    private void initNativeExpressAD() {

        // 宽度铺满(-1)，高度自适应(-2)
        com.qq.e.ads.nativ.ADSize size = new com.qq.e.ads.nativ.ADSize(-1, -2);
        mADManager = new NativeExpressAD(getActivity(), size, "YOUR_APP_ID", "YOUR_NATIVE_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }

    private List<FontTable> mChildDatas;

    private List<FontTable> mDatas;

    private ImageSlideshow mImageSlideshow;
    private List<String> mImageUrlList;
    private List<String> afterImageUrlList;
    private FrameLayout changeView;

    private ImageView mLogin;

    private TextView mHelperText;

    private DrawerLayout drawerLayout;
    private LinearLayout leftLayout;
    private ListView leftListView;
    private List<LeftContentModel> list;

    private LeftListAdapter adapter;


    private Button mClickMe;

    private int i = 0;

    private List<String> mTitleList;
    private List<String> afterTitleList;
    private CompanyBean companyBean;

    private CompanyBeanAdapter companyBeanAdapter;


    public static int FIRST_AD_POSITION = 10;
    // 每页N项数据，可自行更改
    public static int ITEMS_PER_AD = 9;

    private FontTable mFontTable;

    private IntentFilter mIntentFilter;

    private String shareLink;

    private String userInfoId;

    private String userName;

    private String headUrl;

    private PaySuccessBroadcastReceiver mPayBrocastReciver;
    /**
     * Index of the page most recently requested: showAllFontView sets it to 0, addDatas increments
     * it before each request, and the failure path decrements it again.
     */
    private int currentPage;

    /**
     * Inflates only once and returns the cached view afterwards. Because the root is passed as
     * null, the layout parameters declared on the layout's root element are not applied at
     * inflation time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_recmend, null);
        return view;
    }

    /**
     * Detaches the cached view from its container so that the next onCreateView can return it into
     * a new parent; a view that still has a parent cannot be added again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }

    }


    private EnterMainFragment enterMainFragment;

    public void setEnterMainFragment(EnterMainFragment enterMainFragment) {
        this.enterMainFragment = enterMainFragment;
    }

    /**
     * mContext is set here, before onCreateView and onViewCreated run, and every adapter, toast
     * and Glide call afterwards uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * Builds the nine drawer entries, each with an icon, a label and the number 1 to 9 that the
     * item click switch tests.
     */
    private void initLeftData() {
        list = new ArrayList<>();
        list.add(new LeftContentModel(R.mipmap.collection_left, getString(R.string.my_collection), 1));
        list.add(new LeftContentModel(R.mipmap.down_font_left, getString(R.string.my_download_font), 2));
        list.add(new LeftContentModel(R.mipmap.comment_left, getString(R.string.my_comment), 3));
        list.add(new LeftContentModel(R.mipmap.faq_left, getString(R.string.use_explain), 4));
        list.add(new LeftContentModel(R.mipmap.question_left, getString(R.string.common_problem), 5));
        list.add(new LeftContentModel(R.mipmap.setting_left, getString(R.string.setting), 6));
        list.add(new LeftContentModel(R.mipmap.share_left, getString(R.string.share_left), 7));
        list.add(new LeftContentModel(R.mipmap.upload_pressed, getString(R.string.upload_font), 8));
        list.add(new LeftContentModel(R.mipmap.excuse, getString(R.string.copyright_tatement), 9));
    }

    private void initData() {
        getBannerListData();
    }

    /**
     * Stores the ads, and passes them to the recommendation adapter and redraws it only when that
     * adapter exists and at least one ad came back.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        adList = list;
        //在这里处理加载广告的回调，然后把view传入adapter里既可以显示广告了
        if (mRecomendAdapter != null && adList.size() > 0) {
            mRecomendAdapter.setAdView(adList);
            mRecomendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No ads, clicks, exposure, overlays and rendering results are not acted on; these callbacks
     * are left empty.
     */
    @Override
    public void onNoAD(AdError e) {
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
    }

    /**
     * 从服务器取得数据
     */
    private void getBannerListData() {

        // Both lists are cleared before the fetch so that a reload does not append a second copy
        // of the banners. The callback fills them in the same order, so index i in each refers to
        // the same banner.
        mImageUrlList.clear();
        mTitleList.clear();

        new BannerTwo().getAllBanner(new FindBannerTwoCallback() {
            @Override
            public void onSuccess(List<BannerTwo> banners) {
                for (BannerTwo carousel : banners) {
                    mImageUrlList.add(carousel.contenturi);
                    mTitleList.add(carousel.gotouri);
                }
                // The slideshow is emptied and refilled from the lists, then setData sets its
                // dots, delay and click handling and commits.
                mImageSlideshow.clearData();
                if (mImageUrlList.size() != 0) {
                    for (int i = 0; i < mImageUrlList.size(); i++) {
                        mImageSlideshow.addImageTitle(mImageUrlList.get(i), mTitleList.get(i));
                    }
                }
                setData();

            }

            @Override
            public void onFailure(int code, String error) {

                showEmptyView();
                Log.i("bomb", "banner没加载到数据" + error);

            }
        });
    }


    /**
     * Configures the slideshow with dot spacing and size of 12 and a delay of 3000. On a click,
     * position 0 always counts a help use and opens a fixed help video. Positions 1 to 4 open
     * their stored link with ACTION_VIEW when it is non-empty, and otherwise count a help use and
     * open FaqActivity. Any other position does nothing.
     */
    private void setData() {
        mImageSlideshow.setDotSpace(12);
        mImageSlideshow.setDotSize(12);
        mImageSlideshow.setDelay(3000);
        mImageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // For example, a click on position 2 whose link is empty opens FaqActivity, while
                // a non-empty link there is handed to whichever app handles ACTION_VIEW for that
                // URI.
                switch (position) {
                    case 1:
                        if (!TextUtils.isEmpty(mTitleList.get(position))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            String url = mTitleList.get(position);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } else {
                            MobclickAgentUtil.onUseHelpCounts(mContext);
                            Intent intent = new Intent(mContext, FaqActivity.class);
                            startActivity(intent);

                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(mTitleList.get(position))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            String url = mTitleList.get(position);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } else {
                            MobclickAgentUtil.onUseHelpCounts(mContext);
                            Intent intent = new Intent(mContext, FaqActivity.class);
                            startActivity(intent);

                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(mTitleList.get(position))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            String url = mTitleList.get(position);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } else {
                            MobclickAgentUtil.onUseHelpCounts(mContext);
                            Intent intent = new Intent(mContext, FaqActivity.class);
                            startActivity(intent);

                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(mTitleList.get(position))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            String url = mTitleList.get(position);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } else {
                            MobclickAgentUtil.onUseHelpCounts(mContext);
                            Intent intent = new Intent(mContext, FaqActivity.class);
                            startActivity(intent);

                        }
                        break;
                    case 0:
                        MobclickAgentUtil.onUseHelpCounts(mContext);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://media.example/QQ_font_help.mp4"));
                        startActivity(intent);
                        break;

                }

            }
        });
        // commit applies the settings above and the images added in getBannerListData.
        mImageSlideshow.commit();
    }

    /**
     * Stores whether an update exists under the "isUpdate" preference: status 0 sets it true, and
     * status 1 or 3 sets it false. Any other status leaves the stored value unchanged.
     * setUpdateOnlyWifi(false) lets the check run on any network type.
     */
    private void checkVersion() {
        BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) {//版本有更新
                    SharedPreferencesUtils.setBoolean(mContext, "isUpdate", true);
                } else if (updateStatus == 1) {
                    SharedPreferencesUtils.setBoolean(mContext, "isUpdate", false);

                } else if (updateStatus == 3) {
                    SharedPreferencesUtils.setBoolean(mContext, "isUpdate", false);

                }
            }
        });
        BmobUpdateAgent.setUpdateOnlyWifi(false);
        BmobUpdateAgent.update(getActivity());

    }

    /**
     * Queries the update SDK and only logs the integer result.
     */
    private void lbCheckVersion() {
        IQueryUpdateCallback queryUpdateCallback = new IQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int i) {
                Log.i("wlebian", "onUpdateResult:  result== " + " " + i);
            }
        };
        LebianSdk.queryUpdate(mContext, queryUpdateCallback, null);

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.cloud_font);
    }

    /**
     * Reloads the avatar on every resume, without the backend lookup that resushImage does, and
     * opens an analytics page session that onPause closes, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        resushPic();
        MobclickAgent.onPageStart(getResources().getString(R.string.online_font));
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.online_font));
        MobclickAgent.onPause(mContext);
    }

    /**
     * mIntent is shared here; each branch sets its target class before starting it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_main:
                mIntent.setClass(mContext, SearchActivity.class);
                startActivity(mIntent);
                break;

            case R.id.more_company:

                mIntent.setClass(mContext, MoreCompanyActivity.class);
                startActivity(mIntent);

                break;
            // Tapping the top-right avatar records an analytics event and opens the left drawer.
            case R.id.user:
                MobclickAgentUtil.leftViewCounts(mContext);
                drawerLayout.openDrawer(Gravity.LEFT);

                break;

            case R.id.rushButton:
                //判断是否有网络
                if (NetUtil.isNetworkAvailable(mContext)) {
                    mainLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    noNet.setVisibility(View.INVISIBLE);
                    reloadPage();
                    rushButton.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                }

                break;


            // Both branches use request code 1, and onActivityResult refreshes the avatar whatever
            // the request and result codes are.
            case R.id.left_user:
                if (UserManager.getInstance().isLogin()) {
                    mIntent.setClass(mContext, UserActivity.class);
                    startActivityForResult(mIntent, 1);
                } else {
                    mIntent.setClass(mContext, LoginActivity.class);
                    startActivityForResult(mIntent, 1);
                }

                break;
            case R.id.click_me:
                mIntent.setClass(mContext, CanNotChangeActivity.class);
                startActivity(mIntent);
                break;


        }

    }

    /**
     * Runs the same loads as onViewCreated, so the banner, company, recommendation and font views
     * are all rebuilt from fresh data.
     */
    private void reloadPage() {
        showCompanyInfo();
        showRecomendView();
        showAllFontView();
        i = 0;
        initData();
    }


    /**
     * Being an inner class, it holds a reference to this fragment for as long as it stays
     * registered.
     */
    private class PaySuccessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //支付成功
            showRecomendView();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resushImage();
    }


    /**
     * Undoes the registration made in onViewCreated, which the null check there limits to once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mPayBrocastReciver);
    }

    /**
     * Does nothing until both avatar views exist. For a logged-in user it loads the head image
     * into both views through Glide, using the full disk cache, a half-size thumbnail, a 300 by
     * 300 target and the launcher icon on error, and then syncs the backend record. For a
     * logged-out user it shows the default images and blanks the cached "userInfo".
     */
    public void resushImage() {
        User user = UserManager.getInstance().getCurrentUser();
        if (mUser != null && mLeftUser != null) {
            if (user != null) {

                headUrl = user.getHeadUrl();
                userName = user.getNickName();
                if (TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(userName)) {
                    User user1 = UserManager.getInstance().getCurrentUser();
                    headUrl = user1.getHeadUrl();
                    userName = user1.getNickName();
                }

                Glide.with(mContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mUser);
                Glide.with(mContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mLeftUser);
                // tocheckUserInfo may start a backend lookup, and checkLoginInfoIsHave may start
                // another one if the cached record lacks a name or head URL.
                tocheckUserInfo();
                checkLoginInfoIsHave();


            } else {
                mUser.setImageResource(R.drawable.user_press);
                mLeftUser.setImageResource(R.drawable.setting_user_press);
                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", "");
            }
        }

    }

    /**
     * A non-empty "openID" preference takes precedence, and the openid inside the JSON stored
     * under "weixin_access_token" is used only otherwise. Gson returns null for a missing or empty
     * string, which the null check covers. If neither id is present, no query runs.
     */
    private void tocheckUserInfo() {
        String openId = SharedPreferencesUtils.getString(mContext, "openID");
        String weixinAccessToken = SharedPreferencesUtils.getString(mContext, "weixin_access_token");
        Gson gson = new Gson();
        WXAccessTokenInfo wxAccessTokenInfo = gson.fromJson(weixinAccessToken, WXAccessTokenInfo.class);

        String wxOpenId = null;

        if (wxAccessTokenInfo != null) {
            wxOpenId = wxAccessTokenInfo.getOpenid();
        }
        if (!TextUtils.isEmpty(openId)) {
            checkUserIsAt("qq", openId);
        } else if (!TextUtils.isEmpty(wxOpenId)) {
            checkUserIsAt("wx", wxOpenId);
        }
    }

    /**
     * Finds the UserInfo whose qqId or wechatId matches. Each match is updated in memory with the
     * current non-empty name and head URL and cached as JSON under "userInfo", so the last match
     * is the one that stays cached. The backend is then updated using the last match's objectId.
     * No match at all creates a record through saveUser.
     */
    private void checkUserIsAt(final String loginType, final String openId) {

        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        if (loginType.equals("qq")) {
            query.addWhereEqualTo("qqId", openId);
        } else if (loginType.equals("wx")) {

            query.addWhereEqualTo("wechatId", openId);
        }

        query.findObjects(new FindListener<UserInfo>() {

            @Override
            public void done(final List<UserInfo> list, BmobException e) {

                if (e == null) {
                    if (list.size() != 0) {
                        for (UserInfo user : list) {
                            userInfoId = user.getObjectId();
                            if (!TextUtils.isEmpty(userName)) {
                                user.setUserName(userName);
                            }
                            if (!TextUtils.isEmpty(headUrl)) {
                                user.setHeadUrl(headUrl);
                            }
                            String json = new Gson().toJson(user);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", json);
                        }

                        if (!TextUtils.isEmpty(userInfoId)) {
                            updataUserInfo(userInfoId, headUrl, userName);
                        }
                    } else {
                        saveUser(loginType, openId);
                    }
                } else {
                    // The next start queries again.
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }

        });
    }

    /**
     * Sends only the fields that are non-empty, and makes no request when both are empty. For
     * example, a head URL with an empty name updates only the head URL on record userId. The
     * outcome is only logged.
     */
    private void updataUserInfo(final String userId, final String headUrl, String name) {
        if (!TextUtils.isEmpty(headUrl) || !TextUtils.isEmpty(name)) {
            UserInfo newUser = new UserInfo();
            if (!TextUtils.isEmpty(headUrl))
                newUser.setHeadUrl(headUrl);
            if (!TextUtils.isEmpty(name))
                newUser.setUserName(name);
            newUser.update(userId, new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        Log.i("bmob", "更新成功");
                    } else {
                        Log.i("bmob", "更新失败：" + e.getMessage() + "," + e.getErrorCode());
                    }
                }
            });
        }
    }


    /**
     * Same image loading as resushImage, but it skips the tocheckUserInfo lookup and leaves the
     * cached "userInfo" in place when no user is logged in.
     */
    public void resushPic() {
        User user = UserManager.getInstance().getCurrentUser();
        if (mUser != null && mLeftUser != null) {
            if (user != null) {
                Glide.with(mContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mUser);
                Glide.with(mContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(mLeftUser);


                checkLoginInfoIsHave();


            } else {
                mUser.setImageResource(R.drawable.user_press);
                mLeftUser.setImageResource(R.drawable.setting_user_press);
            }
        }


    }

    /**
     * An empty cache does nothing. A cached record that lacks either its user name or its head URL
     * starts a new lookup through tocheckUserInfo.
     */
    private void checkLoginInfoIsHave() {
        String userInfoJson = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfo userInfo = new Gson().fromJson(userInfoJson, new TypeToken<UserInfo>() {
            }.getType());
            if (TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getHeadUrl())) {
                tocheckUserInfo();
            }
        }
    }

    /**
     * Creates a record holding the open id, the current userName and the current headUrl; the save
     * result is not examined. The query after it starts straight away rather than from the save
     * callback.
     */
    private void saveUser(String loginType, String openId) {
        if (loginType.equals("qq")) {
            UserInfo newUser = new UserInfo();
            newUser.setQqId(openId);
            newUser.setUserName(userName);
            newUser.setHeadUrl(headUrl);
            newUser.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {

                }
            });
            BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
            query.addWhereEqualTo("qqId", openId);
            query.findObjects(new FindListener<UserInfo>() {
                @Override
                public void done(List<UserInfo> list, BmobException e) {
                    if (e == null) {
                        if (list.size() != 0) {
                            for (UserInfo user : list) {
                                String json = new Gson().toJson(user);
                                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", json);
                            }
                        }
                    }
                }
            });
        } else if (loginType.equals("wx")) {
            UserInfo newUser = new UserInfo();
            newUser.setWechatId(openId);
            newUser.setUserName(userName);
            newUser.setHeadUrl(headUrl);
            newUser.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {


                }
            });
        }
        // Looks up records by wechatId and caches each match as JSON under "userInfo", so the last
        // match overwrites the others.
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        query.addWhereEqualTo("wechatId", openId);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if (list.size() != 0) {
                        for (UserInfo user : list) {
                            String json = new Gson().toJson(user);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", json);
                        }
                    }
                }
            }
        });

    }


    /**
     * Redraws mRecommendAdapter whenever the hidden state changes, but only when that field is
     * non-null.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRecommendAdapter != null) {
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The netMobile argument is not read, so every reported network change shows the refresh page.
     */
    @Override
    public void onNetChange(boolean netMobile) {
        showRushPage();
    }

    /**
     * Hides the content and shows the no-network image and refresh button, which is how onClick
     * recovers once a network is present.
     */
    private void showRushPage() {
        mainLayout.setVisibility(View.INVISIBLE);
        noNet.setVisibility(View.VISIBLE);
        rushButton.setVisibility(View.VISIBLE);
    }


    /**
     * Each of the four initial loads calls this on failure, so when several fail together the
     * toast appears once per failure.
     */
    public void showEmptyView() {
        mainLayout.setVisibility(View.INVISIBLE);
        rushButton.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();


    }

    /**
     * Static, so it holds the fragment instance whose onViewCreated ran most recently.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;
}

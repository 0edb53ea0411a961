/*
 * Shows the online font home screen: a banner slideshow, a grid of companies, a list of
 * recommended font groups with native ads mixed in, a paged two-column list of all fonts, and a
 * left drawer menu with the user's avatar. onViewCreated binds every view, registers a payment
 * broadcast receiver and starts two update checks, then runs the four loaders. Each loader's
 * success callback builds or fills its adapter, and each failure callback swaps the content for an
 * offline image and a retry button, whose click runs reload. Paging state lives in fontPage and
 * hasMore, which loadFonts, loadMoreFonts and the scroll listener share; the listener fires at the
 * bottom of the content. onResume refreshes the avatars from LoginManager2 and syncs a UserInfo
 * record with the Bmob backend, keyed by a stored QQ or WeChat open id, and caches its JSON in
 * shared preferences under userInfo.
 */
package com.briletix.font.fragment;

import com.bumptech.glide.Glide;
import android.content.ActivityNotFoundException;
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
import com.briletix.font.R;
import com.briletix.font.ImageSlideshow.ImageSlideshow;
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
import com.briletix.font.activity.StyleFontActivity;
import com.briletix.font.activity.UserActivity;
import com.briletix.font.adapter.CompanyAdapter;
import com.briletix.font.adapter.IconTextAdapter;
import com.briletix.font.adapter.MixedFontAdapter;
import com.briletix.font.adapter.RecommendFontAdapter;
import com.briletix.font.bean.Banner;
import com.briletix.font.bean.IndexedLabel;
import com.briletix.font.bean.RecomendFont;
import com.briletix.font.bean.UserInfo;
import com.briletix.font.brocastReciver.NetBroadcastReceiver;
import com.briletix.font.callback.BannerCallback;
import com.briletix.font.layout.GridSpanSizeLookup;
import com.briletix.font.util.AppUtils;
import com.briletix.font.util.Toaster;
import com.briletix.font.util.UmengEvents;
import com.briletix.font.view.CircularImage;
import com.briletix.model.fonts.account.LoginManager2;
import com.briletix.model.fonts.bean.CompanyBean;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.bean.WXAccessTokenInfo;
import com.briletix.model.fonts.callback.GenericListCallback;
import com.briletix.model.fonts.callback.PagedListCallback;
import com.briletix.model.fonts.utils.NetUtil;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment handles all of its own clicks, the native-ad callbacks and connectivity changes, so
 * this one instance is the listener for each of them.
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, NetBroadcastReceiver.ConnectivityListener {
    private View rootView;
    /**
     * This field is static so connectivity events can reach the fragment. onViewCreated stores the
     * current instance here, so the most recently created view is the one that receives them.
     */
    public static NetBroadcastReceiver.ConnectivityListener netListener;
    private ImageSlideshow bannerSlideshow;
    private List<String> bannerUrls;
    private List<String> bannerLinks;
    private List<String> bannerDescs;
    private List<String> bannerTags;
    private RecyclerView recomendRecycler;
    private RecyclerView allFontRecycler;
    private RecyclerView fontRecycler;
    private GridLayoutManager fontLayoutManager;
    private RecommendFontAdapter recommendAdapter;
    private BannerView bannerAd;
    private NativeExpressAD nativeAd;
    private Context hostContext;
    private ImageButton searchButton;
    private ImageView userImage;
    /**
     * One Intent and one Bundle serve every launch from this fragment. setClass and putExtras
     * change them on each click, and keys put by earlier clicks stay in the Bundle.
     */
    private Intent sharedIntent;
    private Bundle tagBundle;

    private List<FontTable> fontTables;
    private List<FontTable> fontTableCache;
    private FontTable fontTableRepo;
    private RecyclerView companyRecycler;
    private CompanyAdapter companyAdapter;
    private CompanyBean companyBean;
    private ProgressBar loadingBar;
    private NestedScrollView mainScrollView;
    private MixedFontAdapter allFontAdapter;
    public static int companyPageSize = 10;
    public static int pageLimit = 9;
    public static final int ONE_TYPE = 2;
    /**
     * Zero-based page index of the all-fonts list. loadFonts resets it to 0, and each
     * loadMoreFonts call adds one before it sends its request.
     */
    private int fontPage;
    private ImageView noNetImage;
    private Button retryButton;
    private Button notChangeButton;
    private TextView moreCompanyText;
    private String shareUrl;
    /**
     * True while another page may exist. The scroll listener loads more only when this is set, and
     * loadMoreFonts clears it while a request is running, so repeated bottom hits send no second
     * request.
     */
    private boolean hasMore = true;
    private TextView helperText;
    private FrameLayout titleBarLayout;
    private TextView titleText;
    private IntentFilter payFilter;
    private MainFragment homeCallback;
    private CircularImage userAvatar;

    /**
     * Must be called before drawer item 2 is tapped, because that case calls
     * homeCallback.showPage3 directly.
     */
    public void setCallback(MainFragment mainFragment) {
        this.homeCallback = mainFragment;
    }

    /**
     * Profile values copied from the logged-in user in refreshUserView. queryUserByPlatform,
     * updateUserInfo and saveUserInfo write them to the backend record.
     */
    private String headUrl;
    private String nickName;
    private String objectId;
    private PaySuccessReceiver payReceiver;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private CircularImage drawerAvatar;
    private ListView drawerList;
    private List<IndexedLabel> drawerItems;
    private IconTextAdapter leftMenuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is re-created, so later calls return the same
        // tree instead of inflating it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recmend, null);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the context for adapters, intents, toasts and preferences throughout the
        // fragment.
        this.hostContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its old parent lets onCreateView hand the same view to a
        // new container, because a view that already has a parent cannot be added again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is published as the connectivity listener before any loading starts, so a
        // loss of network during the first loads can call showOffline.
        netListener = this;
        // Both update checks start before any view is bound. Their callbacks only write
        // preferences or log, so they need no views.
        setupBmobUpdate();
        checkLebianUpdate();

        helperText = view.findViewById(R.id.helper_text);
        // On API 26 and above the helper text gets an outline with a 30 px corner radius; older
        // devices keep the default outline.
        if (Build.VERSION.SDK_INT >= 26) {
            helperText.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(),
                            view.getHeight(), 30);
                }
            });
        }

        companyBean = new CompanyBean();
        companyAdapter = new CompanyAdapter(hostContext);
        companyAdapter.setLimit(10);
        companyRecycler = view.findViewById(R.id.company_info_recycler);
        // Companies are laid out five per row.
        GridLayoutManager companyLayoutManager = new GridLayoutManager(hostContext, 5);
        companyRecycler.setLayoutManager(companyLayoutManager);

        fontTables = new ArrayList<>();
        // Two-column grid for the all-fonts list. It receives its span lookup and is attached once
        // the first page arrives.
        fontLayoutManager = new GridLayoutManager(hostContext, 2);
        tagBundle = new Bundle();

        // In the shown code this object is used only to request font pages.
        fontTableRepo = new FontTable();
        allFontRecycler = view.findViewById(R.id.all_font_reclyer);

        // Share link for drawer item 7. It is read from preferences under shareLinkHttp, with a
        // fixed default when nothing is stored.
        shareUrl = SharedPreferencesUtils.getString(Bmob.getApplicationContext(),
                "shareLinkHttp", "http://203.0.113.10/fontswitch/shareBrowser.html");


        // Created here but attached to its RecyclerView only after the first recommend load
        // succeeds.
        recommendAdapter = new RecommendFontAdapter(hostContext);
        payFilter = new IntentFilter();
        payFilter.addAction("paySuccess");
        payReceiver = new PaySuccessReceiver();
        // Registered on the activity for the paySuccess action and unregistered in onDestroy. Each
        // broadcast reloads the recommend list.
        getActivity().registerReceiver(payReceiver, payFilter);
        sharedIntent = new Intent();

        titleBarLayout = view.findViewById(R.id.change_color);
        // The title bar starts fully transparent, and the scroll listener below fades it in.
        titleBarLayout.getBackground().setAlpha(0);
        mainScrollView = view.findViewById(R.id.main_layout);
        mainScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Background alpha follows the scroll offset one-to-one up to 255; for example, at
                // scrollY 120 the bar has alpha 120 of 255. The title stays hidden until scrollY
                // reaches 255 and then becomes fully opaque; offsets from 1 to 254 leave its alpha
                // unchanged. titleText is bound a few lines below, before any scroll can fire this
                // listener.
                if (scrollY == 0) {
                    titleBarLayout.getBackground().setAlpha(0);
                    titleText.setAlpha(0);
                }
                if (scrollY > 0 && scrollY < 255) {
                    titleBarLayout.getBackground().setAlpha(scrollY);
                }
                if (scrollY >= 255) {
                    titleBarLayout.getBackground().setAlpha(255);
                    titleText.setAlpha(1);
                }

                // reached the bottom: load the next page
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The bottom is reached when scrollY exactly equals the content height minus
                    // the viewport height, for example 3000 − 1800 = 1200. With hasMore set, the
                    // next page loads; otherwise the all-loaded toast shows and the loading bar is
                    // hidden.
                    if (hasMore) {
                        loadMoreFonts();
                    } else {
                        Toaster.showToastOnce(hostContext, getString(R.string.loaded_fonts_all), 200);
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        titleText = view.findViewById(R.id.title);
        noNetImage = (ImageView) view.findViewById(R.id.no_net);
        notChangeButton = (Button) view.findViewById(R.id.click_me);
        notChangeButton.setOnClickListener(this);
        retryButton = (Button) view.findViewById(R.id.rushButton);
        moreCompanyText = (TextView) view.findViewById(R.id.more_company);
        moreCompanyText.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // userAvatar and userImage are both bound to R.id.user, so they refer to one view, and its
        // click listener is this fragment.
        userAvatar = (CircularImage) view.findViewById(R.id.user);
        userAvatar.setOnClickListener(this);
        userImage = (ImageView) view.findViewById(R.id.user);
        userImage.setOnClickListener(this);
        searchButton = (ImageButton) view.findViewById(R.id.search_main);
        searchButton.setOnClickListener(this);
        bannerSlideshow = (ImageSlideshow) view.findViewById(R.id.is_gallery);
        bannerUrls = new ArrayList<>();
        bannerLinks = new ArrayList<>();
        bannerDescs = new ArrayList<>();
        bannerTags = new ArrayList<>();
        loadingBar = (ProgressBar) view.findViewById(R.id.recomend_loading);
        recomendRecycler = (RecyclerView) view.findViewById(R.id.reycler);

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
        // The drawer layout is sized to the full display in pixels, as read from the activity's
        // default display.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        ViewGroup.LayoutParams layoutParams = drawerLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        drawerLayout.setLayoutParams(layoutParams);
        drawerContent = (LinearLayout) view.findViewById(R.id.left);
        drawerContent.setOnClickListener(this);


        // The menu items must exist before the adapter below is built from them.
        initDrawerItems();
        drawerAvatar = (CircularImage) view.findViewById(R.id.left_user);
        drawerAvatar.setOnClickListener(this);
        drawerList = (ListView) view.findViewById(R.id.left_listview);
        leftMenuAdapter = new IconTextAdapter(hostContext, drawerItems);
        drawerList.setAdapter(leftMenuAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases 1 to 8 match the numbers given to IndexedLabel in initDrawerItems, so the
                // adapter's row ids must carry those numbers. Any other id only closes the drawer.
                switch ((int) id) {
                    case 1:
                        startActivity(new Intent(hostContext, CollectionFontActivity.class));
                        break;
                    case 2:
                        homeCallback.showPage3();
                        break;
                    case 3:
                        startActivity(new Intent(hostContext, MyCommentAcitity.class));
                        break;
                    case 4:
                        startActivity(new Intent(hostContext, FaqActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(hostContext, CommonProblemActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(hostContext, SettingActivity.class));
                        break;
                    case 7:
                        AppUtils.shareWeb(hostContext, shareUrl, getResources().getString(R.string.app_name),
                                getString(R.string.share_link_content), getActivity());
                        break;
                    case 8:
                        showUploadDialog(hostContext);
                        break;
                }
                // This runs after every case, so the drawer closes whichever item was tapped.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // The loaders run last because their callbacks fill the views and adapters bound above.
        loadBanners();
        loadCompanies();
        loadRecommend();


        resetCounter = 0;
        // loadFonts resets the paging state itself, so the first request is always for page 0.
        loadFonts();

    }

    /**
     * The dialog shows the upload tip above a newly created banner ad. Its single button only
     * dismisses the dialog.
     */
    public void showUploadDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.title));
        RelativeLayout containerRl = new RelativeLayout(context);
        containerRl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each call replaces the bannerAd field with a new view and starts loading its ad at once.
        BannerView bannerAd = createBannerAd();
        containerRl.addView(bannerAd);
        bannerAd.loadAD();
        builder.setView(containerRl);
        builder.setMessage(context.getResources().getString(R.string.upload_font_tip));
        builder.setNegativeButton(context.getResources().getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Builds a banner for the activity that refreshes every 30 seconds. The listener only logs
     * whether an ad arrived, or the error code and message.
     */
    private BannerView createBannerAd() {
        bannerAd = new BannerView(getActivity(), ADSize.BANNER,
                "params_appid", "YOUR_BANNER_POS_ID");
        bannerAd.setRefresh(30);

        bannerAd.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        return bannerAd;
    }

    /**
     * Fetches every company. On success the adapter gets the list and is attached, and a click
     * sends the tapped CompanyBean to CompanyH5Activity under comLinkTag.
     */
    private void loadCompanies() {
        companyBean.getAllCompanyInfo(new PagedListCallback<CompanyBean>() {
            @Override
            public void onItems(List<CompanyBean> items) {
                companyAdapter.setCompanies(items);
                companyRecycler.setAdapter(companyAdapter);
                companyAdapter.setItemClickListener(new CompanyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        sharedIntent.setClass(hostContext, CompanyH5Activity.class);
                        // The position indexes the adapter's own list, so the click reads back
                        // what setCompanies was given.
                        tagBundle.putSerializable("comLinkTag", companyAdapter.getCompanies().get(position));
                        sharedIntent.putExtras(tagBundle);
                        getActivity().startActivity(sharedIntent);
                    }
                });
            }

            @Override
            public void onStatus(int code, String message) {
                // Any onStatus call is treated as a failure, whatever its code.
                showNetworkError();
            }
        }, hostContext);
    }

    /**
     * Requests the next page and appends it. A page counts as the last one when it holds anything
     * other than 10 items. With 7 items, they are appended, hasMore stays false and the all-loaded
     * toast shows. With exactly 10, hasMore becomes true, so the next bottom hit loads again.
     */
    private void loadMoreFonts() {
        Toaster.showToastOnce(hostContext, getString(R.string.more_fonts_loading), 200);
        loadingBar.setVisibility(View.VISIBLE);

        // Cleared before the request so the scroll listener cannot start another one while this
        // one runs. Both callbacks set it again.
        hasMore = false;
        fontPage++;
        fontTableRepo.getPageFont(fontPage, new GenericListCallback() {

            @Override
            public void onItems(List items) {
                if (items.size() != 10) {
                    allFontAdapter.appendItems(items);
                    loadingBar.setVisibility(View.INVISIBLE);
                    hasMore = false;
                    Toaster.showToastOnce(hostContext, getString(R.string.loaded_fonts_all), 200);
                } else {
                    allFontAdapter.appendItems(items);
                    loadingBar.setVisibility(View.INVISIBLE);
                    hasMore = true;
                }
            }

            @Override
            public void onStatus(int code, String message) {
                // A failed page sets hasMore again so the next bottom hit tries once more. The
                // list already shown is left as it was.
                hasMore = true;
                loadingBar.setVisibility(View.INVISIBLE);
                Toaster.showToastOnce(hostContext, getString(R.string.load_fonts_fail), 200);
            }
        });
    }

    /**
     * Loads the first page and builds a new MixedFontAdapter for it, replacing any earlier one, so
     * reload starts the list over.
     */
    private void loadFonts() {
        hasMore = true;
        fontPage = 0;
        fontTableRepo.getPageFont(fontPage, new GenericListCallback() {

            @Override
            public void onItems(final List items) {
                allFontAdapter = new MixedFontAdapter(hostContext, items);
                allFontAdapter.setOnItemClickListener(new MixedFontAdapter.OnMixedItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        sharedIntent.setClass(hostContext, FontDetail.class);
                        // The tapped item is sent to FontDetail under the key tag, and it must be
                        // Serializable for this cast.
                        tagBundle.putSerializable("tag", (Serializable) items.get(position));
                        sharedIntent.putExtras(tagBundle);
                        getActivity().startActivity(sharedIntent);
                    }
                });
                allFontRecycler.setAdapter(allFontAdapter);
                // The span lookup is built from the new adapter before the layout manager is
                // attached, so the two-column grid knows each item's span on the first layout
                // pass.
                fontLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(allFontAdapter, 1));
                allFontRecycler.setLayoutManager(fontLayoutManager);
            }

            @Override
            public void onStatus(int code, String message) {
                showNetworkError();
            }
        });
    }

    /**
     * Fetches the recommend groups and refills the adapter on each call, including after every
     * paySuccess broadcast.
     */
    private void loadRecommend() {
        RecomendFont recomendFont = new RecomendFont();
        recomendFont.getAllRecomendFont(new GenericListCallback<RecomendFont>() {
            @Override
            public void onItems(final List<RecomendFont> items) {
                recommendAdapter.setFonts(items);
                recommendAdapter.setOnInnerItemClickListener(new RecommendFontAdapter.OnInnerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int viewPosition, int originPosition) {
                        // Collects the group's non-null font tables in order one to eight,
                        // skipping empty slots, then opens the table at viewPosition. For example,
                        // with tables one and three set and two empty, fonts is [one, three], and
                        // viewPosition 1 opens table three. viewPosition must be below the number
                        // of non-null tables.
                        List<FontTable> fonts = new ArrayList<>();
                        RecomendFont currentFont = items.get(originPosition);
                        if (currentFont.getFontTableOne() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableOne()));
                        }
                        if (currentFont.getFontTableTwo() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableTwo()));
                        }

                        if (currentFont.getFontTableThree() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableThree()));
                        }

                        if (currentFont.getFontTableFour() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableFour()));
                        }

                        if (currentFont.getFontTableFive() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableFive()));
                        }

                        if (currentFont.getFontTableSix() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableSix()));
                        }

                        if (currentFont.getFontTableSeven() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableSeven()));
                        }

                        if (currentFont.getFontTableEight() != null) {
                            fonts.add(AppUtils.prepareFontFile(currentFont.getFontTableEight()));
                        }
                        Intent intent = new Intent(hostContext, FontDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tag", fonts.get(viewPosition));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                recommendAdapter.setOnFontSelectListener(new RecommendFontAdapter.OnFontSelectListener() {
                    @Override
                    public void onFontSelect(int position) {
                        // Tapping a group's style records the category in analytics, then opens
                        // StyleFontActivity with that style string as styleTag.
                        RecomendFont currentFont = items.get(position);
                        UmengEvents.trackCategoryView(hostContext, currentFont.getStyleString());
                        Intent intent = new Intent(hostContext, StyleFontActivity.class);
                        intent.putExtra("styleTag", currentFont.getStyleString());
                        startActivity(intent);
                    }
                });
                GridLayoutManager layoutManager = new GridLayoutManager(hostContext, 1);
                recomendRecycler.setLayoutManager(layoutManager);
                recomendRecycler.setAdapter(recommendAdapter);
                // Nested scrolling is turned off so the outer NestedScrollView does all the
                // scrolling and its bottom detection stays in charge.
                recomendRecycler.setNestedScrollingEnabled(false);
                // A successful recommend load hides the loading bar. Native ads are requested only
                // now, so onADLoaded finds the adapter already set.
                loadingBar.setVisibility(View.INVISIBLE);
                loadNativeAds();
            }

            @Override
            public void onStatus(int code, String message) {
                showNetworkError();
            }
        });
    }

    /**
     * Asks for 2 full-width, auto-height native ads with this fragment as the listener. The result
     * arrives in onADLoaded.
     */
    private void loadNativeAds() {
        com.qq.e.ads.nativ.ADSize adSize = new com.qq.e.ads.nativ.ADSize(
                com.qq.e.ads.nativ.ADSize.FULL_WIDTH, com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT);
        nativeAd = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID", "YOUR_NATIVE_POS_ID", this);
        nativeAd.loadAD(2);
    }


    /**
     * The third argument of each item is the number the drawer click switch matches, 1 to 8 in
     * menu order.
     */
    private void initDrawerItems() {
        drawerItems = new ArrayList<>();
        drawerItems.add(new IndexedLabel(R.mipmap.collection_left,
                getString(R.string.my_collection), 1));
        drawerItems.add(new IndexedLabel(R.mipmap.down_font_left,
                getString(R.string.my_download_font), 2));
        drawerItems.add(new IndexedLabel(R.mipmap.comment_left,
                getString(R.string.my_comment), 3));
        drawerItems.add(new IndexedLabel(R.mipmap.faq_left,
                getString(R.string.use_explain), 4));
        drawerItems.add(new IndexedLabel(R.mipmap.question_left,
                getString(R.string.common_problem), 5));
        drawerItems.add(new IndexedLabel(R.mipmap.setting_left,
                getString(R.string.setting), 6));
        drawerItems.add(new IndexedLabel(R.mipmap.share_left,
                getString(R.string.share_left), 7));
        drawerItems.add(new IndexedLabel(R.mipmap.upload_pressed,
                getString(R.string.upload_font), 8));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Retry path: repeats the four loads from onViewCreated, so loadFonts resets paging and the
     * banner list is rebuilt.
     */
    private void reload() {
        loadCompanies();
        loadRecommend();
        loadFonts();
        resetCounter = 0;
        loadBanners();
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.cloud_font);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Analytics page tracking is paired with onPause: started here, ended there. The user views
        // and the cached profile are refreshed on every return, whichever screen logged in or out.
        refreshUserView();
        MobclickAgent.onPageStart(getResources().getString(R.string.online_font));
        MobclickAgent.onResume(hostContext);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same string name.
        MobclickAgent.onPageEnd(getResources().getString(R.string.online_font));
        MobclickAgent.onPause(hostContext);
    }


    private void loadBanners() {
        fetchBanners();
    }

    /**
     * The last ad list received, kept so it can be handed to the adapter.
     */
    List<NativeExpressADView> nativeAdViews;

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        nativeAdViews = ads;
        // The ads reach the adapter only when it exists and the list is not empty. An empty list
        // leaves the adapter's current ads in place.
        if (recommendAdapter != null&&nativeAdViews.size()>0) {
            recommendAdapter.setAdViews(nativeAdViews);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    private int resetCounter = 0;

    /**
     * Clears the URL and description lists, then refills them from every Banner. For each banner
     * the order is banner3, banner1, banner2, and null or empty fields are skipped, so a banner
     * with only banner1 and banner2 adds two slides. The descriptions stay parallel to the URLs,
     * with one empty string for each.
     */
    private void fetchBanners() {
        bannerUrls.clear();
        bannerDescs.clear();
        Banner banner = new Banner();
        banner.getAllBanner(new BannerCallback() {
            @Override
            public void onBannersLoaded(List<Banner> banners) {
                for (Banner item : banners) {
                    if (item.getBanner3() != null&& !TextUtils.isEmpty(item.getBanner3())) {
                        bannerUrls.add(item.getBanner3());
                        bannerDescs.add("");
                    }
                    if (item.getBanner1() != null&& !TextUtils.isEmpty(item.getBanner1())) {
                        bannerUrls.add(item.getBanner1());
                        bannerDescs.add("");
                    }
                    if (item.getBanner2() != null&& !TextUtils.isEmpty(item.getBanner2())) {
                        bannerUrls.add(item.getBanner2());
                        bannerDescs.add("");
                    }

                }

                // Slides are cleared before they are re-added, so a reload does not duplicate
                // them. setupBannerSlideshow runs even when there are no slides.
                bannerSlideshow.clearImages();
                if (bannerUrls.size() != 0) {
                    for (int i = 0; i < bannerUrls.size(); i++) {
                        bannerSlideshow.addImage(bannerUrls.get(i), bannerDescs.get(i));
                    }
                }
                setupBannerSlideshow();
            }

            @Override
            public void onStatus(int code, String message) {
                showNetworkError();
                Log.i("bomb", "banner没加载到数据" + message);

            }
        });

    }

    /**
     * Sets 12 px dots and a 3000 ms delay, maps slide clicks, and starts autoplay.
     */
    private void setupBannerSlideshow() {
        bannerSlideshow.setDotSpace(12);
        bannerSlideshow.setDotSize(12);
        bannerSlideshow.setDelay(3000);
        bannerSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int bannerPosition) {

                // Slide 0 opens a help video and slides 1 to 4 open the FAQ, each recording a help
                // click; positions from 5 up do nothing. The position follows the slide order
                // built in fetchBanners.
                switch (bannerPosition) {
                    case 0:
                        UmengEvents.trackHelpClick(hostContext);
                        String videoUrl = "http://media.example/QQ_font_help.mp4";
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(videoUrl);
                        // The stock browser component is tried first; the catch below retries with
                        // any app that can view the link.
                        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                        intent.setData(contentUrl);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No stock browser: any app that views the link opens it.
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        UmengEvents.trackHelpClick(hostContext);
                        startActivity(new Intent(hostContext, FaqActivity.class));
                        break;
                    case 2:
                        UmengEvents.trackHelpClick(hostContext);
                        startActivity(new Intent(hostContext, FaqActivity.class));
                        break;
                    case 3:
                        UmengEvents.trackHelpClick(hostContext);
                        startActivity(new Intent(hostContext, FaqActivity.class));
                        break;
                    case 4:
                        UmengEvents.trackHelpClick(hostContext);
                        startActivity(new Intent(hostContext, FaqActivity.class));
                        break;


                }

            }
        });
        bannerSlideshow.startPlay();
    }


    /**
     * Reloads the recommend list on any broadcast with the paySuccess action.
     */
    private class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecommend();
        }
    }

    /**
     * The listener is registered before update is called so the result is caught, and the check
     * runs on any network, not only Wi-Fi.
     */
    private void setupBmobUpdate() {
        BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status 0 stores isUpdate as true, and statuses 1 and 3 store false. Any other
                // status leaves the stored flag unchanged.
                if (updateStatus == 0) {//版本有更新

                    SharedPreferencesUtils.setBoolean(hostContext, "isUpdate", true);

                } else if (updateStatus == 1) {
                    SharedPreferencesUtils.setBoolean(hostContext, "isUpdate", false);

                } else if (updateStatus == 3) {
                    SharedPreferencesUtils.setBoolean(hostContext, "isUpdate", false);
                }
            }
        });
        BmobUpdateAgent.setUpdateOnlyWifi(false);

        BmobUpdateAgent.update(hostContext);
    }

    /**
     * Queries the Lebian SDK for an update with no extra argument and only logs the returned
     * status.
     */
    private void checkLebianUpdate() {
        IQueryUpdateCallback callback = new IQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int updateStatus) {
                Log.i("wlebian", "onUpdateResult:  result==  " + updateStatus);
            }
        };
        LebianSdk.queryUpdate(hostContext, callback, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Ids not listed here, such as the drawer content layout, do
        // nothing.
        switch (v.getId()) {
            case R.id.left_user:
                // Logged-in users go to their profile screen, and everyone else goes to login.
                if (LoginManager2.getInstance().isLoggedIn()) {
                    sharedIntent.setClass(hostContext, UserActivity.class);
                    // Both branches use request code 1. onResume refreshes the user views on the
                    // way back, whatever the code or result.
                    startActivityForResult(sharedIntent, 1);
                } else {
                    sharedIntent.setClass(hostContext, LoginActivity.class);
                    startActivityForResult(sharedIntent, 1);
                }
                break;

            case R.id.click_me:
                sharedIntent.setClass(hostContext, CanNotChangeActivity.class);
                startActivity(sharedIntent);
                break;
            case R.id.rushButton:
                // Retry works only with a connection: it shows the content and the loading bar,
                // hides the offline views and reloads everything. Without a connection it only
                // shows a toast.
                if (NetUtil.isNetworkAvailable(hostContext)) {
                    mainScrollView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    noNetImage.setVisibility(View.INVISIBLE);
                    reload();
                    retryButton.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(hostContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more_company:
                sharedIntent.setClass(hostContext, MoreCompanyActivity.class);
                startActivity(sharedIntent);
                break;
            case R.id.user:
                UmengEvents.trackMineView(hostContext);
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.search_main:
                sharedIntent.setClass(hostContext, SearchActivity.class);
                startActivity(sharedIntent);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onViewCreated.
        getActivity().unregisterReceiver(payReceiver);

    }

    /**
     * Does nothing until both avatar views are bound. The user is read from LoginManager2 on each
     * call.
     */
    public void refreshUserView() {
        User user = LoginManager2.getInstance().getUser();
        if (userAvatar != null && drawerAvatar != null) {
            if (user != null) {
                headUrl = user.getHeadUrl();
                nickName = user.getNickName();
                if (TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(nickName)) {
                    User currentUser = LoginManager2.getInstance().getUser();
                    headUrl = currentUser.getHeadUrl();
                    nickName = currentUser.getNickName();
                }
                // Both avatars load the user's head URL at 300 by 300. A half-size thumbnail shows
                // first, the launcher icon shows on error, and disk caching covers all forms.
                Glide.with(hostContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(userAvatar);
                Glide.with(hostContext)
                        .load(user.getHeadUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .error(R.mipmap.ic_launcher)
                        .override(300, 300)
                        .into(drawerAvatar);
                // With a logged-in user, the backend record is synced and the cached record is
                // checked; restoreUserInfo may start a second lookup.
                queryUserByOpenId();
                restoreUserInfo();
            } else {
                userAvatar.setImageResource(R.drawable.user_press);
                drawerAvatar.setImageResource(R.drawable.setting_user_press);
                // When logged out, default avatar images show and the cached userInfo is set to an
                // empty string, which restoreUserInfo treats as nothing cached.
                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", "");
            }
        }
    }

    /**
     * Chooses which stored open id to look up: a non-empty QQ id wins, otherwise the openid from
     * the stored WeChat token JSON. With neither, nothing is queried.
     */
    private void queryUserByOpenId() {
        String qqId = SharedPreferencesUtils.getString(hostContext, "openID");

        String weixinJson = SharedPreferencesUtils.getString(hostContext, "weixin_access_token");

        WXAccessTokenInfo weixinToken = new Gson().fromJson(weixinJson, WXAccessTokenInfo.class);
        String wechatId = null;
        if (weixinToken != null) {
            wechatId = weixinToken.getOpenid();
        }
        if (!TextUtils.isEmpty(qqId)) {
            queryUserByPlatform("qq", qqId);
        } else if (!TextUtils.isEmpty(wechatId)) {
            queryUserByPlatform("wx", wechatId);
        }


    }

    /**
     * Finds UserInfo records whose qqId or wechatId equals the open id. For each match, the
     * current non-empty nickname and head URL are applied, the record is cached as JSON and
     * objectId is set, so the last match wins both the cache and the update. When nothing matches,
     * a new record is saved instead.
     */
    private void queryUserByPlatform(final String platform, final String openId) {
        BmobQuery<UserInfo> userQuery = new BmobQuery<>();
        if (platform.equals("qq")) {
            userQuery.addWhereEqualTo("qqId", openId);
        } else if (platform.equals("wx")) {
            userQuery.addWhereEqualTo("wechatId", openId);
        }
        userQuery.findObjects(new FindListener<UserInfo>() {

            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if (list.size() != 0) {
                        for (UserInfo userInfo : list) {
                            objectId = userInfo.getObjectId();
                            if (!TextUtils.isEmpty(nickName)) {
                                userInfo.setUserName(nickName);
                            }
                            if (!TextUtils.isEmpty(headUrl)) {
                                userInfo.setHeadUrl(headUrl);
                            }
                            String userJson = new Gson().toJson(userInfo);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", userJson);

                        }
                        if (!TextUtils.isEmpty(objectId)) {
                            updateUserInfo(objectId, headUrl, nickName);
                        }
                    } else {
                        saveUserInfo(platform, openId);
                    }
                } else {
                    // The next resume queries again.
                    Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Sends a partial update holding only the non-empty fields, so a blank value never clears a
     * stored one. With both fields empty no request is made, and the result is only logged.
     */
    private void updateUserInfo(String objectId, String headUrl, String userName) {
        if (!TextUtils.isEmpty(headUrl) || !TextUtils.isEmpty(userName)) {
            UserInfo userInfo = new UserInfo();
            if (!TextUtils.isEmpty(headUrl)) {
                userInfo.setHeadUrl(headUrl);
            }
            if (!TextUtils.isEmpty(userName)) {
                userInfo.setUserName(userName);
            }
            userInfo.update(objectId, new UpdateListener() {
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
     * Reads the cached record and starts another backend lookup when its name or head URL is
     * empty.
     */
    private void restoreUserInfo() {
        String userJson = SharedPreferencesUtils.getString(Bmob.getApplicationContext(), "userInfo");
        if (!TextUtils.isEmpty(userJson)) {
            UserInfo user = new Gson().fromJson(userJson, new TypeToken<UserInfo>() {
            }.getType());
            if (TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getHeadUrl())) {
                queryUserByOpenId();
            }

        }
    }

    /**
     * Creates a new record tied to the QQ or WeChat id, holding the current nickname and head URL;
     * save results are ignored. After the save, lookups read matching records back into the
     * userInfo cache.
     */
    private void saveUserInfo(String platform, String openId) {
        if (platform.equals("qq")) {
            UserInfo userInfo = new UserInfo();
            userInfo.setQqId(openId);
            userInfo.setUserName(nickName);
            userInfo.setHeadUrl(headUrl);
            userInfo.save(new SaveListener<String>() {
                @Override
                public void done(String savedId, BmobException e) {
                }
            });


            // This lookup is sent right after save, without waiting for the save callback, and
            // caches the last QQ match it finds.
            BmobQuery<UserInfo> userQuery = new BmobQuery<>();
            userQuery.addWhereEqualTo("qqId", openId);
            userQuery.findObjects(new FindListener<UserInfo>() {

                @Override
                public void done(List<UserInfo> list, BmobException e) {
                    if (e == null) {
                        if (list.size() != 0) {
                            for (UserInfo userInfo : list) {
                                String userJson = new Gson().toJson(userInfo);
                                SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", userJson);
                            }
                        }
                    }
                }
            });
        } else if (platform.equals("wx")) {
            UserInfo userInfo = new UserInfo();
            userInfo.setWechatId(openId);
            userInfo.setUserName(nickName);
            userInfo.setHeadUrl(headUrl);
            userInfo.save(new SaveListener<String>() {
                @Override
                public void done(String savedId, BmobException e) {
                }
            });
        }

        // This lookup by wechatId runs for both platforms. Matches overwrite the cache, and the
        // last one wins.
        BmobQuery<UserInfo> userQuery = new BmobQuery<>();
        userQuery.addWhereEqualTo("wechatId", openId);
        userQuery.findObjects(new FindListener<UserInfo>() {

            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if (list.size() != 0) {
                        for (UserInfo userInfo : list) {
                            String userJson = new Gson().toJson(userInfo);
                            SharedPreferencesUtils.setString(Bmob.getApplicationContext(), "userInfo", userJson);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter exists once the font list has loaded.
        if (allFontAdapter != null) {
            allFontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a lost connection changes the screen. When the network returns, the user taps retry to
     * reload.
     */
    @Override
    public void onConnectivityChanged(boolean isAvailable) {
        if (!isAvailable) {
            showOffline();
        }
    }

    /**
     * Hides the content and shows the offline image and retry button, like showNetworkError but
     * without the toast and without hiding the loading bar.
     */
    private void showOffline() {
        mainScrollView.setVisibility(View.INVISIBLE);
        noNetImage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * The remaining native-ad callbacks take no action; only onADLoaded does anything.
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }


    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Shared failure view for the four loaders: it hides the content and the loading bar, shows
     * the offline image and retry button, and shows a toast asking the user to check the network.
     * If several loaders fail together, each one shows the toast.
     */
    public void showNetworkError() {
        mainScrollView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        noNetImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        Toast.makeText(hostContext, R.string.check_network, Toast.LENGTH_SHORT).show();


    }

}

package com.briletix.font.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import anetwork.channel.http.NetworkStatusHelper;

import cn.bmob.v3.update.BmobUpdateAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.ImageSlideshow.ImageSlideshow;
import com.briletix.font.R;
import com.briletix.font.adapter.ContentPagerAdapter;
import com.briletix.font.bean.Banner;
import com.briletix.font.callback.BannerCallback;
import com.briletix.font.fragment.BaseFragment;
import com.briletix.font.fragment.MainFragment;
import com.briletix.font.fragment.StarSameFragment;
import com.briletix.font.util.UmengEvents;
import com.briletix.font.view.CircularImage;
import com.briletix.font.widgets.MyTabLayout;
import com.briletix.model.fonts.bean.User;
import com.briletix.model.fonts.event.FontEvent;
import com.briletix.model.fonts.manager.EventManager;
import com.briletix.model.fonts.manager.UserManager;
import com.briletix.model.fonts.utils.NetUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home screen with a banner slideshow, search, settings, the user avatar and two tabs. It
 * registers a connectivity receiver and the EventBus in onCreate and releases both in onDestroy.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

	private ImageSlideshow slideshow;
	private EditText searchEdit;
	private CircularImage userImage;
	private Intent intent;
	private ImageView settingView;
	private MyTabLayout tabLayout;
	private ViewPager viewPager;
	private IntentFilter intentFilter;
	private BannerReceiver bannerReceiver;
	private List<String> bannerUrls;
	private List<String> bannerLinks;
	private List<BaseFragment> tabFragments;
	/**
	 * Holds the last banner failure code. It stays 0 until a load fails, so the receiver does
	 * nothing before then.
	 */
	private int bannerErrorCode;
	/**
	 * Static, so the back-press timestamp outlives a recreated activity. It starts at 0, so the
	 * first press only shows the toast.
	 */
	private static long lastBackPressTime;
	
	/**
	 * Retries the banner load after a connectivity change, but only when the last attempt failed
	 * with code -1.
	 */
	public class BannerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(NetUtil.isNetworkAvailable(MainActivity.this)){
				if(bannerErrorCode == -1){
					loadBanners();
					// Reset so later connectivity broadcasts don't start more loads. A new failure
					// sets the code again.
					bannerErrorCode = 0;
				}
			}
		}
		
	}
	
	//加载用户头像
	private void loadUserHead(){
		// With no current user, a placeholder drawable replaces the avatar.
		User user = UserManager.getInstance().getCurrentUser();
		if(user != null){
			Glide.with(this)
				.load(user.getHeadUrl())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
			      .thumbnail(0.5f)
			      .placeholder(R.mipmap.ic_launcher)
			      .override(100, 100)
			      .into(userImage);
		}else{
			userImage.setImageResource(R.drawable.main_user_press);
		}
	}

	private void setupSlideshow(){
		slideshow.setDotSpace(12);
		slideshow.setDotSize(12);
		// Each slide shows for 3000 ms.
		slideshow.setDelay(3000);
		slideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				// Slides 0 to 4 all open the FAQ screen. Any later slide ignores the click.
				switch (position) {
				case 0:
					UmengEvents.trackHelpClick(MainActivity.this);
					startActivity(new Intent(MainActivity.this, FaqActivity.class));
					break;
				case 1:
					UmengEvents.trackHelpClick(MainActivity.this);
					startActivity(new Intent(MainActivity.this, FaqActivity.class));
					break;
				case 2:
					UmengEvents.trackHelpClick(MainActivity.this);
					startActivity(new Intent(MainActivity.this, FaqActivity.class));
					break;
				case 3:
					UmengEvents.trackHelpClick(MainActivity.this);
					startActivity(new Intent(MainActivity.this, FaqActivity.class));
					break;
				case 4:
					UmengEvents.trackHelpClick(MainActivity.this);
					startActivity(new Intent(MainActivity.this, FaqActivity.class));
					break;
					
				default:
					break;
				}
			}
		});
		slideshow.startPlay();
	}
	
	private void loadBanners(){
		Banner banner = new Banner();
		banner.getAllBanner(new BannerCallback() {
			
			@Override
			public void onStatus(int code, String desc) {
				bannerErrorCode = code;
			}
			
			@Override
			public void onBannersLoaded(List<Banner> banners) {
				// Each banner row gives up to four images, and null or empty fields are skipped.
				// For example, rows with 3 and 2 filled fields give 5 slides, positions 0 to 4.
				for (Banner banner : banners) {
					if(banner.getBanner1() != null && !TextUtils.isEmpty(banner.getBanner1())){
						bannerUrls.add(banner.getBanner1());
						// bannerLinks grows in step with bannerUrls, so index i pairs a URL with
						// its link.
						bannerLinks.add("");
					}
					if(banner.getBanner2() != null && !TextUtils.isEmpty(banner.getBanner2())){
						bannerUrls.add(banner.getBanner2());
						bannerLinks.add("");
					}
					if(banner.getBanner3() != null && !TextUtils.isEmpty(banner.getBanner3())){
						bannerUrls.add(banner.getBanner3());
						bannerLinks.add("");
					}
					if(banner.getBanner4() != null && !TextUtils.isEmpty(banner.getBanner4())){
						bannerUrls.add(banner.getBanner4());
						bannerLinks.add("");
					}
				}
				for(int i = 0; i < bannerUrls.size(); i++){
					slideshow.addImage(bannerUrls.get(i), bannerLinks.get(i));
				}
				setupSlideshow();
			}
		});
	}
	
	//初始化Tab
	private void setupTabs(){
		tabFragments = new LinkedList<>();
		tabFragments.add(new MainFragment());
		tabFragments.add(new StarSameFragment());
		tabLayout = (MyTabLayout) findViewById(R.id.my_tab);
		viewPager = (ViewPager) findViewById(R.id.my_viewPager);
		// Two offscreen pages keep both tab fragments alive while switching.
		viewPager.setOffscreenPageLimit(2);
		ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager(), this, tabFragments);
		tabLayout.setTabData(tabFragments);
		viewPager.setAdapter(adapter);
		tabLayout.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
				
			}
			
		});
		
		// Mirrors the pager position back into the tab layout, so swiping and tapping stay in
		// step.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
		
	}
	
	//双击返回键退出
	@Override
	public void onBackPressed() {
		// Exits only if the previous press was under 2000 ms ago. For example, presses at 10000
		// and 11500 exit, because 11500 < 12000.
		if((lastBackPressTime + 2000) > System.currentTimeMillis()){
			super.onBackPressed();
		}else{
			Toast.makeText(this, R.string.pass_exit, Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so a slow second press restarts the window instead of exiting.
		lastBackPressTime = System.currentTimeMillis();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user:
			//通过判断用户是否已登录决定是否跳转
			UmengEvents.trackLoginClick(MainActivity.this);
			// A fresh Intent, so the login or user screen gets a clean target.
			intent = new Intent();
			if(UserManager.getInstance().isLogin()){
				intent.setClass(this, UserActivity.class);
			}else{
				intent.setClass(this, LoginActivity.class);
			}
			this.startActivity(intent);
			break;
			
		case R.id.search_main:
			UmengEvents.trackSearchClick(this);
			// Reuses the shared intent field created in onCreate; setClass replaces its previous
			// target.
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.setting:
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//设置状态栏透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		BmobUpdateAgent.update(MainActivity.this);
		EventBus.getDefault().register(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  //动作
		bannerReceiver = new BannerReceiver();
		registerReceiver(bannerReceiver, intentFilter);  //注册广播
		
		slideshow = (ImageSlideshow)findViewById(R.id.is_gallery);
		// The lists must exist before loadBanners, because its success callback appends to them.
		bannerUrls = new ArrayList<>();
		bannerLinks = new ArrayList<>();
		loadBanners();
		intent = new Intent();
		searchEdit = (EditText)findViewById(R.id.search_main);
		// Not focusable, so a tap opens the search screen instead of the keyboard.
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		settingView = (ImageView) findViewById(R.id.setting);
		settingView.setOnClickListener(this);
		setupTabs();
		userImage = (CircularImage)findViewById(R.id.user);
		userImage.setOnClickListener(this);
		// The avatar view must be bound first. onResume calls this again so the avatar updates
		// after returning from login.
		loadUserHead();
		
	}
	
	@Override
	protected void onDestroy() {
		if(NetworkStatusHelper.isConnected()){
			slideshow.stopPlay();
		}
		EventBus.getDefault().unregister(this);
		this.unregisterReceiver(bannerReceiver);
		super.onDestroy();
	}
	
	@Subscribe
	public void onEventMainThread(FontEvent event){
		// Only events with null data are handled here.
		if(event.getData() == null){
			EventManager.getInstance().handleEvent(this, event);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd(getString(R.string.main_page));
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.main_page));
		MobclickAgent.onResume(this);
		loadUserHead();
	}
}

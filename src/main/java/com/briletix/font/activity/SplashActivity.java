package com.briletix.font.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.service.SyncDataService;
import com.briletix.model.fonts.utils.RomUtils;

/**
 * Launch screen that shows the privacy notice on first run, asks for permissions and then opens
 * the main screen.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView enterButton;
	private Intent intent;
	private HuaweiApiClient apiClient;
	private Boolean firstLaunch;  //是否是第一次打开app
	private SharedPreferences preferences;
	
	//连接华为推送资源
	private void connectHuaweiPush(){
		// Built only on Huawei devices, and onDestroy disconnects under the same check.
		apiClient = new HuaweiApiClient.Builder(this)
			.addApi(HuaweiPush.PUSH_API)
			.addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

				@Override
				public void onConnected() {
					//连接成功
				}

				@Override
				public void onConnectionSuspended(int cause) {
					//连接断开
				}
			})
			.addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

				@Override
				public void onConnectionFailed(ConnectionResult result) {}

			})
			.build();
		apiClient.connect();
	}
	
	//第一次进入亮出用户隐私声明
	private void showPrivacyDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.mianze_content);
		builder.setTitle(R.string.mianze);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores false under "FIRST", so later launches skip this dialog.
				preferences.edit().putBoolean("FIRST", false).commit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining the notice closes the app's launch screen.
				finish();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_btn:
			// The shared intent is created in onCreate before this listener is set.
			intent.setClass(this, MainActivity.class);
			this.startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		//设置状态栏透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		enterButton = (TextView) findViewById(R.id.enter_btn);
		intent = new Intent();
		enterButton.setOnClickListener(this);
		if(RomUtils.getInstance().isHuawei()){
			connectHuaweiPush();  //连接华为推送
		}
		if(FontManager.getInstance().hasStoragePermission()){
			enterButton.setText(R.string.open_permissions);  //提示用户给应用程序开启手机权限
			FontManager.getInstance().requestPermissions(SplashActivity.this);
		}
		preferences = getSharedPreferences("com.briletix.font", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first launch.
		firstLaunch = preferences.getBoolean("FIRST", true);
		if(firstLaunch){
			showPrivacyDialog();
		}else{
			if(FontManager.getInstance().hasStoragePermission()){
				// Entry is blocked until the permission result arrives and re-enables the button.
				enterButton.setClickable(false);
				FontManager.getInstance().requestPermissions(SplashActivity.this);
			}else{
				// With the notice accepted and no permissions pending, the splash is skipped
				// entirely.
				intent.setClass(this, MainActivity.class);
				this.startActivity(intent);
				this.finish();	
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(RomUtils.getInstance().isHuawei()){
			apiClient.disconnect();  //关闭和推送的连接
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		enterButton.setClickable(true);
		// Results with any request code other than 0 are treated as denied. Data sync starts only
		// when every permission is granted.
		if (requestCode == 0 && FontManager.getInstance().onPermissionResult(grantResults)) {
			FontsApplication.getInstance().startService(new Intent(FontsApplication.getInstance(), SyncDataService.class));  //同步数据
			FontManager.getInstance().createUserTable();
			enterButton.setText(R.string.enter);
		} else {
			Toast.makeText(this, R.string.ok_permissions, Toast.LENGTH_LONG).show();
			enterButton.setText(R.string.open_permissions);  //提示用户给应用程序开启手机权限
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

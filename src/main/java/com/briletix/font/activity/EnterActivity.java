/*
 * Launch screen that chooses between the first-run guide and the splash screen, based on the
 * "FIRST" preference, and hosts the chosen fragment in R.id.enter_layout_root. On Huawei ROMs it
 * also connects an HMS push client. Depending on FontManager's storage-permission check, it asks
 * FontManager to request permissions. When the result for request code 0 is accepted, it starts
 * SyncDataService and creates the user table. The back and home keys are swallowed, so the user
 * cannot leave this screen with them.
 */
package com.briletix.font.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.briletix.font.R;
import com.briletix.font.fragments.SetupFragment;
import com.briletix.font.fragments.SplashFragment;
import com.briletix.font.util.Logger;
import com.briletix.model.fonts.FontsApplication;
import com.briletix.model.fonts.account.FontManager;
import com.briletix.model.fonts.service.SyncDataService;
import com.briletix.model.fonts.utils.SharedPreferencesUtils;
import com.briletix.model.fonts.utils.RomUtils;

/**
 * App enter page.
 */
public class EnterActivity extends BaseActivity {

    /**
     * Read once from the "FIRST" preference. It defaults to true when the key is absent, so a
     * fresh install shows the guide.
     */
    private Boolean firstLaunch;

    /**
     * Built only on Huawei ROMs. onDestroy disconnects it under the same ROM check, so the two
     * checks must stay in step or disconnect would hit a null client.
     */
    private HuaweiApiClient apiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);

        if (RomUtils.getInstance().isHuawei()) connectPushService();

        if (FontManager.getInstance().hasStoragePermission())
            FontManager.getInstance().requestPermissions(this);

        //判断是第一次安装启动就展示引导页，否则显示闪屏页。
        firstLaunch = SharedPreferencesUtils.getBoolean(this, "FIRST", true);
        if (firstLaunch) showGuide();
        else showSplash();
    }

    /**
     * Replaces the fragment only when the root does not already hold a SplashFragment, so an
     * activity recreated with its fragment restored does not get a second one.
     */
    private void showSplash() {
        Fragment fragment = findFragment(R.id.enter_layout_root);
        Logger.logMessage("enterSplashFragment");
        if (!(fragment instanceof SplashFragment)) {
            Logger.logMessage("enterSplashFragment  go");
            replaceFragment(R.id.enter_layout_root, SplashFragment.newInstance());
        }
    }

    /**
     * Same guard as showSplash: an existing SetupFragment in the root is kept rather than
     * replaced.
     */
    private void showGuide() {
        Fragment fragment = findFragment(R.id.enter_layout_root);
        if (!(fragment instanceof SetupFragment))
        replaceFragment(R.id.enter_layout_root, SetupFragment.newInstance());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the only code handled. Any other code, or a result that FontManager
        // rejects, falls through to the toast. The service is started with the application context
        // rather than this activity, and it is started before the user table is created.
        if (requestCode == 0 && FontManager.getInstance().onPermissionResult(grantResults)) {
            Intent intentService = new Intent(FontsApplication.getApp(), SyncDataService.class);
            FontsApplication.getApp().startService(intentService);

            FontManager.getInstance().createUserTable();
        } else
            Toast.makeText(this, R.string.ok_permissions, Toast.LENGTH_LONG).show();
    }

    private void connectPushService() {
        // The connection callbacks are empty, so success, suspension and failure of the HMS
        // connection are not acted on here.
        apiClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // will be called if client is successfully connected to HMS
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // do nothing
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                })
                .build();
        apiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same ROM check as onCreate, so apiClient is non-null here exactly when it was built.
        if (RomUtils.getInstance().isHuawei()) apiClient.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes both keys, so they do nothing on this screen. All other keys get
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

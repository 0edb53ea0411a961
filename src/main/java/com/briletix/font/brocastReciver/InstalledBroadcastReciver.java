/*
 * Reacts to package-installed broadcasts. When the added package's data string contains the font
 * foundation package name, it reports an install-state code to the InstallCallback taken from
 * OnlineFontFragment.current: 1 on Samsung, 2 on Oppo.
 */
package com.briletix.font.brocastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briletix.font.callback.InstallCallback;
import com.briletix.font.fragment.OnlineFontFragment;
import com.briletix.model.fonts.utils.RomUtils;

public class InstalledBroadcastReciver extends BroadcastReceiver {

    /**
     * Read once when the receiver object is created, so this instance does not see later changes
     * to OnlineFontFragment.current.
     */
    public InstallCallback installListener = OnlineFontFragment.current;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string is the package URI, such as "package:com.example", so the check uses
            // contains.
            String packageName = intent.getDataString();
            // 安装app后进行相应的业务操作
            if (packageName.contains("com.monotype.android.font.foundation")) {

                if (RomUtils.isSamsung(context)) {
                    /**
                     * 监听应用安装
                     */
                    installListener.onInstallState(1);
                }

                // This check is separate from the Samsung one, not an else-branch, so a device
                // matching both sends 1 and then 2.
                if (RomUtils.getInstance().isOppo()) {
                    /**
                     * 监听应用安装
                     */
                    installListener.onInstallState(2);
                }
            }

        }

    }

}

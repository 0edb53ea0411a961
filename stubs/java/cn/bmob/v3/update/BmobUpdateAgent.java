/*
 * Stand-in for the Bmob SDK's update module: compares the app's versionCode with the newest row of
 * the "AppVersion" table (version_i) and tells the listener on the main thread. When that row is
 * newer, it also shows the SDK's own plain dialog: the version and its update_log, with a button
 * that opens the row's path and one that closes the dialog.
 */
package cn.bmob.v3.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.listener.QueryListener;

public class BmobUpdateAgent {
    private static BmobUpdateListener listener;

    public static void setUpdateListener(BmobUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Does nothing here, so the check runs on any network; in the Bmob SDK, true limits the update
     * check to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(final Context context) {
        final BmobUpdateListener target = listener;
        final int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        BmobQuery<JSONObject> query = new BmobQuery<>("AppVersion");
        query.order("-version_i");
        query.setLimit(1);
        query.findObjectsByTable(new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray rows, BmobException e) {
                if (target == null) {
                    return;
                }
                if (e != null) {
                    target.onUpdateReturned(-1, null);
                    return;
                }
                JSONObject newest = rows.optJSONObject(0);
                if (newest == null || newest.optInt("version_i") <= current) {
                    target.onUpdateReturned(1, null);
                    return;
                }
                final UpdateResponse response = new UpdateResponse();
                response.version_i = newest.optInt("version_i");
                response.version = newest.optString("version");
                response.updateLog = newest.optString("update_log");
                response.path = newest.optString("path");
                target.onUpdateReturned(0, response);
                new AlertDialog.Builder(context)
                        .setTitle(response.version)
                        .setMessage(response.updateLog)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }
}

package com.android.fontcore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Tells the media store that the theme folders changed, so the theme app sees a new font.
 */
public class InstallNotifier {

    public static void onFontInstalled(Context context) {
        File fonts = new File(Environment.getExternalStorageDirectory(), "amigo/ThemePark/Font");
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fonts)));
    }
}

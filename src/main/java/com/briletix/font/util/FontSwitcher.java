/*
 * Applies a font in two steps: an optional Samsung confirmation, then installation through
 * FontInstaller followed by a ROM-specific hint dialog. switchFont works from a FontTable and
 * switchFontFile from a local File; apart from that the two paths are the same. Both pass the
 * caller's Intent through to the Huawei or Gionee theme manager launchers, which rewrite it.
 * Install progress messages are ignored, and only completion triggers the follow-up dialog.
 */
package com.briletix.font.util;

import android.content.Context;
import android.content.Intent;

import com.android.fontcore.callback.StatusListener;
import com.briletix.font.R;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.callback.DialogCallback;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.model.fonts.account.FontInstaller;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;

public class FontSwitcher {
    public static void switchFont(final Context context,final FontTable table, final Intent intent) {
        // Because AppUtils.showConfirmDialog maps the buttons the other way round, on Samsung the
        // aleady_setting button installs the font and the goto_make_sure button opens the system
        // font screen. Other ROMs install straight away.
        if (RomUtils.isSamsung(context)) {
            AppUtils.showConfirmDialog(context, R.string.title, R.string.aleady_setting,
                    R.string.goto_make_sure, R.string.please_make_sure, new DialogCallback() {
                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            // The final parameters let these anonymous callbacks use context,
                            // table and intent after switchFont has returned.
                            applyFont(context,table,intent);
                        }

                        @Override
                        public void onCancel(DialogNomal dialog) {
                            AppUtils.openSamsungFontSettings(context);
                        }
                    });
        } else {
            applyFont(context,table,intent);
        }
    }

    /**
     * The follow-up dialog is chosen in onFinished by testing Vivo, Gionee and Huawei in that
     * order, so any other ROM, Samsung included, gets no dialog.
     */
    private static void applyFont(final Context context,FontTable table, final Intent intent) {
        FontInstaller.getInstance().installFont(context,table,new StatusListener() {
            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onFinished() {
                // Vivo shows reboot_moblie as the message; its use_instrtion button opens the FAQ
                // screen, and the button labelled cancel does nothing.
                if (RomUtils.getInstance().isVivo()) {
                    AppUtils.showConfirmDialog(context, R.string.title,
                            R.string.use_instrtion, R.string.cancel,
                            R.string.reboot_moblie, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    openFaq(context);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {
                                }
                            });
                } else if (RomUtils.getInstance().isGionee()) {
                    // On Gionee, the goto_theme button launches the Gionee theme manager with the
                    // caller's Intent, and cancel does nothing.
                    AppUtils.showConfirmDialog(context, R.string.Important_notes,
                            R.string.goto_theme, R.string.cancel,
                            R.string.gionne_message, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    AppUtils.openGioneeThemeManager(context,intent);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {

                                }
                            });
                } else if (RomUtils.getInstance().isHuawei()) {
                    // Huawei gets the same dialog shape with huawei_message and launches the
                    // Huawei theme manager.
                    AppUtils.showConfirmDialog(context, R.string.Important_notes,
                            R.string.goto_theme, R.string.cancel,
                            R.string.huawei_message, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    AppUtils.openHuaweiThemeManager(context,intent);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {

                                }
                            });
                }
            }
        });

    }

    /**
     * Same flow as switchFont, but it installs an existing font file through installFile instead
     * of a FontTable.
     */
    public static void switchFontFile(final Context context,final File fontFile, final Intent intent) {
        if (RomUtils.isSamsung(context)) {
            AppUtils.showConfirmDialog(context, R.string.title, R.string.aleady_setting,
                    R.string.goto_make_sure, R.string.please_make_sure, new DialogCallback() {
                        @Override
                        public void onConfirm(DialogNomal dialog) {
                            applyFontFile(context,fontFile,intent);
                        }

                        @Override
                        public void onCancel(DialogNomal dialog) {
                            AppUtils.openSamsungFontSettings(context);
                        }
                    });
        } else {
            applyFontFile(context,fontFile,intent);
        }
    }

    /**
     * Repeats applyFont's completion dialogs line for line, so a change to one needs the same
     * change in the other to keep both entry points alike.
     */
    private static void applyFontFile(final Context context,File file, final Intent intent) {
        FontInstaller.getInstance().installFile(context,file,new StatusListener() {

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onFinished() {
                if (RomUtils.getInstance().isVivo()) {
                    AppUtils.showConfirmDialog(context, R.string.title,
                            R.string.use_instrtion, R.string.cancel,
                            R.string.reboot_moblie, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    openFaq(context);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {
                                }
                            });
                } else if (RomUtils.getInstance().isGionee()) {
                    AppUtils.showConfirmDialog(context, R.string.Important_notes,
                            R.string.goto_theme, R.string.cancel,
                            R.string.gionne_message, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    AppUtils.openGioneeThemeManager(context,intent);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {

                                }
                            });
                } else if (RomUtils.getInstance().isHuawei()) {
                    AppUtils.showConfirmDialog(context, R.string.Important_notes,
                            R.string.goto_theme, R.string.cancel,
                            R.string.huawei_message, new DialogCallback() {
                                @Override
                                public void onConfirm(DialogNomal dialog) {
                                    AppUtils.openHuaweiThemeManager(context,intent);
                                }

                                @Override
                                public void onCancel(DialogNomal dialog) {

                                }
                            });
                }
            }
        });
    }



    /**
     * Opens FaqActivity with an explicit Intent started from the given context.
     */
    private static void openFaq(Context context){
        Intent intent = new Intent(context,FaqActivity.class);
        context.startActivity(intent);
    }
}

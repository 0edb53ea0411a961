/*
 * Applies a font, either from a FontTable entry or from a local File, through FontManager.useFont,
 * then shows follow-up dialogs picked by RomUtils checks. Each public entry point first tests
 * RomUtils.isSamsung; when it is true, the font is applied only after the dialog's left click,
 * otherwise it is applied at once. Both private appliers share one success flow: check isVivo,
 * then isGionee, then isHuawei, and show the matching dialog. The caller's Intent is never read
 * here; it is only handed to the theme-manager helpers in that success flow.
 */
package com.briletix.font.utils;

import android.content.Context;
import android.content.Intent;

import com.android.fontcore.callback.UseFontCallback;
import com.briletix.font.R;
import com.briletix.font.activity.FaqActivity;
import com.briletix.font.callback.DialogClickListener;
import com.briletix.font.dialog.DialogNomal;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.manager.FontManager;
import com.briletix.model.fonts.utils.RomUtils;

import java.io.File;

public class UseFontUtil {

  /**
   * Public entry for FontTable fonts; returns at once, because applying the font and every dialog
   * that follows run through callbacks.
   */
  public static void useFontTableFont(final Context context, final FontTable fontTable,
      final Intent intent) {
    // With isSamsung true, nothing is applied yet: the left click calls toUseFont, while the right
    // click only calls showSamsungPreivew and applies no font.
    if (RomUtils.isSamsung(context)) {
      MyUtil.showDialog(context,
          R.string.title,
          R.string.aleady_setting,
          R.string.goto_make_sure,
          R.string.please_make_sure,
          new DialogClickListener() {
            @Override public void onLeftClick(DialogNomal dialog) {
              toUseFont(context, fontTable, intent);
            }

            @Override public void onRightClick(DialogNomal dialog) {
              MyUtil.showSamsungPreivew(context);
            }
          });
    } else {
      toUseFont(context, fontTable, intent);
    }
  }

  /**
   * Asks FontManager to apply the table's font; what the user sees next depends entirely on which
   * UseFontCallback method is called back.
   */
  private static void toUseFont(final Context context, final FontTable table, final Intent intent) {
    FontManager.getInstance().useFont(context, table, new UseFontCallback() {
      @Override public void onSuccess() {
        // The checks run in a fixed order and the first true one wins, so isVivo takes precedence
        // over isGionee and isHuawei; when none is true, success shows nothing.
        if (RomUtils.getInstance().isVivo()) {
          MyUtil.showDialog(context, R.string.title, R.string.use_instrtion, R.string.cancel,
              R.string.reboot_moblie, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  // Opens the FAQ screen; the caller's intent plays no part in this branch.
                  toFaq(context);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        } else if (RomUtils.getInstance().isGionee()) {
          MyUtil.showDialog(context, R.string.Important_notes, R.string.goto_theme, R.string.cancel,
              R.string.gionne_message, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  // Forwards the caller's intent unchanged to the theme-manager helper.
                  MyUtil.gotoAmigoThemeManager(context, intent);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        } else if (RomUtils.getInstance().isHuawei()) {
          MyUtil.showDialog(context, R.string.Important_notes, R.string.goto_theme, R.string.cancel,
              R.string.huawei_message, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  MyUtil.gotoEmuiThemeManager(context, intent);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        }
      }

      // On failure no dialog appears and msg is not read.
      @Override public void fail(String msg) {
      }
    });
  }

  private static void toFaq(final Context context) {
    // A fresh explicit Intent for FaqActivity, separate from the intent passed to the public
    // methods.
    Intent intent = new Intent(context, FaqActivity.class);
    context.startActivity(intent);
  }

  /**
   * Same Samsung gate as useFontTableFont, but the font comes from a local file instead of a
   * FontTable.
   */
  public static void useLcoalFont(final Context context, final File fileFont, final Intent intent) {
    if (RomUtils.isSamsung(context)) {
      MyUtil.showDialog(context,
          R.string.title,
          R.string.aleady_setting,
          R.string.goto_make_sure,
          R.string.please_make_sure,
          new DialogClickListener() {
            @Override public void onLeftClick(DialogNomal dialog) {
              toUseLcoalFont(context, fileFont, intent);
            }

            @Override public void onRightClick(DialogNomal dialog) {
              MyUtil.showSamsungPreivew(context);
            }
          });
    } else {
      toUseLcoalFont(context, fileFont, intent);
    }
  }

  private static void toUseLcoalFont(final Context context, final File file, final Intent intent) {
    // Calls the File overload of useFont; the success dialogs below copy those in toUseFont, so a
    // change to one must be made in both.
    FontManager.getInstance().useFont(context, file, new UseFontCallback() {
      @Override public void onSuccess() {

        if (RomUtils.getInstance().isVivo()) {
          MyUtil.showDialog(context, R.string.title, R.string.use_instrtion, R.string.cancel,
              R.string.reboot_moblie, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  toFaq(context);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        } else if (RomUtils.getInstance().isGionee()) {
          MyUtil.showDialog(context, R.string.Important_notes, R.string.goto_theme, R.string.cancel,
              R.string.gionne_message, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  MyUtil.gotoAmigoThemeManager(context, intent);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        } else if (RomUtils.getInstance().isHuawei()) {
          MyUtil.showDialog(context, R.string.Important_notes, R.string.goto_theme, R.string.cancel,
              R.string.huawei_message, new DialogClickListener() {
                @Override public void onLeftClick(DialogNomal dialog) {
                  MyUtil.gotoEmuiThemeManager(context, intent);
                }

                @Override public void onRightClick(DialogNomal dialog) {
                }
              });
        }
      }

      // Failure here is handled like the table path: nothing is shown and msg is not read.
      @Override public void fail(String msg) {
      }
    });
  }
}

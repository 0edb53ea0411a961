/*
 * Listener pair told, with the dialog itself, when a DialogNomal is confirmed or cancelled.
 */
package com.briletix.font.callback;

import com.briletix.font.dialog.DialogNomal;

public interface DialogCallback {
    void onConfirm(DialogNomal dialog);

    void onCancel(DialogNomal dialog);
}

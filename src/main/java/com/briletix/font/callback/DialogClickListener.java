/*
 * Callback for the left and right buttons of a DialogNomal, receiving that dialog.
 */
package com.briletix.font.callback;

import com.briletix.font.dialog.DialogNomal;

public interface DialogClickListener {

    void onLeftClick(DialogNomal dialog);

    void onRightClick(DialogNomal dialog);

}

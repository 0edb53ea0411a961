/*
 * Reads an item position from the clicked view's Integer tag and passes it, with the view, to
 * onItemClick.
 */
package com.briletix.font.listener;

import android.view.View;

public abstract class ItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        onItemClick(position, v);
    }

    public abstract void onItemClick(int position, View v);
}

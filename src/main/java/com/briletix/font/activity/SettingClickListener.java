/*
 * Adapts a View click into a call to SettingActivity.onQqGroupClick and passes the clicked view
 * through; the static of factory is the only way to create an instance, since the constructor is
 * private.
 */
package com.briletix.font.activity;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    private SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(SettingActivity activity) {
        return new SettingClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onQqGroupClick(v);
    }
}

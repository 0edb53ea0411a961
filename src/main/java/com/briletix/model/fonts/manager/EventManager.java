/*
 * A single shared instance turns a FontEvent into a short toast on the given activity.
 */
package com.briletix.model.fonts.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.briletix.model.fonts.event.FontEvent;

/**
 * Shows the screen's answer to a font event: its message.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void handleEvent(Activity activity, FontEvent event) {
        // A null or empty message shows nothing, and the event's data is never read here.
        if (!TextUtils.isEmpty(event.getMessage())) {
            Toast.makeText(activity, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

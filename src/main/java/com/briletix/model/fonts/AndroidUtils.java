/*
 * Holds a single AndroidDeferredManager, created when the class loads, and hands that same
 * instance to every caller.
 */
package com.briletix.model.fonts;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * The one deferred manager of the program: promises whose callbacks run on the main thread.
 */
public class AndroidUtils {
    private static final AndroidDeferredManager DEFERRED_MANAGER = new AndroidDeferredManager();

    public static AndroidDeferredManager getDeferredManager() {
        return DEFERRED_MANAGER;
    }
}

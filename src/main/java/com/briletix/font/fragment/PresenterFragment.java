/*
 * Generic base fragment that holds a presenter of type T, set from outside, and offers the shared
 * deferred manager plus helpers that finish the host activity.
 */
package com.briletix.font.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.briletix.model.fonts.AndroidUtils;

public class PresenterFragment<T extends ActionListener> extends Fragment {
    protected T presenter;

    public T getPresenter() {
        return this.presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected org.jdeferred.android.AndroidDeferredManager getDeferredManager() {
        return AndroidUtils.getDeferredManager();
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void finishActivity() {
        Activity activity = this.getActivity();
        if(activity != null) {
            activity.finish();
        }

    }

    public void close() {
        this.finishActivity();
    }
}

/*
 * Fragment base that makes every tab page supply its own title, read through a Context so it can
 * come from resources.
 */
package com.briletix.font.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page of a tab bar: the tab shows its title.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTitle(Context context);
}

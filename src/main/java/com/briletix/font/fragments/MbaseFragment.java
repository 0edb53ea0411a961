/*
 * Fixes the order in which subclasses set themselves up. The layout from bindLayout is inflated
 * into the container without being attached. Once the view exists, initParams receives the
 * arguments Bundle, which is null when none were set. Only then does initView get the root view,
 * so it can use whatever initParams stored.
 */
package com.briletix.font.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page built from its layout: its arguments go to initParams, then its views to initView.
 */
public abstract class MbaseFragment extends Fragment {

    public abstract int bindLayout();

    public abstract void initParams(Bundle params);

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams(getArguments());
        initView(view);
    }
}

/*
 * Base activity that, on creation, makes the status bar translucent, locks portrait orientation
 * and reports app start to the push agent; its helpers find or replace the fragment in a container
 * id through the support fragment manager.
 */
package com.briletix.font.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);
        PushAgent.getInstance(this).onAppStart();
    }

    public Fragment findFragment(@IdRes int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public void replaceFragment(@IdRes int id, Fragment fragment) {
        // commit() only schedules the swap, so findFragment may still return the old fragment
        // until it runs.
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commit();
    }
}

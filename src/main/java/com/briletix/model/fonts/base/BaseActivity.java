/*
 * Base screen that builds its content view from a subclass layout id, starts analytics and push
 * tracking, then creates a presenter through the subclass and attaches itself to it. onCreate
 * calls getLayoutId, initModel, createModel, getView and detachView in that fixed order, and
 * onDestroy releases the presenter's view reference.
 */
package com.briletix.model.fonts.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.briletix.model.fonts.mvp.View2;

/**
 * BaseActivity for all app Activities
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements View.OnClickListener,View2 {
    public Context context;

    protected View rootView;

    protected P presenter;//模型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflateLayout runs first and calls getLayoutId, so subclasses must return a valid layout
        // before any presenter exists; rootView is also set here.
        setContentView(inflateLayout());

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        PushAgent.getInstance(this).onAppStart();
        context = this;
        // Subclass hook; a null result is allowed and skips attaching and detaching.
        presenter = initModel();//创建模型
        //绑定View层
        bindPresenter();

        // The three hooks run only after the presenter is attached, so they can rely on
        // presenter.getView() returning this activity.
        createModel();

        getView();

        detachView();
    }
    private void bindPresenter() {
        if (presenter != null)
            presenter.attachView(this);
    }


    public View inflateLayout() {
        rootView = View.inflate(this, getLayoutId(), null);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        handleClick(v);

    }

    protected abstract void handleClick(View v);

    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    public void showToastResId(int msgid) {
        Toast.makeText(this,msgid,Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayoutId() ;

    protected abstract void detachView() ;

    protected abstract void getView() ;

    protected abstract P initModel();

    protected abstract void createModel() ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            // Drops the weak view reference so late presenter callbacks see a null view.
            presenter.detachView();
        }
    }

    /**
     * Takes a View argument only so it matches a click handler signature; the view is ignored.
     */
    public void destroy(View view) {
        finish();
    }


}

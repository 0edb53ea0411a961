/*
 * Base presenter that creates its model through a subclass and holds its view only through a weak
 * reference. Callers must attach a view before getView returns anything, and getView returns null
 * after detach or once the view is collected.
 */
package com.briletix.model.fonts.base;

import com.briletix.model.fonts.mvp.Model;
import com.briletix.model.fonts.mvp.Presenter;
import com.briletix.model.fonts.mvp.View2;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<M extends Model, V extends View2> implements Presenter {
    protected M model;
    protected V view;
    private WeakReference viewRef;

    public M initModel() {
        model = createModel();
        return model;
    }

    /**
     * 创建模型
     */
    public abstract M createModel();

    /**
     * 绑定view
     */
    @Override
    public void attachView(View2 v) {
        // Attaching again replaces the earlier reference without clearing it.
        viewRef = new WeakReference(v);
    }

    /**
     * 解除view持有
     */
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public V getView() {
        V v = null;
        if (viewRef != null) {
            v = (V) viewRef.get();
        }
        return v;
    }

}

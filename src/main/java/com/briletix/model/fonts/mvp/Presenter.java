/*
 * A presenter binds to a view, releases it and exposes it.
 */
package com.briletix.model.fonts.mvp;

public interface Presenter<V extends View2> {

    void attachView(V v);

    void detachView();

    View2 getView();
}

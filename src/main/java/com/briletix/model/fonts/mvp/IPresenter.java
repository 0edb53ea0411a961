package com.briletix.model.fonts.mvp;

/**
 * Presenter contract that is typed by the view it attaches to.
 */
public interface IPresenter<V extends IView> {

    public void attachView(V view);

    public void detachView();

    public IView getIView();

}

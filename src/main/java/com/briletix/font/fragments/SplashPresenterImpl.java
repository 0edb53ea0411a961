/*
 * Registers itself with its view on construction; start asks the view to prepare and then to begin
 * loading.
 */
package com.briletix.font.fragments;

class SplashPresenterImpl implements SplashContract.SplashPresenter {
    private SplashContract.SplashView mView;

    public SplashPresenterImpl(SplashContract.SplashView mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.prepareLoading();
        mView.startLoading();
    }
}

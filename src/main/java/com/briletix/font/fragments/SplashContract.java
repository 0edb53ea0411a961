/*
 * Declares a splash view contract with three loading steps and its presenter contract.
 */
package com.briletix.font.fragments;

class SplashContract {
    interface SplashView extends BaseView<SplashPresenter> {
        void prepareLoading();

        void startLoading();

        void finishLoading();
    }

    interface SplashPresenter extends BasePresenter {
    }
}

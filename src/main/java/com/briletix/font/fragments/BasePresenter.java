/*
 * Presenter contract with a single start() method.
 */
package com.briletix.font.fragments;

public interface BasePresenter {
    void start();
}

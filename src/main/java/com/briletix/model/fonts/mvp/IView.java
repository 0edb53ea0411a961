package com.briletix.model.fonts.mvp;

/**
 * Marker type for views that presenters attach to, which declares nothing.
 */
public interface IView {

}

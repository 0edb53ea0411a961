/*
 * Marker type that presenters bind to; it declares nothing.
 */
package com.briletix.model.fonts.mvp;

public interface View2 {
}

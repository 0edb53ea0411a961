/*
 * Marker type for the model layer; it declares nothing.
 */
package com.briletix.model.fonts.mvp;

public interface Model {
}

package com.briletix.model.fonts.mvp;

/**
 * Marker type for the model layer, which declares no methods.
 */
public interface IModel {

}

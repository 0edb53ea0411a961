/*
 * View contract that receives its presenter of type T and can be destroyed.
 */
package com.briletix.font.fragments;

public interface BaseView<T> {

   void setPresenter(T presenter);
   void destroy();
}

/*
 * Callback that reports a selected item of type T, or a clear.
 */
package com.briletix.font.fragment;

public interface ItemCallback<T> {
    void onItemSelected(T item);
    void onClear();
}

/*
 * Single-method callback for an action that takes no arguments.
 */
package com.briletix.font.fragment;

public interface ActionListener {
    void onAction();
}

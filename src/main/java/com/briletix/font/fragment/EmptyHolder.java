/*
 * Empty class with no fields or methods.
 */
package com.briletix.font.fragment;

public class EmptyHolder {
}

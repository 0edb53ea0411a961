/*
 * Declares an empty class with no fields or methods.
 */
package com.briletix.font.fragments;

public class BackHandledFragment {
}

/*
 * Empty class with no fields or methods.
 */
package com.briletix.font.json;

public class PlaceholderHolder {
}

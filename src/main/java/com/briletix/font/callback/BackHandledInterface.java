/*
 * Declares an empty class with no fields or methods.
 */
package com.briletix.font.callback;

public class BackHandledInterface {

}

/*
 * Empty public class in the callback package; it declares no members.
 */
package com.briletix.font.callback;

public class Placeholder {
}

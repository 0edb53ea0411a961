/*
 * Holds three public static string constants that other classes read directly.
 */
package com.briletix.font.utils;

public class Constants {

    public static final String API_KEY="YOUR_API_KEY";
    public static final String APP_ID="YOUR_APP_ID";
    public static final String MCH_ID="YOUR_MCH_ID";


}

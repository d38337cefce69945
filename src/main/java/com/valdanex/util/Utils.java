/*
 * Holds one public string constant named test.
 */
package com.valdanex.util;

public class Utils {
    public static final String test = "";
}

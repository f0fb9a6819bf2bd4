/*
 * Logging and toast facade whose every method body is empty, so calls such as SDCardHelper's
 * messages produce no output and no toast.
 */
package com.ts.zys.utils;

import android.content.Context;

public class WaderDebug {
    public static void sys(Object tag, String msg) {
    }
    public static void i(String tag, String msg) {
    }
    public static void i(String msg) {
    }
    public static void d(String tag, String msg) {
    }
    public static void d(String msg) {
    }
    public static void e(String tag, String msg) {
    }
    public static void e(String msg) {
    }
    public static void toast(Context context, String text) {
    }
}

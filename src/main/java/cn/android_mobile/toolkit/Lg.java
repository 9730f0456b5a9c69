/*
 * Writes the message to the debug log under the tag. String.valueOf turns a null message into
 * "null". Both methods do the same thing.
 */
package cn.android_mobile.toolkit;

import android.util.Log;

/**
 * Debug log.
 */
public class Lg {

    public static void print(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void println(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

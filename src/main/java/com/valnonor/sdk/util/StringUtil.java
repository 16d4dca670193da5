/*
 * Looks up resource strings by name and formats money amounts with two decimals.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import java.util.Locale;

public class StringUtil {
    public static String getString(Context context, String name) {
        return context.getString(MResource.getIdByName(context, "string", name));
    }

    //金额保留两位小数
    public static String format(String amount) {
        // Locale.US keeps a dot as the decimal mark, so "6" gives "6.00". Non-numeric input
        // throws.
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }
}

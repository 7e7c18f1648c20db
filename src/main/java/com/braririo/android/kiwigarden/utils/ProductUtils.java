/*
 * Replaces every "%prod" tag in a string or string resource with the robot's display name, taken
 * from the string resource that Product.getRobotResId() points to. One variant then applies
 * String.format to the result.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.braririo.android.kiwigarden.data.model.Product;

public class ProductUtils {
    public static final String PROD_SUFFIX = "%prod";

    /**
     * format product name to display
     *
     * @param context       context
     * @param stringWithTag string xml
     * @return format String
     */
    public static String format(Context context, String stringWithTag) {
        // A null string or a null context gives "" instead of throwing.
        if (stringWithTag == null || context == null) return "";
        return stringWithTag.replace(PROD_SUFFIX, context.getResources().getString(Product.getRobotResId()));
    }

    public static String format(Context context, @StringRes int formatResId) {
        return format(context, context.getResources().getString(formatResId));
    }

    public static String format(Context context, @StringRes int formatResId, Object... args) throws Resources.NotFoundException {
        // The tag is replaced before String.format runs, so "%prod" is never read as a format
        // specifier.
        return String.format(format(context, formatResId), args);
    }

}

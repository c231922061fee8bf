/*
 * One static Toast is reused by all three methods: the first call fixes its context and duration,
 * and later calls only replace the text, so showLongToast after a short toast still shows it
 * short.
 */
package com.jalsaza.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private static Toast toast;

    public static void showShortToast(Context ctx, CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    public static void showLongToast(Context ctx, CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    /**
     * 可重置的
     */
    public static void showShortToastReset(Context ctx, CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

}

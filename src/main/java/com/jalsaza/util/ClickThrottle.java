/*
 * Debounces taps through one static timestamp shared by every caller: a call within 600 ms after
 * the last accepted call reports a repeat, and repeats never move that timestamp.
 */
package com.jalsaza.util;

public final class ClickThrottle {
    private static long lastCallTime = 0L;
    private static final long DEBOUNCE_MS = 600L;

    /**
     * 检查是否发生了重复点击。
     *
     * @return 600ms 内重复点击返回 true。
     */
    public static boolean isRapidRepeat() {
        final long now = System.currentTimeMillis();
        final long delta = now - lastCallTime;
        if (0 < delta && delta < DEBOUNCE_MS) {
            return true;
        } else {
            lastCallTime = now;
            return false;
        }
    }
}

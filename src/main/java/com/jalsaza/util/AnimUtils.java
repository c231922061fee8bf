/*
 * Builds the 250 ms arrow rotation, pivoting on the view's centre, either turning it over (0 to
 * 180) or back (180 to 0).
 */
package com.jalsaza.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public final class AnimUtils {

    /**
     * 箭头旋转动画：0 到 180 度，reverse 时 180 到 0 度，停在终点
     */
    public static RotateAnimation createRotate(boolean reverse) {
        RotateAnimation anim = reverse
                ? new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                : new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(250);
        // Fill-after keeps the view at the end angle, so after a forward run the arrow stays
        // flipped until the reverse animation turns it back.
        anim.setFillAfter(true);
        return anim;
    }
}

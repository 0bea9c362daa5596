package com.leo.afbaselibrary.widgets.emptyprovider;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade-in used by StateLayout for the view it switches to (content, progress, empty or error).
 */
public class FadeViewAnimProvider {

    private static final long DURATION = 300;

    public Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }
}

/*
 * One seek call jumps the Player and starts a 400 ms animation whose progress drives onDraw: a
 * white circle grows from the tap point towards half the longer side while fading out. seek, the
 * animator callbacks and onDraw share centerX, centerY and fraction, and a fraction of 0 means
 * nothing is drawn. The player and the listener are set through their setters; with no player,
 * seek does nothing at all. With no listener, the ripple still plays. A new seek cancels the
 * running animation before starting the next one.
 */
package com.dalretec.android.playerhelper.overlay.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Seeks the player 10 s on a double tap and draws a ripple where the tap was, telling the
 * PerformListener when the ripple starts and ends.
 */
public class RippleOverlay extends View {

    /**
     * Size of one jump, in milliseconds, in either direction.
     */
    public static final long SEEK_MS = 10000;

    /**
     * Told when the ripple begins and ends, for example so a caller can show and hide the overlay
     * around it.
     */
    public interface PerformListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public Player player;
    public PerformListener performListener;
    /**
     * Anti-aliased so the circle's edge is smooth; the colour is set once in the constructor, and
     * the alpha is changed each frame.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    /**
     * fraction goes from 0 to 1 during the animation and is reset to 0 when it ends or is
     * cancelled.
     */
    public float centerX, centerY, fraction;

    public RippleOverlay(Context context) {
        this(context, null);
    }

    public RippleOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void performListener(PerformListener listener) {
        this.performListener = listener;
    }

    public void player(Player player) {
        this.player = player;
    }

    /**
     * Seeks back or forward, kept within 0 and the duration, then plays the ripple at (x, y).
     */
    public void seek(boolean forward, float x, float y) {
        // Without a player there is no seek and no ripple, and the listener is not called.
        if (player == null) {
            return;
        }
        // For example, at 5000 ms a back seek gives -5000, which the clamp below raises to 0.
        long position = player.getCurrentPosition() + (forward ? SEEK_MS : -SEEK_MS);
        long duration = player.getDuration();
        // C.TIME_UNSET means the duration is unknown, for example while it is still loading; only
        // the lower bound then applies. With a duration of 60000, a forward seek from 55000 gives
        // 65000, which is cut to 60000.
        if (duration != C.TIME_UNSET) {
            position = Math.min(position, duration);
        }
        // The lower clamp is applied last, so position 0 is the result even if the duration bound
        // were below 0.
        player.seekTo(Math.max(0, position));
        centerX = x;
        centerY = y;
        if (animator != null) {
            // Cancelling a running ValueAnimator also fires its onAnimationEnd. The old ripple's
            // end callback therefore resets fraction and notifies the listener before the new
            // animation's start callback runs.
            animator.cancel();
        }
        // The size is read when drawing: a GONE overlay is only laid out once the start callback
        // shows it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Length of the ripple in milliseconds.
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            // Each frame stores the new progress and asks for a redraw; onDraw reads it.
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (performListener != null) {
                    performListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this reset, the last frame's circle would stay on screen after the
                // animation.
                fraction = 0;
                invalidate();
                if (performListener != null) {
                    performListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction > 0) {
            // Alpha falls linearly from 96 to 0: at fraction 0.5 it is 48.
            paint.setAlpha((int) (96 * (1f - fraction)));
            // Radius grows to half the longer side: on a 1080 by 600 view at fraction 0.5, it is
            // 1080 × 0.5 / 2 = 270.
            canvas.drawCircle(centerX, centerY, fraction * Math.max(getWidth(), getHeight()) / 2f, paint);
        }
    }
}

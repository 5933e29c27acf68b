/*
 * Sends every touch on the player through one gesture detector, so the view's own touch handling
 * is replaced. A confirmed single tap becomes performClick. A double tap is handed to the
 * RippleOverlay looked up by id in the parent, and the side of the tap picks the direction.
 * Because the overlay is found again on each double tap and never stored, the view needs no setup
 * call, but its parent must contain that id for seeking to happen.
 */
package com.dalretec.android.playerhelper.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dalretec.android.R;
import com.dalretec.android.playerhelper.overlay.custom.RippleOverlay;

/**
 * A PlayerView where a double tap seeks back (left half) or forward (right half) through the
 * RippleOverlay beside it (id ytOverlay); a single tap toggles the controller as usual.
 */
public class DoubleTapPlayerView extends PlayerView {

    /**
     * Public so other code can reach it; onTouchEvent returns whatever this detector returns,
     * which is the only touch handling the view does.
     */
    public final GestureDetectorCompat gestureDetector;

    public DoubleTapPlayerView(Context context) {
        this(context, null);
    }

    public DoubleTapPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTapPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector's result for ACTION_DOWN comes from here; returning true claims the
                // gesture, so the view keeps getting the move and up events it needs to detect
                // taps at all.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only after the double-tap timeout has passed with no second tap, so the
                // first tap of a double tap never reaches performClick.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Assumes the parent is a View and searches its whole subtree, so the overlay must
                // sit beside this view, or deeper under the same parent.
                RippleOverlay overlay = ((View) getParent()).findViewById(R.id.ytOverlay);
                if (overlay != null) {
                    // Forward when the tap lies right of the middle: with a width of 1080, x = 600
                    // is over 540 and seeks forward, while x = 540 exactly seeks back. The
                    // coordinates are in this view's space, so the ripple lands under the finger
                    // when the overlay covers the same area.
                    overlay.seek(e.getX() > getWidth() / 2f, e.getX(), e.getY());
                }
                // True even when no overlay was found, so the double tap is always consumed.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Shows or hides the buffering spinner whatever the player's state, e.g. while the stream URL
     * is being fetched; the player's own state changes take it over again.
     */
    public void showForcefulBuffering(boolean show) {
        // Searched within this view's own hierarchy; when the layout has no such id, nothing
        // changes.
        View buffering = findViewById(R.id.exo_buffering);
        if (buffering != null) {
            // GONE rather than INVISIBLE, so the hidden spinner takes no space in the layout.
            buffering.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

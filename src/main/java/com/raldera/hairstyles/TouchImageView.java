/*
 * Turns double taps into a two-step zoom by scaling the view itself rather than its image matrix.
 * The first double tap scales the view by ZOOM around the touch point, and the next one returns it
 * to 1. Every touch event goes to the GestureDetector. An optional outside listener hears each
 * double tap before the scale changes, so it can call isZoomed() to learn the state being left.
 */
package com.raldera.hairstyles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that a double tap zooms in, around the tapped point, and the next double tap zooms out.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float ZOOM = 2f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view;
                // without it the detector would never see a second tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The listener hears the tap while the zoom is still the old one.
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(e);
                }
                // isZoomed tests only scaleX against 1, so any other scale counts as zoomed and
                // the next double tap resets it.
                if (isZoomed()) {
                    setScaleX(1f);
                    setScaleY(1f);
                } else {
                    // Placing the pivot at the tap point keeps that point fixed while the view
                    // scales, so a tap at (50, 50) stays under the finger.
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setScaleX(ZOOM);
                    setScaleY(ZOOM);
                }
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public boolean isZoomed() {
        return getScaleX() != 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handler is never called, so this view consumes events only as the
        // detector reports.
        return gestureDetector.onTouchEvent(event);
    }
}

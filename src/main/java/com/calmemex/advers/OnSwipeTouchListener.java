/*
 * Makes a view follow a downward drag and reports vertical flings. Each touch event first moves
 * the view's vertical offset. It then goes to a GestureDetector, whose listener records the start
 * point on down and calls onSwipeTop or onSwipeBottom on a fling. The offset returns to zero on
 * release, on cancel and after any fling.
 */
package com.calmemex.advers;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    View imageView;
    /**
     * Y of the last down event, set by onDown; drag distances are measured from it.
     */
    private float touchY;
    /**
     * Largest downward drag seen so far in this gesture; reset to 0 on each down.
     */
    private float diffYOld;
    private int diffCount;
    private float diffSum;

    public OnSwipeTouchListener(Context context, View view) {
        imageView = view;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True only when the finger is further below the start point than ever before in this
        // gesture, so moving back up never lowers the offset. Down is excluded because touchY is
        // only updated when the detector handles that event, below.
        boolean a = event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getY() - touchY > diffYOld;

        if (a){
            diffYOld = event.getY() - touchY;
            diffSum = diffSum + (diffYOld);
            diffCount++;
            if (diffCount >= 1){
                // The count is always 1 here, so the view moves by half the drag: a finger 80 px
                // below the start moves it 40 px.
                imageView.setTranslationY(diffSum/diffCount/2);
                diffCount = 0;
                diffSum = 0;
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            imageView.setTranslationY(0);
        }

        // Runs after the offset work so onDown records the down event; the detector's result is
        // this listener's return value.
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            touchY = e.getY();
            diffYOld = 0;
            // Returning true makes the detector accept the rest of the gesture, which onFling
            // needs.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Both limits must be passed: a 150 px drag at 80 px/s is not a swipe. A positive
                // diffY means the finger moved down.
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    result = true;
                }
                imageView.setTranslationY(0);
                Log.i("OnSwipeTouchListener", "diffY:" + diffY + ", diffX:" + diffX);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}

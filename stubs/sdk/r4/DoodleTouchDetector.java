package r4;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the touch detector that passes
 * a finger's path to its gesture handler DoodleOnTouchGestureListener, under the name the app's code uses.
 */
public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener handler;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener handler) {
        this.handler = handler;
    }

    /**
     * Only one finger's path reaches the handler here; the library's detector also passes taps and
     * pinch scaling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.onScrollBegin(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                handler.onScroll(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.onScrollEnd();
                return true;
            default:
                return false;
        }
    }
}

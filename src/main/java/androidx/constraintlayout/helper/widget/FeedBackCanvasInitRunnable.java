/*
 * The canvas can only be made after layout, because the bitmap takes the frame's measured width
 * and height, and a bitmap of zero size cannot be created. The runnable reads the frame, pen type
 * and history listener from the activity. It then writes the finished canvas and the
 * canvasInitialized flag back to it.
 */
package androidx.constraintlayout.helper.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmevik.browser.activity.FeedBackActivity;

import app.browser.ui2.EmptyFeedbackCallback;
import app.browser.ui2.EmptyFeedbackTouchListener;
import canvas.CanvasView;

/**
 * Builds FeedBackActivity's drawing canvas, as CanvasInitRunnable does FeedBackTwoActivity's: run
 * once the canvas frame is laid out, it puts a white bitmap of the frame's size under a black
 * hand-writing pen, hears of each change through the activity's historyListener, and adds the
 * canvas to the frame.
 */
public final class FeedBackCanvasInitRunnable implements Runnable {
    public final FeedBackActivity activity;

    public FeedBackCanvasInitRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FrameLayout frame = activity.canvasFrame;
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white to give a visible sheet
        // to draw on.
        bitmap.eraseColor(Color.WHITE);
        CanvasView canvas = new CanvasView(activity, bitmap, true, new EmptyFeedbackCallback(activity));
        canvas.setMiaListChangeListener(activity.historyListener);
        r4.DoodleOnTouchGestureListener handler = new r4.DoodleOnTouchGestureListener(canvas, new EmptyFeedbackTouchListener(activity));
        canvas.setDefaultTouchDetector(new r4.DoodleTouchDetector(activity.getApplicationContext(), handler));
        canvas.setPen(activity.penType);
        canvas.setShape(r4.DoodleShape.HAND_WRITE);
        canvas.setColor(new r4.DoodleColor(Color.BLACK));
        frame.addView(canvas, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These fields are set last, so canvasInitialized turns true only after the canvas is
        // configured and attached.
        activity.canvas = canvas;
        activity.canvasInitialized = true;
    }
}

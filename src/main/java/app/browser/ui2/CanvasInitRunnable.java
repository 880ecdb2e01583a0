/*
 * Kind 0 builds the feedback doodle canvas once the frame has been laid out. It sizes a white
 * bitmap to the frame and wraps it in a CanvasView with a change listener, a touch detector, the
 * activity's pen, the hand-write shape and black colour. It then adds the view to the frame and
 * sets the ready flag. Any other kind finishes the activity.
 */
package app.browser.ui2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.valmevik.browser.activity.FeedBackTwoActivity;

public final class CanvasInitRunnable implements Runnable {
    public final int kind;
    public final FeedBackTwoActivity activity;
    public CanvasInitRunnable(FeedBackTwoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override public final void run() {
        switch (kind) {
            case 0: {
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                    FrameLayout frameLayout = activity.canvasFrame;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(frameLayout);
                    // Width and height are read at run time, so this must run after layout; a size
                    // of 0 would make Bitmap.createBitmap throw IllegalArgumentException.
                    int width = frameLayout.getWidth();
                    FrameLayout frameLayout2 = activity.canvasFrame;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(frameLayout2);
                    // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1500 frame needs about 6.5
                    // MB.
                    Bitmap bitmap2 = Bitmap.createBitmap(width, frameLayout2.getHeight(), Bitmap.Config.ARGB_8888);
                    // The bitmap starts opaque white rather than transparent.
                    bitmap2.eraseColor(Color.WHITE);
                    activity.canvasView = new canvas.CanvasView(activity, bitmap2, true, new FeedbackDoodleListener(activity));
                    canvas.CanvasView canvasView = activity.canvasView;
                    // The list-change listener is attached right away, so changes in item count
                    // from the first stroke reach the activity.
                    canvasView.setMiaListChangeListener(activity.canvasListener);
                    // The gesture listener drives the new canvas and reports selections to a
                    // separate selection listener. The detector built from it becomes the canvas's
                    // default touch handling.
                    r4.DoodleOnTouchGestureListener handler = new r4.DoodleOnTouchGestureListener(activity.canvasView, new FeedbackDoodleSelectionListener());
                    r4.DoodleTouchDetector touchDetector = new r4.DoodleTouchDetector(activity.getApplicationContext(), handler);
                    canvas.CanvasView canvasView2 = activity.canvasView;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(canvasView2);
                    canvasView2.setDefaultTouchDetector(touchDetector);
                    canvas.CanvasView canvasView3 = activity.canvasView;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(canvasView3);
                    canvasView3.setPen(activity.penType);
                    canvas.CanvasView canvasView4 = activity.canvasView;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(canvasView4);
                    canvasView4.setShape(r4.DoodleShape.HAND_WRITE);
                    canvas.CanvasView canvasView5 = activity.canvasView;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(canvasView5);
                    canvasView5.setColor(new r4.DoodleColor(Color.BLACK));
                    FrameLayout frameLayout3 = activity.canvasFrame;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(frameLayout3);
                    // Added at full frame size, which matches the bitmap's dimensions.
                    frameLayout3.addView(activity.canvasView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Set last, after the view is in the frame, so code that checks this flag
                    // finds a fully configured canvas.
                    activity.canvasReady = true;
                    return;
                }
            }
            default: {
                // Any non-zero kind closes the activity without touching the canvas.
                this.activity.finish();
                return;
            }
        }
    }
}

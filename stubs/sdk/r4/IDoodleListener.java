package r4;

import android.graphics.Bitmap;

import app.reader.view.IDoodle;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): its listener, under the name
 * the app's code uses. onReady: the canvas is laid out and ready; onSaved: the drawing was saved to the
 * bitmap (canvas.CanvasSaveTask).
 */
public interface IDoodleListener {
    void onReady(IDoodle doodle);

    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback);
}

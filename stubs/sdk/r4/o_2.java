package r4;

import android.graphics.Bitmap;

import app.reader.view.a_2;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): its listener, under the name
 * the app's code uses. a: the canvas is laid out and ready; b: the drawing was saved to the
 * bitmap (canvas.CanvasSaveTask).
 */
public interface o_2 {
    void a(a_2 doodle);

    void b(a_2 doodle, Bitmap bitmap, Runnable callback);
}

package canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Stand-in, part of the doodle library's (see CanvasView): saving the drawing. execute() draws
 * the canvas's bitmap and strokes into a new bitmap and hands it to the canvas's listener (IDoodleListener.onSaved),
 * on the calling thread.
 */
public class CanvasSaveTask {
    private final CanvasView view;

    public CanvasSaveTask(CanvasView view) {
        this.view = view;
    }

    public void execute() {
        Bitmap drawing = view.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        view.drawItems(new Canvas(drawing));
        view.listener.onSaved(view, drawing, null);
    }
}

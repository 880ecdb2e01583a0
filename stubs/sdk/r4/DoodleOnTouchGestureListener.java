package r4;

import app.reader.view.IDoodle;
import app.reader.view.IDoodleSelectableItem;
import canvas.CanvasView;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the gesture handler that turns
 * a finger's path (from DoodleTouchDetector) into a stroke on the canvas, under the name the app's code uses.
 * ISelectionListener, its selection listener, would hear of selectable items; hand-written strokes are none.
 */
public class DoodleOnTouchGestureListener {
    private final CanvasView canvasView;

    /**
     * selectionListener is dropped in this stub; the doodle library's listener tells it when an
     * item is selected.
     */
    public DoodleOnTouchGestureListener(CanvasView canvasView, ISelectionListener selectionListener) {
        this.canvasView = canvasView;
    }

    void onScrollBegin(float x, float y) {
        canvasView.startStroke(x, y);
    }

    void onScroll(float x, float y) {
        canvasView.extendStroke(x, y);
    }

    void onScrollEnd() {
        canvasView.endStroke();
    }

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem item, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }
}

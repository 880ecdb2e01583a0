package app.lottie;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the hook that the canvas calls
 * when its list of strokes changes (a stroke drawn, undo, redo, clear).
 */
public interface ChangeNotifier {
    interface HistoryChangeListener {
        void onChange();
    }
}

package app.reader.view;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): a pen, under the name the app's
 * code uses; canvas.PenMode holds the pens.
 */
public interface Pen {
}

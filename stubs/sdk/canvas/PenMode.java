package canvas;

import app.reader.view.Pen;

/**
 * Stand-in, part of the doodle library's (see CanvasView): the pens. BRUSH draws in the colour
 * set; ERASER paints the canvas's own bitmap back.
 */
public enum PenMode implements Pen {
    BRUSH, ERASER
}

package r4;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the shapes a pen draws, under
 * the name the app's code uses. Strokes follow the finger, the only shape.
 */
public enum DoodleShape {
    /**
     * The doodle library's enum has more shapes, such as lines and arrows.
     */
    HAND_WRITE
}

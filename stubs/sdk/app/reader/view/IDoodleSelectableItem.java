package app.reader.view;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): an item of the drawing that can
 * be selected, under the name the app's code uses. Hand-written strokes can't, so there are none.
 */
public interface IDoodleSelectableItem {
}

package app.reader.view;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the drawing that its callbacks
 * name, under the name the app's code uses. canvas.CanvasView is the only one.
 */
public interface IDoodle {
}

package r4;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the colour of the brush, under
 * the name the app's code uses.
 */
public class DoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

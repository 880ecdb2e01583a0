package r4;

/**
 * Stand-in, part of the doodle library's (see canvas.CanvasView): the colour of the brush, under
 * the name the app's code uses.
 */
public class b_2 {
    private final int color;

    public b_2(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

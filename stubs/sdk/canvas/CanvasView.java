package canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.lottie.ChangeNotifier;
import app.reader.view.Pen;
import app.reader.view.IDoodle;
import r4.DoodleColor;
import r4.DoodleShape;
import r4.DoodleTouchDetector;
import r4.IDoodleListener;

/**
 * Stand-in for the doodle drawing library that the feedback screen draws on (no registry serves
 * it), under the names the app's code uses (canvas.*, r4.*, app.reader.view.*, and
 * app.lottie.ChangeNotifier). A view over a bitmap: the finger draws strokes with the pen and
 * colour set (through the touch detector DoodleTouchDetector), which can be undone, redone and cleared;
 * CanvasSaveTask draws the bitmap and strokes into a new bitmap and hands it to the listener.
 */
public class CanvasView extends View implements IDoodle {
    final Bitmap bitmap;
    final IDoodleListener listener;
    final List<Stroke> items = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final float strokeWidth;
    private Stroke current;
    private Pen pen = PenMode.BRUSH;
    private DoodleColor color = new DoodleColor(Color.BLACK);
    private DoodleTouchDetector touchDetector;
    private ChangeNotifier.HistoryChangeListener changeListener;
    private boolean saving;
    private boolean ready;

    public CanvasView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
    }

    public void setMiaListChangeListener(ChangeNotifier.HistoryChangeListener listener) {
        changeListener = listener;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        touchDetector = detector;
    }

    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    /** Strokes follow the finger, the only shape there is. */
    public void setShape(DoodleShape shape) {
    }

    public void setColor(DoodleColor color) {
        this.color = color;
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /** The saved drawing has been handled: a new save may start. */
    public void endSaving() {
        saving = false;
    }

    /** Takes back the last stroke; false when there is none. */
    public boolean undo() {
        if (items.isEmpty()) {
            return false;
        }
        undone.add(items.remove(items.size() - 1));
        changed();
        return true;
    }

    /** Puts back up to steps strokes that undo took; false when there is none. */
    public boolean redo(int steps) {
        if (undone.isEmpty()) {
            return false;
        }
        for (int i = 0; i < steps && !undone.isEmpty(); i++) {
            items.add(undone.remove(undone.size() - 1));
        }
        changed();
        return true;
    }

    public void clear() {
        items.clear();
        undone.clear();
        changed();
    }

    public void startStroke(float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (pen == PenMode.ERASER) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(color.getColor());
        }
        current = new Stroke(paint);
        current.path.moveTo(x, y);
        current.path.lineTo(x, y);
        items.add(current);
        undone.clear();
        invalidate();
    }

    public void extendStroke(float x, float y) {
        if (current != null) {
            current.path.lineTo(x, y);
            invalidate();
        }
    }

    public void endStroke() {
        if (current != null) {
            current = null;
            changed();
        }
    }

    void drawItems(Canvas canvas) {
        for (Stroke stroke : items) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private void changed() {
        invalidate();
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready) {
            ready = true;
            listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawItems(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }
}

/*
 * Records finger strokes as paths, each with its own copy of the brush taken at touch-down, and
 * renders finished strokes into an off-screen ARGB layer that onDraw copies to the screen. The
 * setters change a field and call init to rebuild the brush, so they affect only later strokes.
 * Undo moves the last stroke to a redo stack and redo moves it back; both rebuild the layer by
 * clearing it and replaying the stroke list in order. Starting a new stroke empties the redo
 * stack.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger painting while the view is clickable. Strokes are drawn into a layer bitmap, so eraser strokes
 * (PorterDuff CLEAR) really clear what is under them; undo and redo replay the stroke list.
 * Brush size is in dp, opacity in percent (0..100).
 */
public class DrawingView extends View {

    /**
     * strokes holds finished strokes in drawing order; undone holds undone strokes with the latest
     * undo last, so redo brings them back in reverse order of undoing.
     */
    private final ArrayList<Stroke> strokes = new ArrayList<>(), undone = new ArrayList<>();
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * The stroke under the finger, or null between touches.
     */
    private Stroke current;
    private Paint brush;
    private int color = Color.BLACK, brushSize = 10, opacity = 100;
    private boolean eraser;
    /**
     * The previous touch point, used as the control point for smoothing the path.
     */
    private float lastX, lastY;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Builds the brush the next stroke copies from the current colour, size, opacity and mode.
    public void init() {
        brush = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeCap(Paint.Cap.ROUND);
        // Size is in dp, so 10 at density 2 gives a 20 px stroke; the floor of 1 px keeps a zero
        // or negative size from giving a hairline.
        brush.setStrokeWidth(Math.max(1, brushSize * getResources().getDisplayMetrics().density));
        if (eraser) {
            // CLEAR wipes layer pixels whatever the colour and alpha, so neither is set in this
            // mode.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brush.setColor(color);
            // Opacity is clamped to 0..100 and scaled to alpha 0..255 in integer maths, so 50
            // gives 127; this replaces any alpha that came with the colour.
            brush.setAlpha(Math.min(100, Math.max(0, opacity)) * 255 / 100);
            // Called last, so a subclass can add to the brush after the colour and alpha are in
            // place.
            styleBrush(brush);
        }
    }

    // Hook for subclasses that paint with something other than the plain colour.
    protected void styleBrush(Paint paint) {
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, before the
        // field or the brush changes.
        this.color = Color.parseColor(color);
        init();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        init();
    }

    public void setBrushOpacity(int opacity) {
        this.opacity = opacity;
        init();
    }

    public void drawMode() {
        eraser = false;
        init();
    }

    public void eraserMode() {
        eraser = true;
        init();
    }

    public void onClickUndo() {
        if (!strokes.isEmpty()) {
            // Only finished strokes can be undone; a stroke still under the finger is not in the
            // list.
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void onClickRedo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    public void eraseAll() {
        strokes.clear();
        undone.clear();
        redraw();
    }

    /**
     * Before the first size change there is no layer, so only the invalidate happens;
     * onSizeChanged replays the strokes once the layer exists.
     */
    private void redraw() {
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : strokes) layerCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        // Each size change makes a new blank layer and replays every stroke, so drawings survive a
        // resize at their old pixel positions.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) canvas.drawBitmap(layer, 0, 0, null);
        // A stroke in progress is drawn over the layer; eraser strokes already went into the layer.
        if (current != null && current.paint.getXfermode() == null) canvas.drawPath(current.path, current.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable or has no layer yet, the touch is not consumed and goes
        // to the views behind.
        if (!isClickable() || layer == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any new stroke drops the redo history.
                undone.clear();
                // The stroke keeps its own copy of the brush, so later setter calls don't restyle
                // it and undo replays draw it as it was.
                current = new Stroke(new Paint(brush));
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                // Curves to the midpoint of the last and new points with the last point as
                // control; last (0,0) and new (10,4) give control (0,0) and end (5,2).
                current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // Eraser strokes go into the layer on every move so the clearing shows at once;
                // the growing path is drawn again over the same pixels each time.
                if (current.paint.getXfermode() != null) layerCanvas.drawPath(current.path, current.paint);
                break;

            case MotionEvent.ACTION_UP:
            // A cancelled touch is kept as a finished stroke, the same as a lift.
            case MotionEvent.ACTION_CANCEL:
                if (current == null) break;
                // The final line reaches the lift point, which the midpoint curves stopped short
                // of.
                current.path.lineTo(x, y);
                // Commits the whole path to the layer; for an eraser stroke this repeats what the
                // moves already cleared.
                layerCanvas.drawPath(current.path, current.paint);
                strokes.add(current);
                current = null;
                break;
        }
        // Every handled event repaints, and returning true keeps the later events of the gesture
        // coming to this view.
        invalidate();
        return true;
    }
}

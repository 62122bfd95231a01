// Stand-in for the ColorPicker library: a hue/saturation wheel; a touch picks the opaque colour under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final ArrayList<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    private final ArrayList<OnColorSelectedListener> colorSelectedListeners = new ArrayList<>();
    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.WHITE;
    private float markerX = -1, markerY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(4);
        mMarkerPaint.setColor(Color.BLACK);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f, cy = h / 2f, r = Math.min(cx, cy);
        // SweepGradient runs clockwise from 3 o'clock, the same way colorAt reads the angle.
        mHuePaint.setShader(new SweepGradient(cx, cy, HUES, null));
        mSatPaint.setShader(new RadialGradient(cx, cy, Math.max(r, 1), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mHuePaint);
        canvas.drawCircle(cx, cy, r, mSatPaint);
        if (markerX >= 0)
            canvas.drawCircle(markerX, markerY, r / 12 + 4, mMarkerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                for (OnColorChangedListener listener : colorChangedListeners)
                    listener.onColorChanged(selectedColor);
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                for (OnColorSelectedListener listener : colorSelectedListeners)
                    listener.onColorSelected(selectedColor);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.max(Math.min(cx, cy), 1);
        double dx = x - cx, dy = y - cy, d = Math.hypot(dx, dy);
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Hue is the angle and saturation the distance over the radius, with value fixed at 1. The
        // right rim gives hue 0, saturation 1, pure red; the centre gives white.
        selectedColor = Color.HSVToColor(new float[]{hue, (float) Math.min(1, d / r), 1f});
        // The marker stays on the wheel when the finger is outside it.
        double k = d > r ? r / d : 1;
        markerX = cx + (float) (dx * k);
        markerY = cy + (float) (dy * k);
        invalidate();
    }
}

/*
 * Base class for movable layers: subclasses supply drawContent in content coordinates
 * (0..contentWidth by 0..contentHeight), and onDraw draws it through the shared matrix, then the
 * frame and handles while in edit. placeContent sets that matrix, and touch gestures post
 * translation, rotation and scale onto it. ACTION_DOWN picks a mode (delete handle, resize handle,
 * content body) or returns false so the event goes to the views beneath. Subclasses get notifyEdit
 * on an accepted touch-down, notifyTop when a gesture ends, and notifyDelete when a press on the
 * delete handle is released on it.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size layer that draws its content through a matrix: one finger moves it, two fingers or the
 * bottom-right handle rotate and scale it, the top-left handle deletes it. Touches outside the content
 * return false so they reach the layers below.
 */
public abstract class StickerLayerView extends View {

    /**
     * DRAG moves with one finger, ZOOM rotates and scales with two, HANDLE does the same with the
     * bottom-right handle, and DELETE waits for release on the top-left handle.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3, DELETE = 4;
    /**
     * Maps content coordinates to view coordinates; drawContent already draws through it.
     */
    protected final Matrix matrix = new Matrix();
    protected float contentWidth, contentHeight;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle circles have a 12 dp radius, and a touch within 1.5 times that (18 dp) of a
     * handle counts as on it.
     */
    private final float handleRadius;
    /**
     * Edit state controls drawing of the frame and handles and whether the handles respond;
     * dragging the body works either way.
     */
    private boolean inEdit;
    private int mode = NONE;
    /**
     * lastX and lastY track the dragging finger; lastDist and lastAngle hold the previous distance
     * and angle for transform.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public StickerLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.parseColor("#2196F3"));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    protected abstract void drawContent(Canvas canvas);

    protected abstract void notifyEdit();

    protected abstract void notifyTop();

    protected abstract void notifyDelete();

    protected boolean isTouchable() {
        return true;
    }

    // Scale that fits content of this size into 60% of the screen's shorter side (never enlarges).
    protected float fitScale(float width, float height) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a 1080 by 1920 screen the limit is 648 px, so a 1296 px wide bitmap gets scale 0.5
        // and a 500 px one gets 1.
        float limit = Math.min(dm.widthPixels, dm.heightPixels) * 0.6f, longest = Math.max(width, height);
        return longest > limit ? limit / longest : 1f;
    }

    protected void placeContent(float width, float height, float centreX, float centreY, float angle, float scale) {
        contentWidth = width;
        contentHeight = height;
        // Translating first puts the content's centre on (centreX, centreY); the rotation and
        // scale are then about that point, so the centre stays put.
        matrix.setTranslate(centreX - width / 2, centreY - height / 2);
        matrix.postRotate(angle, centreX, centreY);
        matrix.postScale(scale, scale, centreX, centreY);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // Corners top-left, top-right, bottom-right, bottom-left, then the centre, in view coordinates.
    private float[] corners() {
        // Pairs 0-1 are the delete handle's corner, 4-5 the resize handle's corner and 8-9 the
        // pivot for handle gestures.
        float[] pts = {0, 0, contentWidth, 0, contentWidth, contentHeight, 0, contentHeight, contentWidth / 2, contentHeight / 2};
        matrix.mapPoints(pts);
        return pts;
    }

    private boolean isInContent(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one with zero scale, makes every point count as
        // outside.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= contentWidth && p[1] <= contentHeight;
    }

    private boolean isNear(float x, float y, float px, float py) {
        return distance(x, y, px, py) <= handleRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    // Rotates and scales about (cx, cy) by the change from the last distance and angle.
    private void transform(float cx, float cy, float dist, float angle) {
        // With no previous distance the scale step is 1, avoiding a division by zero.
        float scale = lastDist > 0 ? dist / lastDist : 1f;
        // Scaling is refused when the content's longer side, mapped through the matrix, would fall
        // below two handle radii (24 dp). At density 2, a side mapping to 60 px with a step of 0.7
        // would give 42 px, under 48, so only the rotation applies.
        if (matrix.mapRadius(Math.max(contentWidth, contentHeight)) * scale >= handleRadius * 2)
            matrix.postScale(scale, scale, cx, cy);
        // Rotation applies the angle change since the last event. When atan2 wraps at 180 degrees
        // the change is off by a full turn, which looks the same.
        matrix.postRotate(angle - lastAngle, cx, cy);
        // The new distance and angle are stored even when the scale was refused, so the next step
        // is measured from here.
        lastDist = dist;
        lastAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the matrix off the frame and handles, which are drawn at mapped
        // corners so their stroke width and radius don't scale.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        if (!inEdit) return;

        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);

        float d = handleRadius / 2;
        // The delete handle is a filled circle with a white cross on the top-left corner.
        handlePaint.setColor(Color.parseColor("#F44336"));
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, markPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, markPaint);
        // The resize handle uses the frame colour with a white ring inside, on the bottom-right
        // corner.
        handlePaint.setColor(framePaint.getColor());
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        canvas.drawCircle(c[4], c[5], d, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An untouchable layer declines at once, so the touch goes to the next view.
                if (!isTouchable()) return false;
                float[] c = corners();
                // The handles are checked before the body, so a touch near a corner picks the
                // handle even inside the content.
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (inEdit && isNear(x, y, c[4], c[5])) {
                    mode = HANDLE;
                    // Handle gestures measure from the content centre: pulling away scales up and
                    // circling around it rotates.
                    lastDist = distance(c[8], c[9], x, y);
                    lastAngle = angle(c[8], c[9], x, y);
                } else if (isInContent(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on the down means this view gets no more events of the
                    // gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Pressing the delete handle doesn't report an edit.
                if (mode != DELETE) notifyEdit();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger added while dragging starts ZOOM; a finger added during
                // HANDLE, or a third finger, changes nothing.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    lastDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The translation is posted in view space, so the content follows the finger
                    // whatever its rotation or scale.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == HANDLE) {
                    // The centre is read from the current matrix on each move; rotating and
                    // scaling about it leaves it fixed.
                    float[] m = corners();
                    transform(m[8], m[9], distance(m[8], m[9], x, y), angle(m[8], m[9], x, y));
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    // Pointers 0 and 1 drive the zoom, pivoting on their midpoint; further fingers
                    // are ignored.
                    transform((x0 + x1) / 2, (y0 + y1) / 2, distance(x0, y0, x1, y1), angle(x0, y0, x1, y1));
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // The finger that stays goes on dragging.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    // Resetting the last point stops the drag from jumping by the distance between
                    // the two fingers.
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    mode = DRAG;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The mode is cleared first so the next gesture starts clean whichever branch
                // runs.
                int upMode = mode;
                mode = NONE;
                if (upMode == DELETE) {
                    float[] u = corners();
                    // Deletion needs the finger still near the delete handle when lifted; sliding
                    // off cancels it.
                    if (isNear(x, y, u[0], u[1])) notifyDelete();
                } else if (upMode != NONE) {
                    // Any finished drag, zoom or handle gesture reports notifyTop.
                    notifyTop();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports neither notifyTop nor notifyDelete.
                mode = NONE;
                break;
        }
        // Every event after an accepted down is consumed, including those in NONE.
        return true;
    }
}

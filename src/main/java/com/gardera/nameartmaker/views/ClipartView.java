/*
 * A StickerLayerView whose content is one bitmap, placed by setBitmap at the centre given to the
 * constructor and shrunk by fitScale to fit the screen. It adds locking, hiding, a horizontal flip
 * and bitmap opacity on top of the base class's drawing and touch handling. The base class's edit,
 * top and delete notices are passed to one OperationListener, if set.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

/** A clipart layer: its bitmap centred at (x, y), moved, rotated and scaled by touch. */
public class ClipartView extends StickerLayerView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int centreX, centreY;
    private Bitmap bitmap;
    /**
     * Hidden or locked clipart stays in its parent; it just stops taking touches (see
     * isTouchable).
     */
    private boolean locked, flipped, visible = true;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ClipartView clipartView);

        void onTop(ClipartView clipartView);
    }

    public ClipartView(Context context, int x, int y) {
        super(context, null);
        centreX = x;
        centreY = y;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap resets the matrix: angle 0, centre back at (x, y) and the fit scale for its
        // size, so earlier moves and zooms are lost. A null bitmap keeps the old placement, draws
        // nothing and takes no touches.
        if (bitmap != null) placeContent(bitmap.getWidth(), bitmap.getHeight(), centreX, centreY, 0,
                fitScale(bitmap.getWidth(), bitmap.getHeight()));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public int getBtmOpacity() {
        return bitmapPaint.getAlpha();
    }

    public void setBtmOpacity(int opacity) {
        // Opacity is the paint's alpha, 0 to 255, and applies only to the bitmap, not to the edit
        // frame and handles.
        bitmapPaint.setAlpha(opacity);
        invalidate();
    }

    public void flipClipart() {
        flipped = !flipped;
        invalidate();
    }

    public void setOnTop() {
        bringToFront();
    }

    public void deleteClipart() {
        // Removal from the parent is all this does; a view with no parent is left as it is.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected boolean isTouchable() {
        // A locked, hidden or empty clipart declines ACTION_DOWN, so the touch reaches the layers
        // below.
        return !locked && visible && bitmap != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When hidden nothing is drawn, neither the bitmap nor the edit frame and handles.
        if (visible) super.onDraw(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap == null) return;
        // The mirror is about the bitmap's vertical centre line in content coordinates, so it
        // flips in place under the matrix's rotation and scale.
        if (flipped) canvas.scale(-1, 1, contentWidth / 2, contentHeight / 2);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void notifyEdit() {
        if (operationListener != null) operationListener.onEdit(this);
    }

    @Override
    protected void notifyTop() {
        if (operationListener != null) operationListener.onTop(this);
    }

    @Override
    protected void notifyDelete() {
        if (operationListener != null) operationListener.onDeleteClick();
    }
}

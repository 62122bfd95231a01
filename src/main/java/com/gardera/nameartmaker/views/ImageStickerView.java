/*
 * A StickerLayerView whose content is one bitmap, placed by setBitmap at the constructor's centre
 * with the fitScale size and drawn with filtering through the base matrix. It takes touches
 * whenever it has a bitmap, and passes the base class's edit, top and delete notices to one
 * OperationListener, if set.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** An image sticker layer: its bitmap centred at (x, y), moved, rotated and scaled by touch. */
public class ImageStickerView extends StickerLayerView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int centreX, centreY;
    private Bitmap bitmap;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ImageStickerView imageStickerView);

        void onTop(ImageStickerView imageStickerView);
    }

    public ImageStickerView(Context context, int x, int y) {
        super(context, null);
        centreX = x;
        centreY = y;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap resets position, rotation and scale. A null bitmap leaves the matrix as it
        // was, draws nothing and lets touches through.
        if (bitmap != null) placeContent(bitmap.getWidth(), bitmap.getHeight(), centreX, centreY, 0,
                fitScale(bitmap.getWidth(), bitmap.getHeight()));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected boolean isTouchable() {
        // Only the bitmap decides touchability; there is no lock or hide state here.
        return bitmap != null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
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

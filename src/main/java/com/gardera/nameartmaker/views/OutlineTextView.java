package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text preview: an optional outline (a stroke pass in the outline colour under the normal fill), an
 * optional shadow, and resizeText() to shrink the text until one line fits the view's width.
 */
public class OutlineTextView extends AppCompatTextView {

    private final float maxTextSize;
    private boolean outline, shadow;
    private int outlineColor = Color.BLACK, outlineWidth, shadowRadius, shadowColor = Color.BLACK, shadowX, shadowY;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size at construction is the ceiling resizeText never goes above.
        maxTextSize = getTextSize();
    }

    public void resizeText() {
        // Subtracting the outline width leaves room for the stroke at both ends.
        float available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - outlineWidth;
        // Before layout the width is 0, so nothing changes.
        if (available <= 0) return;
        // A copy is measured so the live paint's size stays untouched.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(maxTextSize);
        float width = paint.measureText(getText().toString());
        // Scales linearly for one line: text 600 px wide at 60 px, in 400 px available, becomes 40
        // px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, width > available ? maxTextSize * available / width : maxTextSize);
    }

    public void applyOutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
        invalidate();
    }

    public void applyShadow(boolean shadow) {
        this.shadow = shadow;
        updateShadow();
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        updateShadow();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateShadow();
    }

    public void setShadowPosX(int shadowX) {
        this.shadowX = shadowX;
        updateShadow();
    }

    public void setShadowPosY(int shadowY) {
        this.shadowY = shadowY;
        updateShadow();
    }

    // A radius of 0 removes the shadow.
    private void updateShadow() {
        setShadowLayer(shadow ? shadowRadius : 0, shadowX, shadowY, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no outline, or a width of 0 or less, it draws plainly.
        if (!outline || outlineWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        // This is the live paint; style, filter and shadow are put back below, and join and width
        // don't matter once style is FILL.
        TextPaint paint = getPaint();
        // Outline pass: the same glyphs stroked, recoloured by the filter whatever colour or shader the fill uses.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(outlineWidth);
        paint.setColorFilter(new PorterDuffColorFilter(outlineColor, PorterDuff.Mode.SRC_IN));
        super.onDraw(canvas);
        // Fill pass without the shadow, which the outline pass already cast.
        float radius = paint.getShadowLayerRadius(), dx = paint.getShadowLayerDx(), dy = paint.getShadowLayerDy();
        int color = paint.getShadowLayerColor();
        paint.setStyle(Paint.Style.FILL);
        // Clearing the filter lets the fill keep its own colour.
        paint.setColorFilter(null);
        paint.clearShadowLayer();
        super.onDraw(canvas);
        // Restored on the paint rather than the view, so the next outlined draw casts the shadow
        // again without another invalidate.
        paint.setShadowLayer(radius, dx, dy, color);
    }
}

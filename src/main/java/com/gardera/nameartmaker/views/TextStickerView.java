/*
 * A text layer that takes its styling from the DataHolderClass singleton once, at construction,
 * and keeps it fixed. The constructor sets up a fill paint (colour, or shader when the colour is
 * 0, plus the mask filter) and a stroke paint for the outline. It also computes the padding from
 * the outline width and the shadow's reach, and records the placement values. setText and setType
 * change the lines or the typeface and then call placeText, which measures the padded box and
 * passes it with the placement to the inherited placeContent. drawContent draws each line centred
 * within the widest line, outline before fill. The edit, top and delete notifications go to an
 * optional OperationListener.
 */
package com.gardera.nameartmaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.gardera.nameartmaker.holders.DataHolderClass;

/**
 * A text layer styled with the values TextStickerFrag left in DataHolderClass when it was made (colour or,
 * for colour 0, the gradient/pattern shader, mask filter, shadow, outline), centred at the holder's
 * layout_x/layout_y with its rotation and scale, then moved, rotated and scaled by touch.
 */
public class TextStickerView extends StickerLayerView {

    /**
     * Draws the glyphs themselves; the shadow sits here only when there is no outline.
     */
    private final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline pass, drawn under the fill with the same size and typeface.
     */
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final boolean outline;
    /**
     * padding is the margin, in pixels, kept on every side of the text so the outline and shadow
     * are not cut off.
     */
    private final float padding, layoutX, layoutY, rotateAngle, scale;
    /**
     * Starts as one empty line, so measuring and drawing work before setText: width 0, one line of
     * height.
     */
    private String[] lines = {""};
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView textStickerView);

        void onTop(TextStickerView textStickerView);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataHolderClass holder = DataHolderClass.getInstance();
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setTextSize(48 * density);
        int color = holder.getColor();
        // A colour of 0 selects the shader; black gives it an opaque paint so the shader is drawn
        // at full alpha.
        fillPaint.setColor(color == 0 ? Color.BLACK : color);
        fillPaint.setShader(color == 0 ? holder.getTvShader() : null);
        fillPaint.setMaskFilter(holder.getMaskFilter());

        outline = holder.isApplyOutline() && holder.getOutlineWidth() > 0;
        strokePaint.setTextSize(fillPaint.getTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(holder.getOutlineWidth());
        strokePaint.setColor(holder.getOutlineColor());

        // Example: density 2 and outline width 6 give 8 + 6 = 14 px.
        float pad = 4 * density + (outline ? holder.getOutlineWidth() : 0);
        if (holder.isApplyShadow() && holder.getShadowRadius() > 0) {
            // The shadow goes under the lowest pass: the outline if there is one, else the fill.
            (outline ? strokePaint : fillPaint).setShadowLayer(holder.getShadowRadius(), holder.getShadowX(),
                    holder.getShadowY(), holder.getShadowColor());
            // The shadow adds its radius plus its larger offset: radius 5 and offset (3, -7) add 5
            // + 7 = 12, so the example pad becomes 26.
            pad += holder.getShadowRadius() + Math.max(Math.abs(holder.getShadowX()), Math.abs(holder.getShadowY()));
        }
        padding = pad;
        layoutX = holder.getLayout_x();
        layoutY = holder.getLayout_y();
        rotateAngle = holder.getmRotateAngle();
        // A scale of zero or less falls back to 1.
        scale = holder.getmScale() > 0 ? holder.getmScale() : 1f;
    }

    public void setText(String text) {
        // split drops trailing empty parts, so "A\n" gives one line and "\n" gives none, while ""
        // gives one empty line.
        lines = (text == null ? "" : text).split("\n");
        placeText();
    }

    /**
     * A new typeface changes the glyph widths, so the box is measured again.
     */
    public void setType(Typeface typeface) {
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        placeText();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The same spacing sets the box height in placeText and the baseline step in drawContent, so
     * the two stay in step.
     */
    private float lineHeight() {
        return fillPaint.getFontSpacing();
    }

    private float textWidth() {
        float width = 0;
        for (String line : lines) width = Math.max(width, fillPaint.measureText(line));
        return width;
    }

    private void placeText() {
        // Two lines whose widest is 200 px, with spacing 60 and padding 14, give a box of 228 by
        // 148.
        float width = textWidth() + 2 * padding, height = lineHeight() * lines.length + 2 * padding;
        // The holder's scale is multiplied by fitScale for this box.
        placeContent(width, height, layoutX, layoutY, rotateAngle, scale * fitScale(width, height));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // ascent is negative, so the first baseline is padding plus the ascent's depth, which puts
        // the tops of the glyphs at the padding.
        float width = textWidth(), baseline = padding - fillPaint.getFontMetrics().ascent;
        for (String line : lines) {
            // Centres each line within the widest: width 200 and a 120 px line give x = padding +
            // 40.
            float x = padding + (width - fillPaint.measureText(line)) / 2;
            // Stroking first lets the fill cover the inner half of the stroke, leaving the outline
            // outside the glyphs.
            if (outline) canvas.drawText(line, x, baseline, strokePaint);
            canvas.drawText(line, x, baseline, fillPaint);
            baseline += lineHeight();
        }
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

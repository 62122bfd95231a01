/*
 * Lazily created single instance that keeps values in memory between screens: a picked photo, a
 * reward flag, a shared list of strings, and the text sticker's position, rotation, scale, text
 * and style. Callers pass data by setting fields on one screen and reading them on another through
 * getInstance. Nothing here is saved to disk, so every value starts at its default in a new
 * process.
 */
package com.gardera.nameartmaker.holders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * App-wide singleton that hands values between screens: the picked gallery photo, the reward
 * flag, and the text sticker's placement and style set by TextStickerFrag and EditorFrag.
 */
public class DataHolderClass {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static DataHolderClass instance;

    private Bitmap pickedPhoto;
    private boolean rewarded;
    /**
     * There is no setter; getRndNumbers returns this list itself, so callers change it in place.
     */
    private ArrayList<String> rndNumbers = new ArrayList<>();

    private int layout_x, layout_y;
    private float mRotateAngle;
    /**
     * Starts at 1, meaning unscaled.
     */
    private float mScale = 1f;
    private String text;
    private Typeface font;
    private Shader tvShader;
    /**
     * null means no mask filter is applied.
     */
    private MaskFilter maskFilter;
    /**
     * Starts black; EditorActivity.showTextEditor sets it to 0, a fully transparent ARGB value,
     * before each new text.
     */
    private int color = Color.BLACK;
    private boolean applyShadow;
    private int shadowRadius, shadowX, shadowY, shadowColor;
    private boolean applyOutline;
    private int outlineWidth, outlineColor;

    private DataHolderClass() {
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized DataHolderClass getInstance() {
        if (instance == null) {
            instance = new DataHolderClass();
        }
        return instance;
    }

    public Bitmap getPickedPhoto() {
        return pickedPhoto;
    }

    public void setPickedPhoto(Bitmap pickedPhoto) {
        this.pickedPhoto = pickedPhoto;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getRndNumbers() {
        return rndNumbers;
    }

    public int getLayout_x() {
        return layout_x;
    }

    public void setLayout_x(int layout_x) {
        this.layout_x = layout_x;
    }

    public int getLayout_y() {
        return layout_y;
    }

    public void setLayout_y(int layout_y) {
        this.layout_y = layout_y;
    }

    public float getmRotateAngle() {
        return mRotateAngle;
    }

    public void setmRotateAngle(float mRotateAngle) {
        this.mRotateAngle = mRotateAngle;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public Shader getTvShader() {
        return tvShader;
    }

    public void setTvShader(Shader tvShader) {
        this.tvShader = tvShader;
    }

    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    public void setMaskFilter(MaskFilter maskFilter) {
        this.maskFilter = maskFilter;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isApplyShadow() {
        return applyShadow;
    }

    public void setApplyShadow(boolean applyShadow) {
        this.applyShadow = applyShadow;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowX() {
        return shadowX;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public int getShadowY() {
        return shadowY;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public boolean isApplyOutline() {
        return applyOutline;
    }

    public void setApplyOutline(boolean applyOutline) {
        this.applyOutline = applyOutline;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }
}

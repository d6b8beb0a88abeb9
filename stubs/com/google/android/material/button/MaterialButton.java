// Stand-in for Material Components' MaterialButton (an AAR that can't be had here): a Button with an
// icon drawn at its start and a stroke of the given width and colour.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    private Drawable icon;
    private int strokeWidth;
    private ColorStateList strokeColor;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyStroke();
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
        applyStroke();
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        setBackground(background);
        applyStroke();
    }

    /**
     * Unlike Material's MaterialButton, which draws its stroke on its default background, the
     * stroke here shows only after setBackgroundColor has put a GradientDrawable behind the
     * button.
     */
    private void applyStroke() {
        if (strokeColor != null && getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setStroke(strokeWidth, strokeColor);
        }
    }
}

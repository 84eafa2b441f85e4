// Stand-in for MPAndroidChart's XAxis, in the fork the charts use (library not served by the
// registry), written for this project from its callers. The fork adds a second row of labels,
// drawn with its own colour, size and typeface, whose text comes from the formatter's
// getSecondaryFormattedValue when the formatter has setDualAxisEnableValueFormatter(true).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    protected float mLabelRotationAngle = 0f;
    private boolean mAvoidFirstLastClipping = false;
    private int mSecondaryTextColor = Color.BLACK;
    private float mSecondaryTextSize = 10f;
    private Typeface mSecondaryTypeface = null;

    public XAxis() {
        mYOffset = 4f;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public int getSecondaryTextColor() {
        return mSecondaryTextColor;
    }

    public void setSecondaryTextColor(int color) {
        mSecondaryTextColor = color;
    }

    public float getSecondaryTextSize() {
        return mSecondaryTextSize;
    }

    public void setSecondaryTextSize(float size) {
        mSecondaryTextSize = size;
    }

    public Typeface getSecondaryTypeface() {
        return mSecondaryTypeface;
    }

    public void setSecondaryTypeface(Typeface typeface) {
        mSecondaryTypeface = typeface;
    }

    /** True when the formatter asks for the second row of labels. */
    public boolean isSecondaryLabelsEnabled() {
        return mAxisValueFormatter != null && mAxisValueFormatter.isDualAxisEnableValueFormatter();
    }

    /**
     * The second-row label under the label at the given position of getEntries(): the formatter's
     * getSecondaryFormattedValue for that label's value as an index; "" without the second row.
     */
    public String getSecondaryFormattedLabel(int index) {
        if (!isSecondaryLabelsEnabled() || index < 0 || index >= mEntries.length) {
            return "";
        }
        return mAxisValueFormatter.getSecondaryFormattedValue(Math.round(mEntries[index]), this);
    }
}

// Stand-in for MPAndroidChart's BarLineChartBase (library not served by the registry),
// written for this project from its callers. A chart with an x axis and a left and a right y
// axis: it computes their ranges from the data, keeps the zoom and viewport settings, and draws
// grid lines, axis lines and the labels (the second row of x labels too) plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

/**
 * MPAndroidChart maps values to pixels through a ViewPortHandler and transformer matrices, which
 * touch gestures scale and translate. This stub instead places data only from the axis ranges, the
 * content rectangle, setVisibleXRange and moveViewToX. The double-tap, pinch, scale and drag flags
 * are only stored and returned by this class.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mCustomViewPortEnabled = false;
    private final RectF mViewPortOffsets = new RectF();
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = Float.NaN;
    private float mLowestVisibleX = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** x from the data, y per axis from the data sets on that axis (set bounds stay). */
    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /** Fixed offsets of the drawing area from the view's edges, in dp. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortOffsets.set(left, top, right, bottom);
        invalidate();
    }

    public void resetViewPortOffsets() {
        mCustomViewPortEnabled = false;
        invalidate();
    }

    /** How many x units are shown at least and at most (the rest lies beside the view). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public float getVisibleXRangeMinimum() {
        return mVisibleXRangeMinimum;
    }

    public float getVisibleXRangeMaximum() {
        return mVisibleXRangeMaximum;
    }

    /** Moves the visible range so that it starts at the given x. */
    public void moveViewToX(float xValue) {
        mLowestVisibleX = xValue;
        invalidate();
    }

    /** Moves the visible range so that it starts at the given x (at once, no animation). */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        // yValue and axis are ignored here. MPAndroidChart also scrolls the view vertically so
        // that yValue on that axis is centred, and it animates the move over duration
        // milliseconds.
        moveViewToX(xValue);
    }

    /** The smallest x in view: where the view was moved to, kept within the x axis. */
    public float getLowestVisibleX() {
        float low = Float.isNaN(mLowestVisibleX) ? mXAxis.getAxisMinimum() : mLowestVisibleX;
        float max = mXAxis.getAxisMaximum() - getVisibleRange();
        return Math.max(mXAxis.getAxisMinimum(), Math.min(low, max));
    }

    /** The largest x in view. */
    public float getHighestVisibleX() {
        return getLowestVisibleX() + getVisibleRange();
    }

    /** The x units in view: the whole axis, or the visible range set when it is smaller. */
    private float getVisibleRange() {
        float range = mXAxis.mAxisRange;
        if (!Float.isNaN(mVisibleXRangeMaximum) && mVisibleXRangeMaximum > 0 && mVisibleXRangeMaximum < range) {
            range = Math.max(mVisibleXRangeMaximum, Math.min(mVisibleXRangeMinimum, range));
        }
        return range;
    }

    /** The drawing area: the view less the offsets, and less room for the labels. */
    public RectF getContentRect() {
        if (mCustomViewPortEnabled) {
            return new RectF(dp(mViewPortOffsets.left), dp(mViewPortOffsets.top),
                    getWidth() - dp(mViewPortOffsets.right), getHeight() - dp(mViewPortOffsets.bottom));
        }
        float left = dp(mExtraLeftOffset) + labelWidth(mAxisLeft);
        float right = dp(mExtraRightOffset) + labelWidth(mAxisRight);
        float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(mXAxis.getTextSize()) * 1.5f : 0f;
        if (mXAxis.isEnabled() && mXAxis.isSecondaryLabelsEnabled()) {
            xLabels += dp(mXAxis.getSecondaryTextSize()) * 1.5f;
        }
        float top = dp(mExtraTopOffset) + dp(5f);
        float bottom = dp(mExtraBottomOffset) + dp(5f);
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            top += xLabels;
        }
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            bottom += xLabels;
        }
        return new RectF(left, top, getWidth() - right, getHeight() - bottom);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return dp(5f);
        }
        setTextPaint(axis, axis.getTextSize());
        float width = 0f;
        for (String label : axis.getFormattedLabels()) {
            width = Math.max(width, mPaint.measureText(label));
        }
        return width + dp(10f);
    }

    private void setTextPaint(AxisBase axis, float size) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(size));
        mPaint.setTypeface(axis.getTypeface());
    }

    /** The x position in pixels of the x value. */
    public float getPixelForX(float x) {
        RectF content = getContentRect();
        float low = getLowestVisibleX();
        float range = getHighestVisibleX() - low;
        return content.left + (range == 0f ? 0f : (x - low) / range * content.width());
    }

    /** The y position in pixels of the y value on the given axis. */
    public float getPixelForY(float y, YAxis.AxisDependency axis) {
        RectF content = getContentRect();
        YAxis yAxis = getAxis(axis);
        float range = yAxis.mAxisRange;
        return content.bottom - (range == 0f ? 0f : (y - yAxis.getAxisMinimum()) / range * content.height());
    }

    /** The x value at the given x pixel. */
    public float getValueForPixelX(float px) {
        RectF content = getContentRect();
        float low = getLowestVisibleX();
        return low + (px - content.left) / content.width() * (getHighestVisibleX() - low);
    }

    /**
     * Only x decides here: the entry nearest by x value wins, a tie keeps the lower data set
     * index, and the touch y is not used. MPAndroidChart's ChartHighlighter measures pixel
     * distance in both x and y and drops points beyond the chart's maximum highlight distance. For
     * example, if two enabled sets each have an entry at x 3, a touch on the second set's point
     * still highlights set 0.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float xValue = getValueForPixelX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(xValue);
            if (e != null && Math.abs(e.getX() - xValue) < bestDistance) {
                bestDistance = Math.abs(e.getX() - xValue);
                float xPx = getPixelForX(e.getX());
                float yPx = getPixelForY(e.getY(), set.getAxisDependency());
                best = new Highlight(e.getX(), e.getY(), xPx, yPx, i, set.getAxisDependency());
                best.setDraw(xPx, yPx);
            }
        }
        return best;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF content = getContentRect();
        drawYAxis(canvas, content, mAxisLeft);
        drawYAxis(canvas, content, mAxisRight);
        drawXAxis(canvas, content);
        int save = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    /** Draws the data sets (the subclass knows how). */
    protected abstract void drawData(Canvas canvas);

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float y = getPixelForY(entries[i], axis.getAxisDependency());
            if (axis.isDrawGridLinesEnabled()) {
                // Grid lines here are always light grey and 1 dp wide, and the axis line is always
                // grey. MPAndroidChart instead uses the axis's own grid colour and width and its
                // own axis line colour and width.
                mPaint.setColor(0xFFE0E0E0);
                mPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                setTextPaint(axis, axis.getTextSize());
                mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                // Labels here always sit outside the content area. MPAndroidChart's YAxis can also
                // place them inside the chart through its label position setting.
                float x = left ? content.left - dp(5f) : content.right + dp(5f);
                canvas.drawText(axis.getFormattedLabel(i), x, y + mPaint.getTextSize() / 3f, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xFF808080);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? content.top : content.bottom;
        float[] entries = mXAxis.getEntries();
        float low = getLowestVisibleX();
        float high = getHighestVisibleX();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] < low || entries[i] > high) {
                continue;
            }
            float x = getPixelForX(entries[i]);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(0xFFE0E0E0);
                mPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                setTextPaint(mXAxis, mXAxis.getTextSize());
                mPaint.setTextAlign(Paint.Align.CENTER);
                float y = top ? lineY - dp(5f) : lineY + mPaint.getTextSize() * 1.2f;
                canvas.save();
                canvas.rotate(mXAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(mXAxis.getFormattedLabel(i), x, y, mPaint);
                canvas.restore();
                if (mXAxis.isSecondaryLabelsEnabled()) {
                    mPaint.setColor(mXAxis.getSecondaryTextColor());
                    mPaint.setTextSize(dp(mXAxis.getSecondaryTextSize()));
                    mPaint.setTypeface(mXAxis.getSecondaryTypeface());
                    float y2 = top ? y - dp(mXAxis.getTextSize()) * 1.2f : y + mPaint.getTextSize() * 1.2f;
                    canvas.drawText(mXAxis.getSecondaryFormattedLabel(i), x, y2, mPaint);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xFF808080);
            canvas.drawLine(content.left, lineY, content.right, lineY, mPaint);
        }
    }
}

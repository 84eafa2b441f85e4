// Stand-in for MPAndroidChart's CombinedChart (library not served by the registry), written
// for this project from its callers. Bars (stacked ones segment by segment, with the fork's
// corner radius) and lines are drawn as plain solid shapes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    private boolean mDrawBarShadow = false;
    private boolean mHighlightFullBarEnabled = false;
    private boolean mDrawValueAboveBar = true;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    /** As the base, and with bars the x range reaches half a bar width beyond the outer bars. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        BarData barData = getBarData();
        if (barData != null && barData.getEntryCount() > 0) {
            float half = barData.getBarWidth() / 2f;
            mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        }
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        // Only kept: these bars get no value labels at all, whereas MPAndroidChart uses this flag
        // to put the values above or inside the bars.
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only bar and line data are drawn, bars first; MPAndroidChart's CombinedChart can also
        // draw bubble, candle and scatter data in its draw order.
        BarData barData = getBarData();
        if (barData != null) {
            for (IBarDataSet set : barData.getDataSets()) {
                drawBars(canvas, barData, set);
            }
        }
        LineData lineData = getLineData();
        if (lineData != null) {
            for (ILineDataSet set : lineData.getDataSets()) {
                drawLine(canvas, set);
            }
        }
    }

    private void drawBars(Canvas canvas, BarData data, IBarDataSet set) {
        if (!set.isVisible()) {
            return;
        }
        float radius = dp(data.getCornerRadius());
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float left = getPixelForX(e.getX() - data.getBarWidth() / 2f);
            float right = getPixelForX(e.getX() + data.getBarWidth() / 2f);
            if (mDrawBarShadow) {
                RectF content = getContentRect();
                // A fixed faint colour here; MPAndroidChart takes the shadow colour from the data
                // set's bar shadow setting.
                mPaint.setColor(0x10000000);
                canvas.drawRect(left, content.top, right, content.bottom, mPaint);
            }
            float[] vals = e.getYVals() == null ? new float[] {e.getY()} : e.getYVals();
            float positive = 0f;
            float negative = 0f;
            for (int k = 0; k < vals.length; k++) {
                float from;
                float to;
                if (vals[k] >= 0f) {
                    from = positive;
                    positive += vals[k];
                    to = positive;
                } else {
                    from = negative;
                    negative += vals[k];
                    to = negative;
                }
                float top = getPixelForY(Math.max(from, to), set.getAxisDependency());
                float bottom = getPixelForY(Math.min(from, to), set.getAxisDependency());
                mPaint.setColor(set.getColor(e.getYVals() == null ? i : k));
                canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, mPaint);
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        if (!set.isVisible() || set.getEntryCount() == 0) {
            return;
        }
        // Always straight segments between the points, whereas MPAndroidChart follows the set's
        // line mode, such as cubic, and can fill the area under the line.
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = getPixelForX(e.getX());
            float y = getPixelForY(e.getY(), set.getAxisDependency());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Solid dots here; MPAndroidChart by default also draws a hole of the set's hole
                // colour inside each circle.
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(getPixelForX(e.getX()), getPixelForY(e.getY(), set.getAxisDependency()),
                        dp(set.getCircleRadius()), mPaint);
            }
        }
    }
}

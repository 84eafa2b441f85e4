/*
 * Draws a chart highlight marker as a bubble whose pointer aims at the highlighted point, with the
 * same geometry, vertical rule and provider hand-off as SCMMarkerView but its own horizontal
 * placement and a fixed outline colour; the class is marked @Deprecated. Horizontal placement is
 * tested in the order left, right, centre. The bubble starts at the point when posX is less than
 * its width, ends at the point when it would pass the chart's right edge, and is centred
 * otherwise. draw and getOffsetForDrawingAtPoint apply the same tests, so the pointer and the
 * offset agree.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider;

@SuppressLint("ViewConstructor")
@Deprecated
public class SCMMarkerView_Old extends MarkerView {
    /**
     * Gap in pixels between the point and the bubble body that the pointer reaches into; also the
     * base width of a corner pointer.
     */
    public static final int ARROW_SIZE = 40;
    private static final float CIRCLE_OFFSET = 10f;
    private static final float STOKE_WIDTH = 3.0f;
    private int oldIndex = -1;
    /**
     * Data-set index of the latest highlight, updated on each refreshContent.
     */
    private int index;
    private SCMMarkerDataProvider markerDataProvider;

    /**
     * The chart must be set as the chart view because the right-edge tests read its width;
     * provider is stored unchecked and used whenever an entry carries SCMGraphData.
     */
    public SCMMarkerView_Old(Context context, int layoutResource, CombinedChart combinedChart, SCMMarkerDataProvider provider) {
        super(context, layoutResource);
        setChartView(combinedChart);
        markerDataProvider = provider;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        Paint ballOutlinePaint = new Paint();
        ballOutlinePaint.setStrokeWidth(STOKE_WIDTH);
        ballOutlinePaint.setStyle(Paint.Style.STROKE);
        ballOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        // Outline colour comes from a fixed hex string rather than a theme lookup.
        ballOutlinePaint.setColor(Color.parseColor("#3F9CC0"));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#AAFFFFFF"));

        float width = getWidth();
        float height = getHeight();

        // Reuses the returned offset so the outline and the view's content are drawn at the same
        // corner.
        MPPointF mpOffSetPoint = getOffsetForDrawingAtPoint(posX, posY);
        // Saved so the translate below can be undone afterwards.
        int save = canvas.save();
        Path path = new Path();
        Path path1;
        // Near the top, the bubble hangs below the point: offset y is +40 and the pointer tip sits
        // 30 above the top edge, i.e. 10 px below the point.
        if (posY < height + ARROW_SIZE) {
            path1 = new Path();
            path1.moveTo(0, 0);

            // Left test comes first: a point closer to the left than one bubble width gets a
            // pointer at the top-left corner. E.g. width 200, posX 150: the bubble spans 150 to
            // 350.
            if (posX < width) {
                path1.lineTo(0, -30);
                path1.lineTo(ARROW_SIZE, 0);
            } else if (posX + width > getChartView().getWidth()) {
                path1.lineTo(width - ARROW_SIZE, 0);
                path1.lineTo(width, -30);
                path1.lineTo(width, 0);
            } else {
                float xPos = width / 2;
                path1.lineTo(xPos - 20, 0);
                path1.lineTo(xPos, -30);
                path1.lineTo(xPos + 20, 0);
            }
            // Closes the rectangle through the right, bottom and left edges back to the start.
            path1.lineTo(width, 0 + 0);
            path1.lineTo(width + 0, height + 0);
            path1.lineTo(0, height + 0);
            path1.lineTo(0, 0);
            // Moves the path from marker coordinates to canvas coordinates: the point plus the
            // offset.
            path1.offset(mpOffSetPoint.x + posX, mpOffSetPoint.y + posY);
        } else {
            // Room above: the bubble sits over the point and the pointer hangs from the bottom
            // edge, its tip 13 px above the point.
            path1 = new Path();
            path1.moveTo(0, 0);
            path1.lineTo(width, 0);
            path1.lineTo(width, height);
            // Same left, right, centre order as the top branch, with the pointer drawn along the
            // bottom edge.
            if (posX < width) {
                path1.lineTo(ARROW_SIZE, height);
                path1.lineTo(0, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(0, height);
            } else if (posX + width > getChartView().getWidth()) {
                path1.lineTo(width, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(width - ARROW_SIZE, height);
                path1.lineTo(0, height);
            } else {
                float xPos = width / 2;
                path1.lineTo(xPos + 20, height);
                path1.lineTo(xPos, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(xPos - 20, height);
                path1.lineTo(0, height);
            }
            path1.lineTo(0, 0);
            path1.offset(mpOffSetPoint.x + posX, mpOffSetPoint.y + posY);
        }
        // Fill first and stroke second, so the fill does not cover the outline.
        canvas.drawPath(path1, paint);
        canvas.drawPath(path1, ballOutlinePaint);
        // Shifts the canvas so View.draw paints the inflated layout inside the bubble.
        canvas.translate(posX + mpOffSetPoint.x, posY + mpOffSetPoint.y);
        this.draw(canvas);
        // Restores the saved state so later chart drawing is not shifted; the chart view is then
        // asked to redraw.
        canvas.restoreToCount(save);
        getChartView().invalidate();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF result = getOffset();
        float width = getWidth();
        float height = getHeight();

        // Below the point while posY is within height plus ARROW_SIZE of the top, above it
        // otherwise, with STOKE_WIDTH of extra clearance.
        if (posY <= height + ARROW_SIZE) {
            result.y = ARROW_SIZE;
        } else {
            result.y = -height - ARROW_SIZE - STOKE_WIDTH;
        }
        if (posX > width) {
            result.x = -width;
        } else {
            result.x = 0;
            if (posX > width / 2) {
                result.x = -width / 2;
            }
        }
        // These tests set the x offset that is returned. E.g. width 200 on a chart 1000 wide: posX
        // 150 gives 0 (bubble 150 to 350); posX 900 gives -200 because 1100 > 1000 (bubble 700 to
        // 900); posX 500 gives -100 (bubble 400 to 600).
        if (posX < width) {
            result.x = 0;
        } else if (posX + width > getChartView().getWidth()) {
            result.x = -width;
        } else {
            result.x = -width / 2;
        }
        return result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        index = highlight.getDataSetIndex();
        // Only SCMGraphData entries reach the provider; any other data, null included, hides the
        // view, and this method never shows it again.
        if (e.getData() instanceof SCMGraphData) {
            markerDataProvider.setView((SCMGraphData) e.getData(), e, highlight, this);
        } else {
            setVisibility(View.GONE);
        }
    }
}

/*
 * Draws a chart highlight marker as a bubble whose pointer aims at the highlighted point, hanging
 * below the point near the top of the chart and sitting above it elsewhere.
 * getOffsetForDrawingAtPoint decides where the bubble's top-left corner goes relative to the
 * point, and draw reuses that offset to outline the bubble and then paint the view's own content
 * inside it. Before drawing a highlight, the chart calls refreshContent, which hands the entry's
 * SCMGraphData to the supplied SCMMarkerDataProvider to fill the layout, or hides the view when
 * the entry carries none.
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
import com.pelnelio.scm.application.utils.SCMUIUtils;
import com.pelnelio.scm.module.usage.model.SCMMarkerDataProvider;

@SuppressLint("ViewConstructor")
public class SCMMarkerView extends MarkerView {
    /**
     * Gap in pixels between the point and the bubble body that the pointer reaches into; also used
     * as the width of a corner pointer's base.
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
     * Registers the chart as the chart view because the placement tests compare against its width;
     * provider is stored without a check and is dereferenced whenever an entry carries
     * SCMGraphData.
     */
    public SCMMarkerView(Context context, int layoutResource, CombinedChart combinedChart, SCMMarkerDataProvider provider) {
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
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the theme
        // colour must be a valid colour string.
        ballOutlinePaint.setColor(Color.parseColor(SCMUIUtils.INSTANCE.getThemeColor()));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#AAFFFFFF"));

        float width = getWidth();
        float height = getHeight();

        // The same offset positions both the outline and the view's content, which keeps the two
        // aligned.
        MPPointF mpOffSetPoint = getOffsetForDrawingAtPoint(posX, posY);
        // Saved so the translate below can be undone before the chart draws anything else.
        int save = canvas.save();
        Path path = new Path();
        Path path1;
        // Near the top there is no room above the point, so the bubble hangs below it with the
        // pointer on its top edge. E.g. height 100, posY 100: 100 < 140, so offset y is +40, the
        // top edge lands at 140 and the pointer tip, 30 above that edge, at 110, which is 10 px
        // below the point.
        if (posY < height + ARROW_SIZE) {
            path1 = new Path();
            path1.moveTo(0, 0);

            float xPos = width / 2;
            // Centred pointer when half the width fits on both sides of the point; otherwise a
            // corner pointer on the side where the bubble meets the point.
            if (posX > xPos && getChartView().getWidth() > posX + xPos) {
                path1.lineTo(xPos - 20, 0);
                path1.lineTo(xPos, -30);
                path1.lineTo(xPos + 20, 0);
            } else if (posX > width) {
                path1.lineTo(width - ARROW_SIZE, 0);
                path1.lineTo(width, -30);
                path1.lineTo(width, 0);
            } else {
                path1.lineTo(0, -30);
                path1.lineTo(ARROW_SIZE, 0);
            }

            // After the pointer segments, closes the rectangle through the right, bottom and left
            // edges back to the start.
            path1.lineTo(width, 0 + 0);
            path1.lineTo(width + 0, height + 0);
            path1.lineTo(0, height + 0);
            path1.lineTo(0, 0);
            // Moves the path from the marker's own coordinates to canvas coordinates: the point
            // plus the offset.
            path1.offset(mpOffSetPoint.x + posX, mpOffSetPoint.y + posY);
        } else {
            // There is room above, so the bubble sits over the point with the pointer hanging from
            // its bottom edge. E.g. height 100, posY 300: offset y is -143, the bubble spans 157
            // to 257, and the tip at 157 + 130 = 287 is 13 px above the point.
            path1 = new Path();
            path1.moveTo(0, 0);
            path1.lineTo(width, 0);
            path1.lineTo(width, height);
            float xPos = width / 2;
            if (posX > xPos && getChartView().getWidth() > posX + xPos) {
                path1.lineTo(xPos + 20, height);
                path1.lineTo(xPos, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(xPos - 20, height);
                path1.lineTo(0, height);
            } else if (posX + width > getChartView().getWidth()) {
                path1.lineTo(width, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(width - ARROW_SIZE, height);
                path1.lineTo(0, height);
            } else {
                path1.lineTo(ARROW_SIZE, height);
                path1.lineTo(0, height + ARROW_SIZE - CIRCLE_OFFSET);
                path1.lineTo(0, height);
            }
            path1.lineTo(0, 0);
            path1.offset(mpOffSetPoint.x + posX, mpOffSetPoint.y + posY);
        }
        // Fill first and stroke second, so the fill does not cover the outline.
        canvas.drawPath(path1, paint);
        canvas.drawPath(path1, ballOutlinePaint);
        // Shifts the canvas to the bubble's corner so View.draw paints the inflated layout inside
        // the bubble.
        canvas.translate(posX + mpOffSetPoint.x, posY + mpOffSetPoint.y);
        this.draw(canvas);
        // Undoes the translation so later chart drawing is not shifted.
        canvas.restoreToCount(save);
        // Requests another draw pass of the chart view.
        getChartView().invalidate();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF result = getOffset();
        float width = getWidth();
        float height = getHeight();

        // Below the point while posY is within height plus ARROW_SIZE of the top, above it
        // otherwise; the extra STOKE_WIDTH leaves room for the outline above the point.
        if (posY <= height + ARROW_SIZE) {
            result.y = ARROW_SIZE;
        } else {
            result.y = -height - ARROW_SIZE - STOKE_WIDTH;
        }
        float xPos = width / 2;
        // E.g. width 200 on a chart 1000 wide: posX 500 gives -100, so the bubble is centred; posX
        // 950 fails the right-side test and gives -200, so the bubble ends at the point; posX 50
        // gives 0, so the bubble starts at the point.
        if (posX > xPos && getChartView().getWidth() > posX + xPos) {
            result.x = -xPos;
        } else if (posX > width) {
            result.x = -width;
        } else {
            result.x = 0;
        }
        return result;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        index = highlight.getDataSetIndex();
        // Only entries whose data object is an SCMGraphData are filled by the provider; anything
        // else, including null data, hides the view, and this method never makes it visible again.
        if (e.getData() instanceof SCMGraphData) {
            markerDataProvider.setView((SCMGraphData) e.getData(), e, highlight, this);
        } else {
            setVisibility(View.GONE);
        }
    }
}

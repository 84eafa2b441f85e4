// Stand-in for RelativePopupWindow of the relativepopupwindow library (not served by the registry),
// written for this project from its callers: a PopupWindow that shows itself at a position
// relative to an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    /** Where the popup goes vertically: its centre, above, its top at the anchor's top, its bottom at the anchor's bottom, below. */
    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int ALIGN_TOP = 2;
        public static final int ALIGN_BOTTOM = 3;
        public static final int BELOW = 4;
    }

    /** Where the popup goes horizontally, as VerticalPosition. */
    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int ALIGN_LEFT = 2;
        public static final int ALIGN_RIGHT = 3;
        public static final int RIGHT = 4;
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    /** Shows the popup at [vertPos]/[horizPos] of [anchor]; with [fitInScreen] it is kept inside the screen. */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int x;
        switch (horizPos) {
            case HorizontalPosition.LEFT: x = -width; break;
            case HorizontalPosition.ALIGN_LEFT: x = 0; break;
            case HorizontalPosition.ALIGN_RIGHT: x = anchor.getWidth() - width; break;
            case HorizontalPosition.RIGHT: x = anchor.getWidth(); break;
            default: x = (anchor.getWidth() - width) / 2; break;
        }
        // showAsDropDown measures y from the anchor's bottom edge.
        int y;
        switch (vertPos) {
            case VerticalPosition.ABOVE: y = -anchor.getHeight() - height; break;
            case VerticalPosition.ALIGN_TOP: y = -anchor.getHeight(); break;
            case VerticalPosition.ALIGN_BOTTOM: y = -height; break;
            case VerticalPosition.BELOW: y = 0; break;
            default: y = -(anchor.getHeight() + height) / 2; break;
        }
        if (fitInScreen) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int left = location[0] + x;
            x -= Math.max(0, left + width - frame.right);
            x += Math.max(0, frame.left - (location[0] + x));
        }
        showAsDropDown(anchor, x, y);
    }
}

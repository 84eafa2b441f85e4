package com.pelnelio.scm.application.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnelio.scm.application.callback.IPageTitle;

import java.util.List;

/**
 * The step bar of multi-step screens: one numbered circle per step joined by a line. Steps before
 * the current one (when completed steps are marked) and the current one are drawn in the foreground
 * colour, later ones in the state background colour (their joining lines in the description
 * colour). The listener gets the current step and the
 * title (IPageTitle) of the step fragment that the watched FragmentManager shows.
 */
public class SCMStepper extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), TEN(10);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnStepChangedListener {
        void onStepChanged(StateNumber currentStep, String label);
    }

    private StateNumber maxStateNumber = StateNumber.ONE;
    private StateNumber currentStateNumber = StateNumber.ONE;
    private int foregroundColor = Color.BLUE;
    private int stateNumberBackgroundColor = Color.LTGRAY;
    private int stateNumberForegroundColor = Color.WHITE;
    private int currentStateDescriptionColor = Color.BLUE;
    private int stateDescriptionColor = Color.LTGRAY;
    private boolean markCompleted;
    private String label = "";
    private OnStepChangedListener onStepChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SCMStepper(Context context) {
        super(context);
    }

    public SCMStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCMStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The state of a 1-based step position; positions past the last state give the last. */
    public static StateNumber getStateNumberByPosition(int position) {
        StateNumber[] values = StateNumber.values();
        return values[Math.max(0, Math.min(position, values.length) - 1)];
    }

    public void setMaxStateNumber(StateNumber maxStateNumber) {
        this.maxStateNumber = maxStateNumber;
        invalidate();
    }

    public StateNumber getMaxStateNumber() {
        return maxStateNumber;
    }

    public StateNumber getCurrentStateNumber() {
        return currentStateNumber;
    }

    public void setCurrentStateNumber(StateNumber currentStateNumber) {
        this.currentStateNumber = currentStateNumber;
        invalidate();
        notifyStepChanged();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setStateNumberBackgroundColor(int color) {
        stateNumberBackgroundColor = color;
        invalidate();
    }

    public void setStateNumberForegroundColor(int color) {
        stateNumberForegroundColor = color;
        invalidate();
    }

    public void setCurrentStateDescriptionColor(int color) {
        currentStateDescriptionColor = color;
        invalidate();
    }

    public void setStateDescriptionColor(int color) {
        stateDescriptionColor = color;
        invalidate();
    }

    /** Whether steps before the current one are drawn as done. */
    public void checkStateCompleted(boolean markCompleted) {
        this.markCompleted = markCompleted;
        invalidate();
    }

    public void setOnStepChangedListener(OnStepChangedListener listener) {
        onStepChangedListener = listener;
        notifyStepChanged();
    }

    /** Takes the step title from each fragment that [fragmentManager] resumes. */
    public void setLifeCycleChangeListener(FragmentManager fragmentManager) {
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                updateLabel(f);
            }
        }, false);
    }

    /** Takes the step title from the top fragment whenever the back stack of [fragmentManager] changes. */
    public void setFragmentBackStackChangeListener(final FragmentManager fragmentManager) {
        fragmentManager.addOnBackStackChangedListener(() -> {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) instanceof IPageTitle) {
                    updateLabel(fragments.get(i));
                    return;
                }
            }
        });
    }

    private void updateLabel(Fragment fragment) {
        if (fragment instanceof IPageTitle) {
            String title = ((IPageTitle) fragment).getPageTitle();
            label = title != null ? title : "";
            notifyStepChanged();
        }
    }

    private void notifyStepChanged() {
        if (onStepChangedListener != null) {
            onStepChangedListener.onStepChanged(currentStateNumber, label);
        }
    }

    /** Wrap content is one row of circles 40dp high, not the whole height offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = maxStateNumber.getValue();
        float radius = Math.min(getHeight() / 2f, getWidth() / (count * 4f));
        if (radius <= 0) {
            return;
        }
        float step = getWidth() / (float) count;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        for (int i = 0; i < count; i++) {
            float cx = step * i + step / 2;
            boolean reached = i + 1 == currentStateNumber.getValue()
                    || (markCompleted && i + 1 < currentStateNumber.getValue());
            if (i > 0) {
                paint.setColor(reached ? foregroundColor : stateDescriptionColor);
                canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(reached ? foregroundColor : stateNumberBackgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(stateNumberForegroundColor);
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3, paint);
        }
    }
}

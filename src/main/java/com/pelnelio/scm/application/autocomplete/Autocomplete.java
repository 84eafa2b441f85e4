/*
 * Attaches a suggestions popup to a text field. A presenter supplies the popup's view and receives
 * each query; an optional policy decides when the popup opens or closes and what the query is; an
 * optional callback hears of picks and visibility changes. After every edit, afterTextChanged
 * consults the policy, and a click the presenter dispatches reaches the callback and closes the
 * popup when handled.
 */
package com.pelnelio.scm.application.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * Shows suggestions below a text field while the user types: a TextWatcher on the field asks the
 * policy whether to open or close the popup, passes the query to the presenter, and hands the
 * picked suggestion to the callback.
 */
public class Autocomplete<T> implements TextWatcher {

    /** Collects the parts of an Autocomplete. */
    public static class Builder<T> {
        private final EditText source;
        private AutocompletePresenter<T> presenter;
        private AutocompletePolicy policy;
        private AutocompleteCallback<T> callback;
        private Drawable backgroundDrawable;
        /**
         * Default popup elevation, in pixels as PopupWindow.setElevation takes it.
         */
        private float elevation = 6;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> with(AutocompletePolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> with(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Autocomplete<T> build() {
            // The presenter is the one required part; the policy has a default and the callback
            // may be absent.
            if (source == null || presenter == null) {
                throw new IllegalStateException("An Autocomplete needs a text field and a presenter");
            }
            return new Autocomplete<>(this);
        }
    }

    /** Opens the popup for any text and closes it when the field is empty. */
    private static final class SimplePolicy implements AutocompletePolicy {
        @Override
        public boolean shouldShowPopup(Spannable text, int cursorPos) {
            // With this policy any non-empty text opens the popup, only an empty field closes it,
            // and the whole text is the query.
            return text.length() > 0;
        }

        @Override
        public boolean shouldDismissPopup(Spannable text, int cursorPos) {
            return text.length() == 0;
        }

        @Override
        public CharSequence getQuery(Spannable text) {
            return text;
        }

        @Override
        public void onDismiss(Spannable text) {
        }
    }

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompletePolicy policy;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private boolean block;

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        presenter = builder.presenter;
        policy = builder.policy != null ? builder.policy : new SimplePolicy();
        callback = builder.callback;
        popup = new PopupWindow(source.getContext());
        popup.setBackgroundDrawable(builder.backgroundDrawable);
        popup.setElevation(builder.elevation);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // However the popup closes, by a pick, an outside touch or dismissPopup(), the policy,
        // presenter and callback are each told.
        popup.setOnDismissListener(() -> {
            policy.onDismiss(source.getText());
            presenter.onViewHidden();
            if (callback != null) {
                callback.onPopupVisibilityChanged(false);
            }
        });
        presenter.registerClickProvider(item -> {
            // Without a callback every pick closes the popup; with one, it closes only when
            // onPopupItemClicked returns true.
            boolean handled = callback == null || callback.onPopupItemClicked(source.getText(), item);
            if (handled) {
                dismissPopup();
            }
        });
        // Registered last, so edits are only handled once the popup and the click route exist.
        source.addTextChangedListener(this);
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void showPopup(CharSequence query) {
        if (!popup.isShowing()) {
            AutocompletePresenter.PopupDimensions dimensions = presenter.getPopupDimensions();
            popup.setContentView(presenter.getView());
            // A MATCH_PARENT width takes the field's width at the moment the popup first shows.
            popup.setWidth(dimensions.width == ViewGroup.LayoutParams.MATCH_PARENT ? source.getWidth() : dimensions.width);
            popup.setHeight(dimensions.height);
            // Without a window token there is nothing to anchor the dropdown to, so it is skipped;
            // the steps after it still run.
            if (source.getWindowToken() != null) {
                popup.showAsDropDown(source);
            }
            presenter.onViewShown();
            if (callback != null) {
                callback.onPopupVisibilityChanged(true);
            }
        }
        // Runs on every call, so an open popup is re-queried rather than rebuilt.
        presenter.onQuery(query);
    }

    public void dismissPopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (block) {
            return;
        }
        // The flag stops re-entry: if handling this edit changes the text again, the nested call
        // returns at once.
        block = true;
        int cursor = Selection.getSelectionEnd(s);
        // Example with SimplePolicy: typing a into an empty field shows the popup with query a;
        // deleting it again while shown dismisses it.
        if (popup.isShowing() && policy.shouldDismissPopup(s, cursor)) {
            dismissPopup();
        } else if (popup.isShowing() || policy.shouldShowPopup(s, cursor)) {
            showPopup(policy.getQuery(s));
        }
        block = false;
    }
}

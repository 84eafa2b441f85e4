package com.pelnelio.scm.application.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Supplies the popup's content for a query and reports the suggestion the user clicks.
 */
public abstract class AutocompletePresenter<T> {

    /** The popup's size; MATCH_PARENT width follows the text field. */
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxWidth = Integer.MAX_VALUE;
        public int maxHeight = Integer.MAX_VALUE;
    }

    interface ClickProvider<T> {
        void click(T item);
    }

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    void registerClickProvider(ClickProvider<T> provider) {
        clickProvider = provider;
    }

    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    /** The view shown in the popup. */
    protected abstract ViewGroup getView();

    protected void onViewShown() {
    }

    /** Called with each new query while the popup shows. */
    protected abstract void onQuery(CharSequence query);

    protected void onViewHidden() {
    }

    /** Hands the clicked suggestion to the Autocomplete. */
    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }
}

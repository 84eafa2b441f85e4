/*
 * Presents suggestions as a vertical RecyclerView using the subclass's adapter. getView() builds
 * the list and adapter on first use, and onViewHidden() drops them, so each reopening of the popup
 * makes a new list with a fresh instantiateAdapter() result.
 */
package com.pelnelio.scm.application.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An AutocompletePresenter whose popup is a vertical list from instantiateAdapter().
 */
public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {

    private RecyclerView recycler;

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup getView() {
        if (recycler == null) {
            recycler = new RecyclerView(getContext());
            recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recycler.setAdapter(instantiateAdapter());
        }
        return recycler;
    }

    /**
     * Null before the first show and after each hide.
     */
    protected final RecyclerView getRecyclerView() {
        return recycler;
    }

    @Override
    protected void onViewHidden() {
        recycler = null;
    }

    protected abstract RecyclerView.Adapter<?> instantiateAdapter();
}

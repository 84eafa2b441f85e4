/*
 * Maps integer view types to AdapterDelegate instances and routes a RecyclerView adapter's calls
 * to them. getItemViewType asks each delegate in key order whether it claims the item. The view
 * type it returns is later read back from the holder to pick the delegate for creation, binding
 * and lifecycle calls. Creation and binding throw when no delegate matches, while lifecycle calls
 * for an unknown type are skipped.
 */
package com.pelnelio.scm.application.utils.adapter_delegate;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Holds the delegates of one list by view type and hands each call to the delegate that claims the
 * item (or the view type).
 *
 * @param <T> the type of the item list
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AdapterDelegatesManager<T> {

    // Keys are view types; SparseArrayCompat keeps its keys sorted, so keyAt and valueAt walk the
    // delegates in ascending view type order.
    private final SparseArrayCompat<AdapterDelegate> delegates = new SparseArrayCompat<>();

    /** Adds a delegate under the first free view type. */
    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<?> delegate) {
        // Starts at the count and steps past taken keys. With keys 0 and 1 taken it picks 2. With
        // only key 1 taken the size is 1, so 1 is skipped and 2 is used, leaving 0 free.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public AdapterDelegatesManager<T> addDelegate(int viewType, AdapterDelegate<?> delegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null!");
        }
        // A view type is registered once; adding it again throws instead of replacing the
        // delegate.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An AdapterDelegate is already registered for the viewType = " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(Object items, int position) {
        // The first match wins, so when two delegates claim the same item the one with the lower
        // view type gets it.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalStateException("No AdapterDelegate added that matches position=" + position + " in data source");
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate delegate = getDelegateForViewType(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate added for ViewType " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(Object items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Picks the delegate from the view type the holder was created with, rather than asking
        // isForViewType again.
        AdapterDelegate delegate = getDelegateForViewType(holder.getItemViewType());
        if (delegate == null) {
            throw new IllegalStateException("No delegate found for item at position = " + position
                    + " for viewType = " + holder.getItemViewType());
        }
        // A null payload list becomes an empty list, so delegates never receive null; the
        // three-argument overload relies on this.
        delegate.onBindViewHolder(items, position, holder, payloads != null ? payloads : Collections.emptyList());
    }

    public void onBindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, null);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        AdapterDelegate delegate = getDelegateForViewType(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewRecycled(holder);
        }
    }

    // Returns false when no delegate is registered for the holder's type.
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        AdapterDelegate delegate = getDelegateForViewType(holder.getItemViewType());
        return delegate != null && delegate.onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        AdapterDelegate delegate = getDelegateForViewType(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewAttachedToWindow(holder);
        }
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        AdapterDelegate delegate = getDelegateForViewType(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewDetachedFromWindow(holder);
        }
    }

    public AdapterDelegate<T> getDelegateForViewType(int viewType) {
        return delegates.get(viewType);
    }
}

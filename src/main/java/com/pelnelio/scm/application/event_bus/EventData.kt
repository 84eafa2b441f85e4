/*
 * Holds LiveData for a single subject that posts each published SCMEvent to its observers and asks
 * EventBus to unregister it once the last EventObserver is removed.
 */
package com.pelnelio.scm.application.event_bus

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

class EventData(@param:EventBus.Subject val subject: Int) : LiveData<SCMEvent>() {
    private var lastLifecycleOwner: WeakReference<LifecycleOwner>? = null

    override fun removeObserver(observer: Observer<in SCMEvent>) {
        super.removeObserver(observer)

        if (!hasObservers()) {
            if (observer is EventObserver) {
                EventBus.unregister(subject, observer)
            }
        }
    }

    fun safeObserve(owner: LifecycleOwner, observer: Observer<SCMEvent>) {
        // The previous owner's observers are removed first, so only the latest owner stays
        // attached.
        lastLifecycleOwner?.get()?.let {
            removeObservers(it)
        }

        lastLifecycleOwner = WeakReference(owner)
        observe(owner, observer)
    }

    fun update(data: SCMEvent) {
        postValue(data)
    }
}

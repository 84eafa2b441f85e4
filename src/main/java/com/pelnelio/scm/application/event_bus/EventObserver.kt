package com.pelnelio.scm.application.event_bus

import androidx.lifecycle.Observer

/**
 * Observer of one EventBus subject; each published event arrives in onDataChanged.
 */
abstract class EventObserver : Observer<SCMEvent> {

    abstract fun onDataChanged(event: SCMEvent)

    override fun onChanged(value: SCMEvent) {
        onDataChanged(value)
    }
}

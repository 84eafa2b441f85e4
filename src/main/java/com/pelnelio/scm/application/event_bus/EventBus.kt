/*
 * Routes integer-subject events to lifecycle-bound observers through one EventData per
 * observer-and-subject pair. subscribe creates or reuses that EventData, lists it under its
 * subject and observes it with the given owner. publish wraps the subject and payload in an
 * SCMEvent and posts it to every EventData listed under that subject. unregister, which EventData
 * calls once its last observer is removed, drops the pair from both maps.
 */
package com.pelnelio.scm.application.event_bus

import androidx.lifecycle.LifecycleOwner

object EventBus {

    const val SUBJECT_DEFAULT_ADDRESS_CHANGED = 0
    const val SUBJECT_SESSION_EXPIRED = 1
    const val SUBJECT_MAINTENANCE = 3
    const val SUBJECT_ADDRESS_UPDATED = 4
    const val NOTIFICATION_UPDATED = 5
    const val PAYMENT_SUCCESSFULLY_MADE = 6

    @Retention(AnnotationRetention.SOURCE)
    annotation class Subject

    /**
     * Maps each subject to the EventData entries subscribed to it, in subscription order.
     */
    private val subjectMap = LinkedHashMap<Int, ArrayList<EventData>>()
    /**
     * Maps a key made of the observer hash code and the subject to its EventData, so a repeated
     * subscribe reuses the same EventData.
     */
    private val eventDataObserverMap = LinkedHashMap<String, EventData>()

    fun publish(@Subject subject: Int) {
        publish(subject, null)
    }

    fun publish(@Subject subject: Int, bundle: Any?) {
        // Nothing is delivered when no one has subscribed to the subject; posted values reach
        // observers on the main thread, and only while their owner is active.
        getLiveData(subject)?.forEach {
            it.update(SCMEvent(subject, bundle))
        }
    }

    fun subscribe(@Subject subject: Int, owner: LifecycleOwner, observer: EventObserver) {
        val liveData = createAndGetLiveData(subject, observer)
        liveData.observe(owner, observer)
    }

    fun unregister(@Subject subject: Int, observer: EventObserver) {
        val key = createObserverSubjectKey(subject, observer)
        val eventData = eventDataObserverMap[key]
        if (eventData != null) {
            val liveListeners = subjectMap[subject]
            liveListeners?.remove(eventData)
            subjectMap[subject] = liveListeners ?: ArrayList()

            eventDataObserverMap.remove(key)
        }
    }

    private fun createAndGetLiveData(@Subject subject: Int, eventObserver: EventObserver): EventData {
        val key = createObserverSubjectKey(subject, eventObserver)
        var eventData = eventDataObserverMap[key]

        if (eventData == null) {
            eventData = EventData(subject)
            eventDataObserverMap[key] = eventData

            var subjectListeners = subjectMap[subject]
            if (subjectListeners == null) {
                subjectListeners = ArrayList()
            }

            // For the maintenance subject, earlier entries are dropped from the subject list so
            // that publish reaches only the newest subscriber, though their keys stay in
            // eventDataObserverMap.
            if (subject == SUBJECT_MAINTENANCE) {
                subjectListeners.clear()
            }

            subjectListeners.add(eventData)
            subjectMap[subject] = subjectListeners
        }

        return eventData
    }

    private fun getLiveData(@Subject subject: Int): ArrayList<EventData>? {
        return subjectMap[subject]
    }

    private fun createObserverSubjectKey(@Subject subject: Int, eventObserver: EventObserver): String {
        // Two observers with equal hash codes get the same key, for example "42_3", and so share
        // one EventData.
        return "${eventObserver.hashCode()}_$subject"
    }
}

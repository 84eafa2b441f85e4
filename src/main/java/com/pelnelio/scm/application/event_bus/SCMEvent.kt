/*
 * Holds an event's subject code and an optional payload, null by default.
 */
package com.pelnelio.scm.application.event_bus

data class SCMEvent (val subject: Int, val data: Any? = null)

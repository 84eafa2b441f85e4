/*
 * Pairs an id with a value, both defaulting to empty strings.
 */
package com.pelnelio.scm.module.registration.model

class SavedResponse(var id: String = "", var value: String = "")

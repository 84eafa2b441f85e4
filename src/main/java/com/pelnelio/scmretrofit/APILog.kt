package com.pelnelio.scmretrofit

// Logging is disabled; these calls do nothing.
object APILog {
    /**
     * Arguments are still evaluated at each call site, including string building.
     */
    fun d(tag: String, msg: String) {
    }
      fun i(tag: String, msg: String) {
    }
     fun v(tag: String, msg: String) {
    }
     fun e(tag: String, msg: String) {
    }
}

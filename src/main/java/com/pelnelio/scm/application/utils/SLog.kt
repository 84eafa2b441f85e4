/*
 * Forwards log calls to android.util.Log only while GlobalAccess reports debugging enabled, so
 * nothing is written otherwise. The tag-taking methods pass the caller's tag through, while the
 * others log under the fixed tag "SCM".
 */
package com.pelnelio.scm.application.utils

import android.util.Log
import com.pelnelio.scm.application.GlobalAccess

class SLog {
    companion object {
        /**
         * The !! throws if GlobalAccess.getInstance() is null; log() and logException() instead
         * skip quietly.
         */
        fun e(tag: String, msg: String) {
            if (GlobalAccess.getInstance()!!.isDebuggingEnabled()) {
                Log.e(tag, msg)
            }
        }

        fun d(tag: String, msg: String) {
            if (GlobalAccess.getInstance()!!.isDebuggingEnabled()) {
                Log.d(tag, msg)
            }
        }

        fun i(tag: String, msg: String) {
            if (GlobalAccess.getInstance()!!.isDebuggingEnabled()) {
                Log.i(tag, msg)
            }
        }

        fun v(tag: String, msg: String) {
            if (GlobalAccess.getInstance()!!.isDebuggingEnabled()) {
                Log.v(tag, msg)
            }
        }

        // The names under which the code logs a message or a caught exception.
        fun log(msg: String?) {
            if (GlobalAccess.getInstance()?.isDebuggingEnabled() == true) Log.d("SCM", msg.orEmpty())
        }

        fun logException(e: Throwable?) {
            if (GlobalAccess.getInstance()?.isDebuggingEnabled() == true) Log.e("SCM", e?.message.orEmpty(), e)
        }

        /**
         * Both aliases behave exactly like logException().
         */
        fun caughtException(e: Throwable?) = logException(e)

        fun report(e: Throwable?) = logException(e)
    }
}

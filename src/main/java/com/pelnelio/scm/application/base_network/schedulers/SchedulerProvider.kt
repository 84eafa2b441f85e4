/*
 * Supplies the RxJava schedulers for computation, I/O and the Android main thread from one shared
 * instance, so callers can depend on BaseSchedulerProvider instead of the static factories.
 */
package com.pelnelio.scm.application.base_network.schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

class SchedulerProvider private constructor() : BaseSchedulerProvider {
    companion object {
        /**
         * Built on first access; the private constructor makes this the only instance.
         */
        val instance:SchedulerProvider by lazy {
            SchedulerProvider()
        }
    }
    override fun computation(): Scheduler {
        return Schedulers.computation()
    }

    override fun io(): Scheduler {
        return Schedulers.io()
    }

    override fun ui(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}

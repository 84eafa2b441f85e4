/*
 * Supplies RxJava schedulers for computation, I/O and UI work, so implementations can be swapped.
 */
package com.pelnelio.scm.application.base_network.schedulers;

import io.reactivex.rxjava3.core.Scheduler;

public interface BaseSchedulerProvider {
  Scheduler computation();

  Scheduler io();

  Scheduler ui();
}

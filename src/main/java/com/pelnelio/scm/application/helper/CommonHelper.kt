/*
 * Runs a single task on a short-lived thread of its own and waits for the result.
 */
package com.pelnelio.scm.application.helper

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import com.pelnelio.scm.application.utils.SLog as ErrorLogger

object CommonHelper {
    fun <T> executeTaskAndReturnResult(callable: Callable<T>, defaultReturn: T): T {
        val ex = Executors.newSingleThreadExecutor()
        val submittedTask = ex.submit(callable)
        // shutdown still lets the submitted task run to the end and then lets the thread exit.
        ex.shutdown()
        // get blocks the caller; an interruption or anything the task throws is logged and
        // defaultReturn is returned.
        return try {
            return submittedTask.get()
        } catch (e: InterruptedException) {
            ErrorLogger.logException(e)
            defaultReturn
        } catch (e: ExecutionException) {
            ErrorLogger.logException(e)
            defaultReturn
        }
    }
}

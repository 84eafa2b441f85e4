/*
 * Lazily creates one instance per holder from a two-argument creator, with creation guarded by a
 * lock; only the first successful call's arguments are used.
 */
package com.pelnelio.scmretrofit

open class SingletonHolder<out T, in A, in B>(creator: (A, B) -> T) {
    private var creator: ((A, B) -> T)? = creator

    @Volatile private var instance: T? = null

    fun getInstance(param: A, param2: B): T {
        val i = instance
        if (i != null) {
            return i
        }

        // Double-checked locking: the creator runs once and is then released.
        return synchronized(this) {
            // Rechecked under the lock because another thread may have created the instance
            // between the first read and entering synchronized.
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(param, param2)
                instance = created
                // Cleared after instance is set, since later calls never reach it; if the creator
                // throws, neither field changes and a later call tries again.
                creator = null
                created
            }
        }
    }
}

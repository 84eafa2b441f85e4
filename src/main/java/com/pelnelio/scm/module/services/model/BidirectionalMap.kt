/*
 * Links keys and values in both directions using two ConcurrentHashMaps, which put, clear and
 * removeByValue update together while lookups read one side. ConcurrentHashMap rejects nulls, so a
 * null key or value passed in throws NullPointerException.
 */
package com.pelnelio.scm.module.services.model

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BidirectionalMap<K, V> @JvmOverloads constructor() : Serializable {

    private val keyToValueMap = ConcurrentHashMap<K, V>()
    private val valueToKeyMap = ConcurrentHashMap<V, K>()

    fun clear() = keyToValueMap.clear().also { valueToKeyMap.clear() }

    fun put(key: K, value: V) {
        keyToValueMap.put(key, value).also { valueToKeyMap.put(value, key) }
    }

    /**
     * Returns the removed key, or null when the value is absent, in which case the forward map is
     * left untouched.
     */
    fun removeByValue(value: V): K? = valueToKeyMap.remove(value)?.also { keyToValueMap.remove(it) }

    fun containsKey(key: K) = keyToValueMap.containsKey(key)

    fun containsValue(value: V) = keyToValueMap.containsValue(value)

    fun entrySet() = keyToValueMap.entries

    fun get(key: K) = keyToValueMap[key]

    fun getKey(value: V) = valueToKeyMap[value]

    fun valueEntrySet() = valueToKeyMap.entries
}

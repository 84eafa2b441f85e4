/*
 * Keeps key-value pairs in two concurrent hash maps, one per direction, so either side is found
 * with one hash lookup; put and removeByValue write both maps to keep them inverse.
 */
package com.pelnelio.scm.application.utils

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BidirectionalMap<K : Any, V : Any> : Serializable {
    private val keyToValueMap: ConcurrentHashMap<K, V> = ConcurrentHashMap()
    private val valueToKeyMap: ConcurrentHashMap<V, K> = ConcurrentHashMap()
    fun clear() {
        keyToValueMap.clear()
        valueToKeyMap.clear()
    }

    fun put(key: K, value: V) {
        keyToValueMap[key] = value
        valueToKeyMap[value] = key
    }

    /**
     * Looks up the key through the reverse map, then drops the forward entry; an unknown value
     * returns null and changes nothing.
     */
    fun removeByValue(value: V): K? {
        val key = valueToKeyMap.remove(value)
        if (key != null) {
            keyToValueMap.remove(key)
        }
        return key
    }

    fun containsKey(key: K): Boolean {
        return keyToValueMap.containsKey(key)
    }

    /**
     * Answers from the forward map's values, which walks every entry.
     */
    fun containsValue(value: V): Boolean {
        return keyToValueMap.containsValue(value)
    }

    fun entrySet(): MutableSet<MutableMap.MutableEntry<K, V>> {
        return keyToValueMap.entries
    }

    operator fun get(key: K): V? {
        return keyToValueMap[key]
    }

    fun getKey(value: V): K? {
        return valueToKeyMap[value]
    }

    fun valueEntrySet(): Set<Map.Entry<V, K?>> {
        return valueToKeyMap.entries
    }
}

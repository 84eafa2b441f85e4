/*
 * Stores fragment saved state by string key: saveState captures it from the fragment manager while
 * the fragment is added, and restoreState hands it back before the fragment is added again.
 */
package com.pelnelio.scm.application.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentStateHelper(val fragmentManager: FragmentManager) {
        private val fragmentSavedStates = mutableMapOf<String, Fragment.SavedState?>()

        fun restoreState(fragment: Fragment, key: String) {
            val fragmentSavedState = fragmentSavedStates[key]
            // setInitialSavedState is only allowed before the fragment is added, hence the isAdded
            // check.
            if (fragmentSavedState != null && !fragment.isAdded) {
                fragment.setInitialSavedState(fragmentSavedState)
            }
        }

        fun saveState(fragment: Fragment, key: String) {
            if (fragment.isAdded) {
                val fragmentSavedState = fragmentManager.saveFragmentInstanceState(fragment)
                fragmentSavedStates[key] = fragmentSavedState
            }
        }
    }

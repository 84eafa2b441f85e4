/*
 * Activity that shows only the track request detail fragment, giving it the launching intent's
 * extras as its bundle. onCreate always requests the fixed TRACK_DETAIL id, and loadModuleFragment
 * maps that id to the fragment and its tag.
 */
package com.pelnelio.scm.module.services.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class TrackDetailView : BaseActivity(), FragmentCommListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val moduleId = "TRACK_DETAIL"
        // Because the id is fixed, the when below always takes the TRACK_DETAIL branch.
        loadModuleFragment(moduleId, intent?.extras)
    }

    /**
     * Any id other than TRACK_DETAIL returns without a transaction.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        val fragment: Fragment
        val tag: String
        val addToBackStack: Boolean

        when (moduleId) {
            "TRACK_DETAIL" -> {
                fragment = TrackRequestDetailFragment.newInstance(bundle)
                tag = "TrackRequestDetailFragment"
                // Like the root screens in ServiceActivity, this first fragment is not put on the
                // back stack.
                addToBackStack = false
            }
            else -> return
        }

        // The final argument is the back-stack flag, here false.
        Utility.addOrReplaceFragment(
            supportFragmentManager, R.id.fragmentContainer,
            fragment, tag,
            false, addToBackStack
        )
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }
}

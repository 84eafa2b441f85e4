/*
 * Hosts EnlistDetailFragment in the base layout's fragment container and hands it the launching
 * intent's extras as its arguments.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.Utility

class EnlistDetailViewActivity : BaseActivity(), FragmentCommListener {
    override fun loadModuleFragment(moduleId: String, args: Bundle?) {
        // Only "ENLIST_DETAIL" is handled, and any other module id does nothing.
        when (moduleId) {
            "ENLIST_DETAIL" -> Utility.addOrReplaceFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                EnlistDetailFragment.newInstance(args),
                EnlistDetailFragment.TAG_NAME,
                false,
                true
            )
        }
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // On recreation the fragment manager restores the fragment itself, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            loadModuleFragment("ENLIST_DETAIL", intent?.extras)
        }
    }
}

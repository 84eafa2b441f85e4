/*
 * Hosts the services screens in one fragment container, picking the screen from a module id in the
 * launching intent and the toolbar label from a call type. createIntent and createArguments write
 * the extras that onCreate reads back under the same keys. onCreate then hands the module id and
 * all extras to loadModuleFragment, which picks the fragment, its tag and whether it joins the
 * back stack.
 */
package com.pelnelio.scm.module.services.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.Utility

class ServiceActivity : BaseActivity(), FragmentCommListener {
    /**
     * Defaults to ServiceCallType.SERVICE when the intent carries no EXTRA_CALL_FOR; any other
     * value makes the toolbar show the CONNECT_ME label.
     */
    private var callFor: Int = ServiceCallType.SERVICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // getInt returns the current default when the key is absent, and the elvis covers a null
        // intent or null extras, so callFor keeps SERVICE in both cases.
        callFor = intent?.extras?.getInt(EXTRA_CALL_FOR, callFor) ?: callFor
        // An intent without a module id opens the services option screen.
        val moduleId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "SERVICES"
        // After a recreation the fragment manager restores its own fragments, so the screen is
        // only loaded on a fresh start.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    /**
     * Unknown module ids return before any fragment transaction. The option screen is the root and
     * stays off the back stack, while the request screens are added to it so Back returns from
     * them.
     */
    override fun loadModuleFragment(moduleId: String, bundle: Bundle?) {
        val fragment: Fragment
        val tag: String
        val addToBackStack: Boolean

        when (moduleId) {
            "SERVICES", "CONNECT_ME" -> {
                fragment = ServiceOptionFragment.newInstance(bundle)
                tag = ServiceOptionFragment.TAG_NAME
                addToBackStack = false
            }
            "NEW_SERVICE_REQUEST" -> {
                fragment = NewRequestFragment.newInstance(bundle)
                tag = "NewRequestFragment"
                addToBackStack = true
            }
            "TRACK_SERVICE_REQUEST" -> {
                fragment = TrackRequestFragment.newInstance(bundle)
                tag = "TrackRequestFragment"
                addToBackStack = true
            }
            "SAVED_SERVICE_REQUEST" -> {
                fragment = SavedFormFragment.newInstance(bundle)
                tag = ServiceOptionFragment.TAG_NAME
                addToBackStack = true
            }
            else -> return
        }

        // The last argument is the back-stack flag chosen above.
        Utility.addOrReplaceFragment(
            supportFragmentManager, R.id.fragmentContainer, fragment, tag, false, addToBackStack
        )
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        // For example, callFor = ServiceCallType.SERVICE gives the "SERVICES" label, and any other
        // value gives "CONNECT_ME".
        val moduleId = if (callFor == ServiceCallType.SERVICE) "SERVICES" else "CONNECT_ME"

        val moduleLabel = SCMModuleUtils.getModuleLabel(moduleId)

        return super.getCommonToolBar(
            moduleLabel
        )
    }

    companion object {
        const val EXTRA_CALL_FOR = "com.pelnelio.scm.CALL_FOR"

        @JvmStatic
        fun createArguments(callFor: Int = ServiceCallType.SERVICE): Bundle {
            val bundle = Bundle()
            bundle.putInt(EXTRA_CALL_FOR, callFor)
            return bundle
        }

        @JvmStatic
        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val intent = Intent(context, ServiceActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            return intent
        }
    }
}

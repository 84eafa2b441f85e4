/*
 * Hosts the messaging screens in one fragment container and picks which one to show from a module
 * id. createIntent stores the id and any extra bundle. onCreate reads the id through initArguments
 * and loads the matching fragment only on first creation. Because loadModuleFragment also
 * implements FragmentCommListener, it can be called to swap screens, and ids it does not know are
 * passed to NavigationUtils.
 */
package com.pelnelio.scm.module.message.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility

class MessagingActivity : BaseActivity() , FragmentCommListener {
    /**
     * Stays "INBOX" when the intent has no module id extra.
     */
    private var moduleId: String = "INBOX"
    companion object {
        const val TAG = "MessagingActivity"

        fun createIntent(context: Context, moduleId: String, bundle: Bundle? = null): Intent {
            val intent = Intent(context, MessagingActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // Extras from the bundle are added after the module id, so a bundle holding the same
            // key replaces it.
            bundle?.let { intent.putExtras(it) }
            return intent
        }
    }



    private fun initArguments() {
        val extras = intent.extras
        if (extras != null) {
            moduleId = extras.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
    }


    /**
     * Every branch replaces the container's content without adding to the back stack. The inbox is
     * the only one shown without animation, and "MESSAGE_NEW" and "CONTACT_US" both open
     * NewMessageFragment with the same extras.
     */
    override fun loadModuleFragment(moduleId: String, extras: Bundle?) {
        val fragmentManager = supportFragmentManager
        when (moduleId) {
            "INBOX" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, MessagingFragment.newInstance(extras),
                "MessagingFragment", addToBackStack = false, isAnimate = false)

            "MESSAGE_DETAIL" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer, MessageDetailFragment.newInstance(extras),
                "MessageDetailFragment", addToBackStack = false, isAnimate = true)

            "MESSAGE_FILTER" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer,
                MessageFilterFragment.newInstance(extras),
                MessageFilterFragment.TAG_NAME, addToBackStack = false, isAnimate = true)

            "MESSAGE_NEW", "CONTACT_US" -> Utility.addOrReplaceFragment(fragmentManager, R.id.fragmentContainer,
                NewMessageFragment.newInstance(extras),
                "NewMessageFragment", addToBackStack = false, isAnimate = true)

            else -> NavigationUtils.openSelectedModule(this, moduleId, extras)
        }
    }


    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_Notification_lbl_Inbox)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        initArguments()
        // On recreation the fragment manager restores the fragment that was showing, so loading
        // again would add a second copy.
        if (savedInstanceState == null) {
            loadModuleFragment(moduleId, intent?.extras)
        }
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }
    }

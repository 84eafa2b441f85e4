/*
 * Shows the second registration step: a sign-up form with first name, last name, email, password
 * and confirm-password fields. onCreateView inflates the layout. onViewCreated then wraps each
 * field in an ItemContentView with a text or password input type, and after that focuses the
 * first-name field and sends an accessibility event for it. Only the first-name wrapper is kept in
 * a field, because the accessibility step needs it. The toolbar uses the pre-login style with the
 * sign-up label.
 */
package com.pelnelio.scm.module.registration.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView

class RegistrationStep2Fragment : BaseFragment() {


    /**
     * Null until initItemContentViews runs from onViewCreated.
     */
    private var firstNameICV: ItemContentView? = null

    /**
     * Must run after initItemContentViews; before that firstNameICV is null and both null-safe
     * calls do nothing.
     */
    private fun applyAccessibilityOnView() {
        firstNameICV?.getInputEditText()?.requestFocus()
        Utility.sendAccessibilityEvent(firstNameICV?.getInputEditText())
    }

    private fun initItemContentViews() {
        // Both !! operators throw if the fragment has no activity or the layout lacks the id, so
        // this is only called once the view exists.
        firstNameICV =
            ItemContentView(activity!!, view?.findViewById<ExSCMEditText>(R.id.eltFirstName)!!).setInputType(
                ItemContentView.TEXT
            )
        ItemContentView(activity!!, view?.findViewById<ExSCMEditText>(R.id.eltLastName)!!).setInputType(
            ItemContentView.TEXT
        )
        ItemContentView(activity!!, view?.findViewById<ExSCMEditText>(R.id.eltEmail)!!).setInputType(
           ItemContentView.TEXT
        )
        // Both password fields use TEXT_PASSWORD, while the name and email fields use plain TEXT.
        ItemContentView(activity!!, view?.findViewById<ExSCMEditText>(R.id.eltPassword)!!).setInputType(
            ItemContentView.TEXT_PASSWORD
        )
        ItemContentView(activity!!, view?.findViewById<ExSCMEditText>(R.id.eltConfirmPassword)!!).setInputType(
            ItemContentView.TEXT_PASSWORD
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItemContentViews()
        applyAccessibilityOnView()
    }

    companion object {
        /**
         * RegistrationActivity uses this tag when it adds this fragment.
         */
        val TAG_NAME = "RegistrationStep2Fragment"
        fun newInstance(bundle: Bundle?): RegistrationStep2Fragment {
            return RegistrationStep2Fragment()
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getToolbarForPreLogin(
            getLabelText(R.string.ML_BILLDASHBOARD_Navigation_SignUp)
        )
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.registration_step2_fragment, container, false)
    }
}

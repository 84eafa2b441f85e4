/*
 * Shows a screen whose only content is a title label, with the title passed as an argument.
 * newInstance packs the title and any extra bundle into the arguments; the fragment reads the
 * title back for both its label and, when it is not nested, its toolbar.
 */
package com.pelnelio.scm.application.baseview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

class PlaceholderFragment : BaseFragment() {
    private var pageTitle: String = ""

    companion object {

        const val TAG_NAME = "PlaceholderFragment"

        /**
         * Argument key for the title; a key in extraData with this same name replaces the title
         * given.
         */
        private const val EXTRA_TITLE: String = "com.pelnelio.scm.TITLE"

        fun newInstance(
            title: String,
            extraData: Bundle? = null
        ): PlaceholderFragment {
            val fragment = PlaceholderFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_TITLE, title)
            extraData?.let {
                // Added after the title, so matching keys in extraData overwrite it.
                arguments.putAll(it)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Only a top-level fragment supplies a toolbar; nested inside another fragment it returns
        // null and leaves the toolbar to the parent.
        if (parentFragment == null) {
            return getCommonToolBar(arguments?.getString(EXTRA_TITLE, "") ?: "")
        }
        return null
    }

    override fun setObservers() {}

    override fun initViewModel() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_placeholder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing title or missing arguments give an empty label rather than null.
        pageTitle = arguments?.getString(EXTRA_TITLE, "") ?: ""
        val textView = view.findViewById<SCMTextView?>(R.id.tvLabel)
        textView?.text = pageTitle
    }

}

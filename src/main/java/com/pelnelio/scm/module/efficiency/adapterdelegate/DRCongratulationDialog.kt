/*
 * Shows a congratulation dialog with the saved amount in its message. Its done button closes it,
 * and its two social buttons close it and open the utility's Facebook or Twitter address in the
 * in-app browser.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity

/**
 * savedAmount is put into the label wherever the "$[X]" placeholder appears. A null amount becomes
 * an empty string. It is kept in the arguments, so a dialog that the system recreates shows the
 * same amount.
 */
class DRCongratulationDialog() : DialogFragment() {
    /**
     * The no-argument constructor is the one the system uses to recreate the fragment; this one
     * only fills the arguments Bundle it then reads from.
     */
    constructor(savedAmount: String?) : this() { arguments = Bundle().apply { putString("savedAmount", savedAmount) } }
    val savedAmount: String? get() = arguments?.getString("savedAmount")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<SCMButton>(R.id.doneBtn)
            .setOnClickListener { dismiss() }

        // replace swaps every occurrence: a label "Saved $[X], $[X]!" with amount "40" reads
        // "Saved 40, 40!", and a label without the placeholder is shown unchanged.
        getView()!!.findViewById<SCMTextView>(R.id.txtWelcome)
            .setText(Utility.getLabelText(R.string.ML_DR_CO2_emission).replace("$[X]", savedAmount ?: ""))

        getView()!!.findViewById<RelativeLayout>(R.id.rlFacebook)
            .setOnClickListener {
                // The dialog is dismissed before the browser opens; missing utility info or a
                // missing link gives an empty address, which is still passed on.
                dismiss()
                val data = UtilityHelper.getUtilityInfo()
                val facebook = data?.facebook ?: ""
                // activity is null once the fragment is detached, and then nothing opens.
                activity?.let {
                    SCMBrowserActivity.open(
                        it,
                        facebook,
                        Utility.getLabelText(R.string.ML_Default_Anchor_FaceBook)
                    )
                }
            }
        getView()!!.findViewById<RelativeLayout>(R.id.rltwitter)
            .setOnClickListener {
                dismiss()
                val data = UtilityHelper.getUtilityInfo()
                val twitter = data?.twitter ?: ""
                activity?.let {
                    SCMBrowserActivity.open(
                        it,
                        twitter,
                        Utility.getLabelText(R.string.ML_CONNECTMEMaster_Anchor_Twitter)
                    )
                }
            }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        return inflater.inflate(R.layout.dr_congratulation_dialog, container, false)
    }


}

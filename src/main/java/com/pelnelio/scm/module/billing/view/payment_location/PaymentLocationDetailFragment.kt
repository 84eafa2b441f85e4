/*
 * Shows the details of one payment location passed in through the fragment arguments, and offers a
 * button that opens directions to it. In onViewCreated the location is first read from the
 * arguments and then written into the text views of the inflated layout. The location is then kept
 * in a field so the directions button can read its coordinates later. If no location arrives, the
 * fragment navigates back instead of filling the views.
 */
package com.pelnelio.scm.module.billing.view.payment_location

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.application.utils.StringUtils

class PaymentLocationDetailFragment : BaseFragment() {
    /**
     * Set only by initArguments; stays null when the fragment was created without a bundle.
     */
    private var location: PaymentLocation? = null

    companion object {

        private const val EXTRA_PAYMENT_LOCATION: String = "EXTRA_PAYMENT_LOCATION"
        const val TAG_NAME: String = "PaymentLocationDetailFragment"

        /**
         * A null bundle leaves arguments unset, so setDataToWidgets later finds no location and
         * calls goBack.
         */
        fun newInstance(bundle: Bundle?) =
            PaymentLocationDetailFragment().apply {
                bundle?.let {
                    arguments = it
                }
            }

        fun getBundle(location: PaymentLocation?) = Bundle().apply {
            putParcelable(EXTRA_PAYMENT_LOCATION, location)
        }
    }

    private fun initArguments() {
        // Must run before setDataToWidgets and before any click on the directions button, because
        // both read this field.
        location = arguments?.getParcelable<PaymentLocation>(EXTRA_PAYMENT_LOCATION)
    }

    /**
     * Reads views through the fragment's root view, so it only works after onCreateView has
     * returned a layout.
     */
    private fun setDataToWidgets() {
        location?.let {
            view?.findViewById<SCMTextView>(R.id.tvVendorDetail)?.apply {
                text = it.locationName
            }
            view?.findViewById<SCMTextView>(R.id.tvAddress)?.text = it.toString()
            view?.findViewById<SCMTextView>(R.id.tvTodayHours)?.apply {
                // Shows the pay time range followed by the day range, for example "9-5
                // Monday-Friday" after label lookup and formatting; a null paymentFromDay or
                // paymentToDay throws here.
                text =
                    "${it.payTimeFrom}-${it.payTimeTo} ${StringUtils.formatLabel(Utility.getLabelText(it.paymentFromDay!!))}-${StringUtils.formatLabel(Utility.getLabelText(it.paymentToDay!!))}"
            }
            // Each day's value goes on its own line, with a blank line between days.
            val operationHours = "Sunday: ${it.sunday}" +
                    "\n\nMonday: ${it.monday}" +
                    "\n\nTuesday: ${it.tuesday}" +
                    "\n\nWednesday: ${it.wednessday}" +
                    "\n\nThursday: ${it.thursday}" +
                    "\n\nFriday: ${it.friday}" +
                    "\n\nSaturday: ${it.saturday}"

            view?.findViewById<SCMTextView>(R.id.tvOperatingHours)?.apply {
                text = operationHours
            }

            // An empty contact number shows "NA"; any other value is masked with the default phone
            // formatter.
            if (it.contactNo != "") {
                view?.findViewById<SCMTextView>(R.id.tvContact)?.apply {
                    text = SCMUIUtils.maskText(it.contactNo,
                        SCMDefaultFiltersUtils.defaultPhoneFormatter)
                }
            } else {
                view?.findViewById<SCMTextView>(R.id.tvContact)?.text = "NA"

            }
            view?.findViewById<SCMTextView>(R.id.tvEmail)?.apply {
                text = it.emailid
            }

            view?.findViewById<SCMTextView>(R.id.tvWeb)?.apply {
                text = it.paymentLocWebsite ?: null
            }

        } ?: run {
            // Without a location there is nothing to show, so the fragment leaves the screen.
            goBack()
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // The toolbar title comes from a label lookup rather than a fixed string.
        return getCommonToolBar(Utility.getLabelText("ML_Location_Det"))
    }

    override fun initViewModel() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.payment_location_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: arguments are read first, then the views are filled, then the listeners
        // are attached.
        initArguments()
        setDataToWidgets()
        setListenersOnWidgets()
    }

    private fun setListenersOnWidgets() {
        // The view is non-null here because this runs from onViewCreated; the click builds a view
        // intent to a maps web address with the location's latitude and longitude as the
        // destination.
        view!!.findViewById<SCMButton>(R.id.btnDirections).setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + location?.paymentLatitude + "," + location?.paymentLongitude))
            )
        }
    }

    override fun setObservers() {

    }

}

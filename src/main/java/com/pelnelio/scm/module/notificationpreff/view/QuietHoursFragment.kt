/*
 * Lets the user switch quiet hours on or off and pick their start and end times, then saves them
 * into a NotificationPreference passed in through the fragment arguments. onCreate reads the
 * preference. onViewCreated wraps the time fields, fills them from the saved account settings or
 * from 8:00 PM to 6:00 AM defaults, and wires the buttons. Tapping a time field opens a
 * TimePickerDialog seeded from startTimeCal or stopTimeCal, and the chosen time is written back to
 * the field. Save validates the input, updates the preference, builds XML from selected
 * notification entries and sends both to the view model, whose observers hide the loader and show
 * the outcome.
 */
package com.pelnelio.scm.module.notificationpreff.view

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.notificationpreff.model.NotificationData
import com.pelnelio.scm.module.notificationpreff.model.NotificationPreference
import com.pelnelio.scm.module.notificationpreff.viewmodel.NotificationPreferenceViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class QuietHoursFragment : BaseFragment() {

    /**
     * Read by setObservers and updatePreference, so initViewModel must have run first or the
     * lateinit access throws.
     */
    private lateinit var viewModel: NotificationPreferenceViewModel
    /**
     * The three wrappers stay null until initViews creates them once the view exists.
     */
    private var tvTimeStart: ItemContentView? = null
    private var tvTimeStop: ItemContentView? = null
    private var tvTimeZone: ItemContentView? = null
    /**
     * Set only by parseArguments. setTextToWidgets and updatePreference force-unwrap
     * accountSettingData, so a preference with account settings is required.
     */
    private var notificationPreference: NotificationPreference? = null
    /**
     * Scratch list that is cleared and refilled with exactly one entry before each
     * createXmlOfNotification call.
     */
    private var notificationPreData:ArrayList<NotificationData> = ArrayList()
    /**
     * Only the hour and minute of these calendars are used: they seed the picker and hold the
     * parsed or default times.
     */
    private var startTimeCal = Calendar.getInstance()
    private var stopTimeCal = Calendar.getInstance()

    companion object {
        private const val EXTRA_PREFERENCE_DATA = "com.pelnelio.scm.PREFERENCE_DATA"
        const val LIST_VIEW_TYPE = 1
        const val TAG_NAME = "QuietHoursFragment"

        // With a null preference the bundle is empty, and parseArguments then leaves
        // notificationPreference null.
        fun getBundleArguments(preference: NotificationPreference?): Bundle {
            val bundle = Bundle()
            preference?.let {
                bundle.putParcelable(EXTRA_PREFERENCE_DATA, preference)
            }
            return bundle
        }

        // A null bundle leaves the fragment's arguments unset.
        fun newInstance(bundle: Bundle?): QuietHoursFragment {
            val fragment = QuietHoursFragment()
            bundle?.let {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData =
        getCommonToolBar(SCMModuleUtils.getModuleLabel("PREF_QUIET_HOURS")).setElevation()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing here makes the preference available before onViewCreated fills the widgets from
        // it.
        parseArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews creates the wrappers and writes the defaults, which setTextToWidgets then
        // overwrites with saved values, so this order matters.
        initViews()
        setTextToWidgets()
        setListenerOnWidgets()
    }

    override fun setObservers() {
        // Any non-empty response is shown as a dialog whose OK button navigates back. An empty
        // result only hides the loader.
        viewModel.updatePreferenceDataAsLiveData.observe(this) {
            hideLoader()
            if (it.isNotEmpty())
                SCMAlertDialog.showDialog(
                    it.toString(),
                    activity!!,
                    okButtonClick = { goBack() },
                )
        }
        viewModel.errorObserver.observe(this) { baseError ->
            hideLoader()
            // Only errors tagged UPDATE_PREFERENCE show the failure dialog; other errors just hide
            // the loader.
            if (baseError.requestTag == "UPDATE_PREFERENCE") {
                SCMAlertDialog.showDialog(getLabelText(R.string.ML_PreferenceUpdateFailed), activity!!)
            }

        }

    }

    override fun initViewModel() {
        viewModel =
            ViewModelProvider(this)[NotificationPreferenceViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_quiet_hours, container, false)

    private fun initViews() {
        val activity = activity!!
        // The start and stop fields open the time picker when clicked; each click passes its own
        // calendar.
        tvTimeStart = ItemContentView(activity, requireView().findViewById(R.id.edTimeStart)).apply {
            setEndIconSCMFont(SCMUIUtils.getDownArrowText())
            setInputType(ItemContentView.TEXT_CAP_CHARACTERS)
            setOnClickListener {
                showHourPicker(tvTimeStart, startTimeCal)
            }
            setHint(getLabelText(R.string.ML_From))

        }
        tvTimeStop = ItemContentView(activity, requireView().findViewById(R.id.edTimeStop)).apply {
            setEndIconSCMFont(SCMUIUtils.getDownArrowText())
            setInputType(ItemContentView.TEXT_CAP_CHARACTERS)
            setOnClickListener {
                showHourPicker(tvTimeStop, stopTimeCal)
            }
            setHint(getLabelText(R.string.ML_To))
        }
        // The time zone view is hidden before it is wrapped, so tvTimeZone is configured but not
        // shown.
        requireView().findViewById<ExSCMTextView>(R.id.edTimeZone)?.makeGone()
        tvTimeZone = ItemContentView(activity, requireView().findViewById(R.id.edTimeZone)).apply {
            setEndIconSCMFont(SCMUIUtils.getDownArrowText())
            setHint("Select TimeZone")
        }

        // Writes default times so both fields have text even when no saved hours exist.
        defaultTimeSet()

    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            validateData()
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            goBack()
        }

        // Only shows or hides the time section. The checked state itself is read later by
        // updatePreference.
        requireView().findViewById<SCMCheckBox>(R.id.cbEnableQuietHour)?.setOnClickListener(View.OnClickListener {
            if (requireView().findViewById<SCMCheckBox>(R.id.cbEnableQuietHour).isChecked) {
                requireView().findViewById<LinearLayout>(R.id.llEnableQuietHour).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llEnableQuietHour).visibility =
                    View.GONE
            }
        })
    }

    private fun setTextToWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setText(getLabelText(R.string.ML_Save))
        // Section visibility and the checkbox both follow isQuietHours; this throws if the
        // preference or accountSettingData is null.
        if (notificationPreference?.accountSettingData!!.isQuietHours) {
            requireView().findViewById<LinearLayout>(R.id.llEnableQuietHour).makeVisible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llEnableQuietHour).makeGone()
        }
        requireView().findViewById<SCMCheckBox>(R.id.cbEnableQuietHour).isChecked = notificationPreference?.accountSettingData!!.isQuietHours
        notificationPreference?.accountSettingData?.let {
            // Saved hours are used only when both are non-empty; otherwise the defaults from
            // initViews remain.
            if (it.hoursFrom.isNonEmptyString() && it.hoursTo.isNonEmptyString()) {
                tvTimeStart?.setText(SCMDateUtils.removeStartZero(it.hoursFrom))
                tvTimeStop?.setText(SCMDateUtils.removeStartZero(it.hoursTo))
                // Parsing only a time such as "9:30 PM" gives 21:30 on the epoch date. The date
                // part does not matter, because the picker reads only HOUR_OF_DAY and MINUTE.
                val dateFormatter = SimpleDateFormat("h:mm aa", Locale.getDefault())
                try {
                    startTimeCal.timeInMillis =
                        dateFormatter.parse(SCMDateUtils.removeStartZero(it.hoursFrom))?.time ?: Date().time
                    stopTimeCal.timeInMillis =
                        dateFormatter.parse(SCMDateUtils.removeStartZero(it.hoursTo))?.time ?: Date().time
                } catch (e: Exception) {
                    defaultTimeSet()
                }

            }
        }
    }

    private fun defaultTimeSet() {
        val dateFormatter = SimpleDateFormat("h:mm aa", Locale.getDefault())
        // For example, 20:00 formats with "h:mm aa" as "8:00 PM" in an English locale before
        // convertAMPMCaps is applied to it.
        startTimeCal[Calendar.HOUR_OF_DAY] = 20
        startTimeCal[Calendar.MINUTE] = 0

        stopTimeCal[Calendar.HOUR_OF_DAY] = 6
        stopTimeCal[Calendar.MINUTE] = 0
        tvTimeStart?.setText(SCMDateUtils.convertAMPMCaps(dateFormatter.format(startTimeCal.time)))
        tvTimeStop?.setText(SCMDateUtils.convertAMPMCaps(dateFormatter.format(stopTimeCal.time)))
    }

    /**
     * The dialog opens at the given calendar's hour and minute. The final false argument selects
     * 12-hour mode.
     */
    private fun showHourPicker(view: ItemContentView?, calendar: Calendar?) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime[Calendar.HOUR_OF_DAY]
        val minute = mcurrentTime[Calendar.MINUTE]
        var time: String? = null
        val mTimePicker = TimePickerDialog(activity!!, android.R.style.Theme_Material_Light_Dialog_Alert, TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
            if (timePicker.isShown) {
                mcurrentTime[Calendar.HOUR_OF_DAY] = selectedHour
                mcurrentTime[Calendar.MINUTE] = selectedMinute
                val dateFormatter = SimpleDateFormat("h:mm aa", Locale.getDefault())
                time = dateFormatter.format(mcurrentTime.time)
                // Chooses by reference which wrapper was passed in. The picked Calendar replaces
                // the matching field, so the next opening starts at the chosen time.
                if (view == tvTimeStart) {
                    startTimeCal = mcurrentTime
                } else {
                    stopTimeCal = mcurrentTime
                }
                view?.setText(SCMDateUtils.convertAMPMCaps(time!!))
            }
        }, calendar!![Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], false)
        mTimePicker.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mTimePicker.show()
    }

    private fun updatePreference(isNeedToUpdateAllDependant:Boolean) {
        var hoursFrom = ""
        var hoursTo  = ""

        // When the checkbox is off, both hours are saved as empty strings.
        if (requireView().findViewById<SCMCheckBox>(R.id.cbEnableQuietHour).isChecked) {
            hoursFrom = tvTimeStart?.getText().toString()
            hoursTo = tvTimeStop?.getText().toString()
        }

        notificationPreference?.timestamp = SCMDateUtils.getCurrentServerTimeString()
        // Falls back to "Android" when there is no logged-in user or the user has no email.
        notificationPreference?.updatedBy = SharedUser.logInUser?.emailIDUnsecured ?: "Android"
        notificationPreference?.accountSettingData!!.hoursFrom = hoursFrom
        notificationPreference?.accountSettingData!!.hoursTo = hoursTo
        notificationPreference?.accountSettingData!!.isQuietHours = requireView().findViewById<SCMCheckBox>(R.id.cbEnableQuietHour).isChecked
        notificationPreference?.let {
            // The loader shown here is hidden by either observer in setObservers.
            showLoader()
            val xmlData = createXmlAllData(isNeedToUpdateAllDependant)
            viewModel.updatePreference(it, xmlData)
        }
    }

    private fun validateData() {
        context?.let {
            // Only tvTimeStart's validation rule is checked before the success callback runs.
            Validator.with(it)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        val timeStart: String? = tvTimeStart?.getText()?.toString()
                        val timeStop: String = tvTimeStop?.getText()?.toString() ?: ""
                        // The comparison ignores case and reads the field texts, not the checkbox,
                        // so equal times are rejected even when quiet hours are off. For example,
                        // "8:00 PM" and "8:00 pm" count as equal.
                        if (timeStart != null && !timeStart.equals(timeStop, true)) {
                            updatePreference(true)
                        } else {
                            SCMAlertDialog.showDialog(getLabelText(R.string.ML_InvalidQuietHours), activity!!)
                        }
                    }
                }).validate(tvTimeStart!!.getValidation())
        }
    }

    /**
     * Wraps the entries in a NotificationPreference root element; an empty list yields just the
     * opening and closing tags. Entries are visited in list order.
     */
    private fun createXmlAllData(isNeedToUpdateAllDependant:Boolean):String {
        val sbr = StringBuilder()
        sbr.append("<NotificationPreference>")
        val size: Int = notificationPreference?.notificationData!!.size
        for (k in 0 until size) {
            // Matches Outage, Billing and HighUsage types ending in Email, PushNotification or
            // Text, ignoring case; each matching entry is appended on its own, and any other type
            // is skipped.
            if (notificationPreference?.notificationData!![k].accountNotificationType.equals("OutageEmail", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("OutagePushNotification", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("OutageText", true)) {
                notificationPreData.clear()
                notificationPreData.add(notificationPreference?.notificationData!![k])
                createXmlOfNotification(sbr,notificationPreData,isNeedToUpdateAllDependant)
            }
            if (notificationPreference?.notificationData!![k].accountNotificationType.equals("BillingEmail", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("BillingPushNotification", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("BillingText", true)) {
                notificationPreData.clear()
                notificationPreData.add(notificationPreference?.notificationData!![k])
                createXmlOfNotification(sbr,notificationPreData,isNeedToUpdateAllDependant)
            }
            if (notificationPreference?.notificationData!![k].accountNotificationType.equals("HighUsageEmail", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("HighUsagePushNotification", true) || notificationPreference?.notificationData!![k].accountNotificationType.equals("HighUsageText", true)) {
                notificationPreData.clear()
                notificationPreData.add(notificationPreference?.notificationData!![k])
                createXmlOfNotification(sbr,notificationPreData,isNeedToUpdateAllDependant)
            }
        }
        sbr.append("</NotificationPreference>")
        return sbr.toString()
    }

    private fun parseArguments() {
        // Stays null when no preference was put into the arguments.
        notificationPreference = arguments?.getParcelable(EXTRA_PREFERENCE_DATA)
    }

}

/*
 * Shows security-question rows in a RecyclerView, where each row has a question picker and a
 * password-style answer field, and writes both values back into the row's RegistrationData as
 * JSON. The outer delegate creates holders, binds them and keeps one set of chosen question ids
 * for all rows, so a question taken in one row is left out of every other row's picker. Each
 * holder passes binding to a single lazily created module that wires the views, icons, listeners
 * and validation. When a question is picked, the old id is removed from the shared set and the new
 * one is added. Answer edits are saved through a TextWatcher.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.SecurityQuestion
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.SecurityQuestionResponse

/**
 * Acts as both the RecyclerView delegate and the SecurityQuestionCallback that rows use to ask
 * which questions are free and to record which are taken.
 */
class SecurityQuestionAdapterDelegate(
    var securityQuestions: ArrayList<SecurityQuestion>,
    var fragmentManager: FragmentManager
) : AdapterDelegate<List<AdapterDelegateModuleItem>>(), SecurityQuestionCallback {

    /**
     * One module instance is shared by every holder this delegate creates, so its view fields
     * always point at the row bound last. The click listener and text watcher read their row from
     * view tags so they don't depend on those fields.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }
    /**
     * Only the presence of a key matters here; the stored value is just a marker.
     */
    private val selectedSecurityQuestionIds = SparseIntArray()

    override fun addSelectedSecurityQuestion(questionId: Int) {
        // Skipping keys that are already present makes a repeat selection a no-op.
        if (selectedSecurityQuestionIds.indexOfKey(questionId) < 0) {
            selectedSecurityQuestionIds.put(questionId, 1)
        }
    }

    // Questions not yet picked, plus the one currently chosen for this field
    override fun getAvailableSecurityQuestion(questionId: Int): ArrayList<SecurityQuestion> {
        val availableSecurityQuestion = ArrayList<SecurityQuestion>()
        securityQuestions.forEach {
            // Example: with ids 3, 5 and 7 and a set of {3, 5}, asking for field 5 returns 5 and
            // 7, because 3 is held by another row.
            if (selectedSecurityQuestionIds.indexOfKey(it.securityQuestionId) < 0 || it.securityQuestionId == questionId) {
                availableSecurityQuestion.add(it)
            }
        }
        return availableSecurityQuestion
    }

    /**
     * The cast assumes this delegate only receives holders it created itself; cleanUp in the
     * module currently does nothing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder as ModuleViewHolder
        holder.cleanUpUI()
    }

    override fun isForViewType(items: List<AdapterDelegateModuleItem>, position: Int): Boolean =
        items[position] is MyAdapterDelegateModule.ModuleData

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val viewHolder = (holder as ModuleViewHolder)
        val item = items[position]
        // Passes this delegate as the callback so the row's picker can query and update the shared
        // selection set.
        viewHolder.bindData(item as MyAdapterDelegateModule.ModuleData, fragmentManager, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView adds the item view to its parent
        // itself.
        val view = module.init(LayoutInflater.from(parent.context), parent)
        return ModuleViewHolder(view, module)
    }

    class ModuleViewHolder(itemView: View, private val module: MyAdapterDelegateModule) :
        BasicViewHolder(itemView, module) {
        fun bindData(
            data: MyAdapterDelegateModule.ModuleData,
            fragmentManager: FragmentManager,
            callback: SecurityQuestionCallback
        ) {
            module.bindData(itemView, data, fragmentManager, callback)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        var securityQuestionCallback: SecurityQuestionCallback? = null
        private var inflatedView: View? = null
        private var fragmentManager: FragmentManager? = null
        private var eltSecurityQuestion: ExSCMTextView? = null
        private var icvSecurityQuestion: ItemContentView? = null
        private var eltSecurityAnswer: ExSCMEditText? = null
        private var icvSecurityAnswer: ItemContentView? = null

        /**
         * Handles a tap on the question field. It takes its row from the tag data, which works for
         * any row even though the module is shared.
         */
        private val onSecurityQuestionCallback = View.OnClickListener { view ->
            if (view.tag !is ModuleData || view.getTag(R.id.tag_item_content_view) !is ItemContentView) {
                return@OnClickListener
            }
            val data = view.tag as ModuleData
            val itemContentView = view.getTag(R.id.tag_item_content_view) as ItemContentView
            view.hideKeyboard(view.context)
            // The field's terms text lists the question ids allowed for it
            val allSecurityQuestionIds = data.data.termsText.split(",")
            // Without a callback the list is empty, so the dialog would show no options.
            val availableSecurityQuestion =
                securityQuestionCallback?.getAvailableSecurityQuestion(data.questionSavedResponse.questionId)
                    ?: ArrayList()
            val availabeSecurityQuestionAccordingToSchema = ArrayList<SecurityQuestion>()
            availableSecurityQuestion.forEach {
                if (allSecurityQuestionIds.contains(it.securityQuestionId.toString())) {
                    availabeSecurityQuestionAccordingToSchema.add(it)
                }
            }

            val optionItems = availabeSecurityQuestionAccordingToSchema.map { securityQuestion ->
                OptionItemImpl(
                    securityQuestion.securityQuestionId.toString(),
                    securityQuestion.securityQuestionText, ""
                )
            }
            // Preselects the row's current question if it is still among the options; otherwise
            // nothing is preselected.
            val selectedOption =
                optionItems.find { it.optionId == data.questionSavedResponse.questionId.toString() }
            ItemSelectionDialogFragment.Builder()
                .title(data.data.label)
                .singleChoice(ArrayList<OptionItem>(optionItems), object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        val securityQuestionResponse = data.questionSavedResponse
                        val previousQuestionId = securityQuestionResponse.questionId
                        // The old id is freed only when the choice changes, so picking the same
                        // question again keeps its marker. The add below is then a no-op.
                        if (previousQuestionId != item.optionId.parseInt()) {
                            (securityQuestionCallback as? SecurityQuestionAdapterDelegate)
                                ?.selectedSecurityQuestionIds?.delete(previousQuestionId)
                        }
                        // The response object is changed in place and then serialised, so the
                        // answer already stored with it is saved again unchanged.
                        securityQuestionResponse.questionId = item.optionId.parseInt()
                        securityQuestionResponse.questionText = item.title
                        data.data.setSavedResponse(
                            data.data.id,
                            securityQuestionResponse.jsonObject.toString()
                        )
                        itemContentView.setText(item.title)
                        securityQuestionCallback?.addSelectedSecurityQuestion(item.optionId.parseInt())
                    }
                }, selectedItem = selectedOption)
                .show(fragmentManager!!)
        }

        override fun cleanUp() {

        }

        /**
         * Looks up both input widgets and pairs each one with an ItemContentView. The pairing is
         * cached as a view tag, so rebinding a recycled view reuses the same wrapper instead of
         * creating a new one.
         */
        fun bindViews(itemView: View) {
            inflatedView = itemView
            eltSecurityQuestion =
                inflatedView?.findViewById<ExSCMTextView?>(com.sus.scm_iid.R.id.eltSecurityQuestion)
            icvSecurityQuestion =
                eltSecurityQuestion?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvSecurityQuestion == null) {
                // The !! assumes the layout always contains eltSecurityQuestion.
                icvSecurityQuestion = ItemContentView(itemView.context, eltSecurityQuestion!!)
                eltSecurityQuestion?.setTag(R.id.tag_item_content_view, icvSecurityQuestion)
            }
            eltSecurityAnswer =
                inflatedView?.findViewById<ExSCMEditText?>(com.sus.scm_iid.R.id.eltSecurityAnswer)
            icvSecurityAnswer =
                    eltSecurityAnswer?.getTag(R.id.tag_item_content_view) as? ItemContentView
            if (icvSecurityAnswer == null) {
                icvSecurityAnswer = ItemContentView(itemView.context, eltSecurityAnswer!!)
                eltSecurityAnswer?.setTag(R.id.tag_item_content_view, icvSecurityAnswer)
            }
        }

        fun bindData(
            itemView: View,
            data: ModuleData,
            fragmentManager: FragmentManager,
            securityQuestionCallback: SecurityQuestionCallback
        ) {
            // Overwrites the shared module's manager and callback with those of the row being
            // bound.
            this.fragmentManager = fragmentManager
            this.securityQuestionCallback = securityQuestionCallback
            bindViews(itemView)
            val registrationData = data.data
            icvSecurityQuestion?.let {
                // Reset comes first so that settings left by a previously bound row are cleared
                // before this row's values are applied.
                it.reset()
                    .setInputType(ItemContentView.TEXT_MULTILINE)
                    .setHint(registrationData.hintText)
                    .setTag(data)
                    .setEnabled(registrationData.editable)
                // Fills the field with the saved question text after the tag is set, so a later
                // tap can find this row's data.
                data.setQuestion(it)
                if (registrationData.isHelpIcon) {
                    // With help enabled, the end icon opens a dialog of the help text with HTML
                    // converted to plain text; otherwise it shows an arrow.
                    it.setEndIconSCMFont(
                        SCMUIUtils.getString(R.string.scm_icon_information),
                        { _ ->
                            SCMAlertDialog.showDialog(
                                Utility.fromHtml(registrationData.helpIconText).toString(),
                                it.context as Activity, Utility.getLabelText(R.string.Common_Message)
                            )
                        },
                        ColorUtils.getPrimaryTextColor(it.context),
                        FontIconDrawable.ICON_SIZE_DEFAULT
                    )
                } else {
                    it.setEndIconSCMFont(
                        Utility.getResourceString(R.string.scm_arrow_right),
                        iconColor = ColorUtils.getColorFromAttribute(
                            it.context,
                            R.attr.scmTextColorSecondary
                        )
                    )
                }
                it.setOnClickListener(onSecurityQuestionCallback)
            }
            icvSecurityAnswer?.let {
                // A new DataChangeTextWatcher is attached on each bind, and it stores edits into
                // this row's RegistrationData.
                it.reset()
                    .setInputType(ItemContentView.TEXT_PASSWORD)
                    .setHint(Utility.getLabelText(registrationData.securityAnswerMLKey))
                    .setTag(data)
                    .addTextChangedListener(
                        DataChangeTextWatcher(
                            registrationData,
                            it
                        )
                    )
                    .setEnabled(registrationData.editable)
                data.setAnswer(it)
                // Gives the answer field a show/hide toggle that uses two font icons in the
                // primary text colour.
                it.setEndIconSCMFontForPassword(
                    Utility.getResourceString(R.string.scm_hide_password_icon),
                    ColorUtils.getPrimaryTextColor(it.context),
                    Utility.getResourceString(R.string.scm_show_password_icon),
                    ColorUtils.getPrimaryTextColor(it.context), SCMUIUtils.getDimen(
                        R.dimen.textSize_22sp
                    )
                )
            }
            // Rules are attached only when the row has validation settings, and the same null
            // check guards the immediate validation below.
            if (registrationData.registrationValidation != null) {
                icvSecurityQuestion?.addValidationRules(registrationData.securityQuestionRules)
                icvSecurityAnswer?.addValidationRules(registrationData.securityAnswerRules)
            }

            registrationData.registrationValidation?.apply {
                // Validating during bind shows errors as soon as the row is drawn; the !! assumes
                // both wrappers were created in bindViews.
                if (needValidationCheck) {
                    Validator.with(itemView.context).validate(icvSecurityQuestion!!.validation)
                    Validator.with(itemView.context).validate(icvSecurityAnswer!!.validation)
                }
            }
        }

        /**
         * Saves each edit to the answer field into the row's JSON response, keeping the chosen
         * question already stored there.
         */
        class DataChangeTextWatcher(
            private val registrationData: RegistrationData,
            val itemContentView: ItemContentView
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Reads the row from the wrapper's tag, so the cast expects setTag(data) from
                // bindData to have run first.
                val data = itemContentView.getTag() as ModuleData
                val questionSavedResponse = data.questionSavedResponse
                // rawText is used rather than any displayed form, so the typed answer itself is
                // what gets saved.
                questionSavedResponse.answer = itemContentView.rawText.toString()
                registrationData.setSavedResponse(
                    registrationData.id,
                    questionSavedResponse.jsonObject.toString()
                )
            }
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.cell_dynamic_security_question, parent, false)

        /**
         * Wraps one RegistrationData entry as an adapter item. Because it is a data class,
         * equality follows that entry.
         */
        data class ModuleData(var data: RegistrationData) : AdapterDelegateModuleItem {
            // Computed on every access from the stored data, so it reflects the last saved JSON
            // rather than a cached copy.
            val questionSavedResponse: SecurityQuestionResponse
                get() {
                    return Utility.getDynamicFormSecurityQuestionResponse(data)
                }

            // Shows the saved answer, or whatever the helper returns for a field with no saved
            // response.
            fun setAnswer(itemContentView: ItemContentView) {
                val securityQuestionResponse = questionSavedResponse
                itemContentView.setText(securityQuestionResponse.answer)
            }

            fun setQuestion(itemContentView: ItemContentView) {
                val securityQuestionResponse = questionSavedResponse
                itemContentView.setText(securityQuestionResponse.questionText)
            }
        }
    }
}

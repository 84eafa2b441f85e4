/*
 * Shows a screen where the user picks message categories as chips, a topic from a list and a
 * period from another list, then hands a MessageFilter back through a listener held in the
 * companion object. onViewCreated sets the order of work. First the incoming filter becomes a list
 * of selected category ids. Those ids then set flags on the category list, and those flags seed
 * both the chips and the topic list's preselected items. Chip state lives in each
 * MessageCategory's selected flag. List state lives in selectedTopics and selectedPeriods, which
 * the adapters share by reference. On Done, selectedTopics is turned back into categories and
 * passed to onFilterApply.
 */
package com.pelnelio.scm.module.message.view

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemAdapter
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.message.model.MessageCategory
import com.pelnelio.scm.module.message.model.MessageFilter
import com.pelnelio.scm.module.message.model.MessageUtils

import java.util.ArrayList

/**
 * A result only reaches a caller if setListener was called before the user presses Done.
 */
class MessageFilterFragment : BaseFragment() {
    /**
     * Assigned in initViews. Every later use goes through ?. because it stays null until then.
     */
    private var cgCategory: ChipGroup? = null
    var filterTopicAdapter: ItemAdapter? = null
    var filterPeriodAdapter:ItemAdapter?= null

    /**
     * Each MessageCategory here is also a chip's tag, so findViewWithTag finds a chip by this
     * exact object, and flipping its selected flag is how chip state is tracked.
     */
    private  val topicList = ArrayList<MessageCategory>()
    private  val filterTopics = ArrayList<OptionItem>()
    /**
     * The same list instance is given to filterTopicAdapter, so clearing or adding here followed
     * by notifyDataSetChanged is how the list's checked rows change.
     */
    val selectedTopics = ArrayList<OptionItem>()

    private  val filterPeriods= ArrayList<OptionItem>()
    val selectedPeriods = ArrayList<OptionItem>()


    /**
     * Filled by parseArguments and read by initTopicList to decide which categories start
     * selected.
     */
    private val selectedCategoriesId = ArrayList<Int>(0)
    /**
     * Lazy so that a single listener instance exists, which lets the "all" chip logic detach it
     * and reattach the same one.
     */
    private val topicCheckedChangeListener by lazy { createTopicCheckedChangeListener() }

    private val topicListener by lazy { createTopicListener() }
    private val periodListener by lazy { createPeriodListener() }


    interface MessageFilterInterface
    {
        fun onFilterApply(filter: MessageFilter)
    }

    companion object {
        const val TAG_NAME = "MessageFilterFragment"
        /**
         * Lives in the companion object, so it is shared by every instance of the fragment, and
         * each setListener call replaces it.
         */
        private var messageFilterInterface: MessageFilterInterface? = null
        private const val EXTRA_FILTER = "com.pelnelio.scm.FILTER"

        /**
         * A null filter gives an empty bundle, and parseArguments then falls back to ALL_MAIL.
         */
        fun createBundle(filter: MessageFilter?): Bundle {
            val bundle = Bundle()
            if (filter != null) {
                bundle.putParcelable(EXTRA_FILTER, filter)
            }
            return bundle
        }

        /**
         * Copies the arguments into a new bundle so that arguments is never null, even when args
         * is null.
         */
        fun newInstance(args: Bundle?): MessageFilterFragment {
            val fragment = MessageFilterFragment()
            val bundle = Bundle()
            if (args != null) {
                bundle.putAll(args)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun getFilter(intent: Intent?): MessageFilter? {
            // Returns null when the intent is null or carries no extra under EXTRA_FILTER.
            return intent?.getParcelableExtra(EXTRA_FILTER)
        }

        fun setListener(filterInterface : MessageFilterInterface)
        {
            messageFilterInterface = filterInterface
        }


    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_SELECT_CATEGORY),
            SCMUIUtils.getString(R.string.scm_arrow_left),
            Utility.getLabelText(R.string.ML_Common_PopUP_Close)
        )
    }

    /**
     * The order matters: ids must exist before the categories are flagged, and the flags must
     * exist before the option items and chips are built from them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseArguments()
        initTopicList()
        initFilterPeriod()
        initRecyclerTopicList()
        initViews(view)
        setupCategory()
        setupRecyclerView()
        setTopicRecyclerView()
        setTextToWidgets()
        setListenerOnWidgets()
    }

    override fun initViewModel() {

    }

    override fun setObservers() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_filter, container, false)
    }


    /**
     * The ids "1" to "4" become each item's optionId. No period starts selected because
     * selectedPeriods starts empty.
     */
    private fun initFilterPeriod()
    {
        filterPeriods.clear()
        filterPeriods.add(OptionItemImpl("1","This Week"))
        filterPeriods.add(OptionItemImpl("2","This Month"))
        filterPeriods.add(OptionItemImpl("3","This Year"))
        filterPeriods.add(OptionItemImpl("4","All Time"))
    }

    /**
     * The optionId is the category id as a string, which sendResult turns back into a number. For
     * example, id 7 becomes "7" and then 7 again. Only categories whose flag is already set are
     * preselected.
     */
    private fun initRecyclerTopicList() {
        filterTopics.clear()
        for (category in topicList) {
            val item = OptionItemImpl(category.categoryId.toString(), category.label, "")
            filterTopics.add(item)
            if (category.selected) {
                selectedTopics.add(item)
            }
        }
    }

    private fun initTopicList() {
        topicList.clear()
        topicList.addAll(MessageUtils.getMessageCategories())
        for (category in topicList) {
            // With no categories in the incoming filter, only the category whose id equals
            // ALL_MAIL ends up selected.
            category.selected = selectedCategoriesId.contains(category.categoryId)
        }
    }

    private fun parseArguments() {
        val args = arguments
        val filter = args?.getParcelable<MessageFilter>(EXTRA_FILTER)

        val categoryCount = filter?.categories?.size ?: 0

        // A missing filter, a null list and an empty list all take the else branch.
        if (categoryCount > 0) {
            filter?.categories?.forEach { category ->
                selectedCategoriesId.add(category.categoryId)
            }
        } else {
            selectedCategoriesId.add(MessageCategory.ALL_MAIL)
        }
    }

    private fun createTopicCheckedChangeListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val tag = buttonView.tag
            if (tag is MessageCategory) {
                tag.selected = isChecked

                // Checking or unchecking the "all" chip copies that state to every other category
                // and chip. Each chip whose state changes fires this listener again and goes
                // through the else branch.
                if (tag.categoryId == MessageCategory.CATEGORY_ALL) {
                    for (category in topicList) {
                        if (category.categoryId != MessageCategory.CATEGORY_ALL) {
                            category.selected = isChecked
                        }
                        val chip: Chip? = cgCategory?.findViewWithTag(category)
                        chip?.isChecked = isChecked
                    }
                } else {
                    // The walk runs from the end of the list backwards, so when the "all" entry is
                    // reached, only entries after it have been counted. For example, with [ALL, A,
                    // B], A checked and B unchecked, B makes the flag false and the "all" chip is
                    // unchecked.
                    var allOtherSelected = true
                    for (i in topicList.indices.reversed()) {
                        if (topicList[i].categoryId == MessageCategory.CATEGORY_ALL) {
                            val chip: Chip? = cgCategory?.findViewWithTag(topicList[i])
                            // The listener is removed while the "all" chip is set, so that
                            // unchecking it here does not run the cascade branch and uncheck every
                            // other chip.
                            chip?.setOnCheckedChangeListener(null)
                            chip?.isChecked = allOtherSelected
                            topicList[i].selected = allOtherSelected
                            chip?.setOnCheckedChangeListener(topicCheckedChangeListener)
                        } else {
                            allOtherSelected = allOtherSelected && topicList[i].selected
                        }
                    }
                }
            }
        }
    }

    private fun createTopicListener(): SingleChoiceItemSelectionListener {
        return object : SingleChoiceItemSelectionListener {
            /**
             * Single choice: the selection is replaced by the one tapped item, then the list is
             * redrawn to show it.
             */
            override fun onItemSelected(item: OptionItem) {
                selectedTopics.clear()
                selectedTopics.add(item)
                filterTopicAdapter?.notifyDataSetChanged()
            }
        }
    }
    private fun createPeriodListener(): SingleChoiceItemSelectionListener {
        return object : SingleChoiceItemSelectionListener {
            override fun onItemSelected(item: OptionItem) {
                selectedPeriods.clear()
                selectedPeriods.add(item)
                filterPeriodAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initViews(view: View?) {
        cgCategory = view?.findViewById(R.id.cgCategory)
    }

    /**
     * Each chip gets colour state lists built from the theme colour and from the context's
     * background and divider colours. context!! throws if the fragment is detached.
     */
    private fun setupCategory() {
        cgCategory?.isSingleSelection = false
        if (cgCategory != null) {
            // Clearing first keeps a second run from adding duplicate chips.
            cgCategory!!.removeAllViews()

            val inflater = LayoutInflater.from(cgCategory!!.context)

            for (category in topicList) {
                val chip = inflater.inflate(R.layout.choice_chip, cgCategory, false) as Chip
                val backgroundColor=Color.parseColor(SCMUIUtils.getThemeColor())

                val backgroundColorStateList= ColorUtils.createColorStateList(backgroundColor, ColorUtils.getBackgroundColor(context!!))
                val textColor=Color.parseColor(SCMUIUtils.getThemeColor())
                val textColorStateList= ColorUtils.createColorStateList(textColor, ColorUtils.getDividerColor(context!!))

                chip.apply {
                    chipBackgroundColor=backgroundColorStateList
                    chipStrokeColor=textColorStateList
                }


                chip.text = category.label
                chip.rippleColor = ColorStateList.valueOf(SCMUIUtils.adjustAlpha(Color.parseColor(SCMUIUtils.getThemeColor()), 0.2f))
                chip.tag = category
                // The check state is set before the listener is attached, so setting the initial
                // state does not run the cascade logic.
                chip.isChecked = category.selected
                chip.setOnCheckedChangeListener(topicCheckedChangeListener)
                cgCategory?.addView(chip)

            }
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvFilterPeriod)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvFilterPeriod)?.addItemDecoration(SpaceItemDecorator(
            SCMUIUtils.getDimen(R.dimen.margin_16dp)
        ))
        // The adapter gets the same filterPeriods and selectedPeriods instances, so changes made
        // by periodListener show after notifyDataSetChanged.
        filterPeriodAdapter = ItemAdapter(filterPeriods, selectedPeriods, periodListener)
        requireView().findViewById<RecyclerView>(R.id.rcvFilterPeriod)?.adapter = filterPeriodAdapter
    }

    private fun setTopicRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvFilterTopic)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvFilterTopic)?.addItemDecoration(SpaceItemDecorator(
            SCMUIUtils.getDimen(R.dimen.margin_16dp)
        ))
        filterTopicAdapter = ItemAdapter(filterTopics, selectedTopics, topicListener)
        requireView().findViewById<RecyclerView>(R.id.rcvFilterTopic)?.adapter = filterTopicAdapter
    }

    private fun setTextToWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.text= Utility.getLabelText(R.string.ML_Common_Done)
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text= Utility.getLabelText(R.string.ML_Clear)
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            sendResult()
        }
        // Clear empties the topic selection and unchecks the chips through the chip group, and
        // both lists are redrawn.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
           selectedTopics.clear()
            filterTopicAdapter?.notifyDataSetChanged()
            filterPeriodAdapter?.notifyDataSetChanged()
            cgCategory?.clearCheck()
        }
    }

    /**
     * Only selectedTopics feeds the categories. Each category's id is parsed from optionId with 0
     * as the fallback, its label comes from the item title, and it is marked selected.
     */
    private fun sendResult() {
        val result = Intent()
        val messageFilter = MessageFilter()
        val categories = ArrayList<MessageCategory>()
        for (selectedItem in selectedTopics) {
            categories.add(
                MessageCategory(
                    parseInt(selectedItem.optionId, 0), selectedItem.title, true
                )
            )

        }

        messageFilter.categories = categories
        // Nothing is delivered if no listener was set. goBack runs either way.
        messageFilterInterface?.onFilterApply(messageFilter)

        goBack()
    }

}

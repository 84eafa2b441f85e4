/*
 * Renders survey question rows inside a RecyclerView built from adapter delegates. Items of type
 * ModuleData are claimed here, and each view holder wraps an inflated survey_question_row layout.
 * All holders made by this delegate share one lazily created module. Binding a row finds its
 * question text and option list views, fills in the decoded question, and installs a new
 * SurveyOptionAdapter for the question's options on a flexbox layout. That adapter receives the
 * click listener passed to this delegate. Detaching a row calls the module's cleanUp, which is
 * empty.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegate
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModule
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.BasicViewHolder
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.efficiency.model.QuestionParser

import java.net.URLDecoder

class SurveyQuestionDelegate(val optionItemClickListener: OptionItemClickListener): AdapterDelegate<List<AdapterDelegateModuleItem>>() {

    /**
     * One module instance is shared by every view holder this delegate creates, so its
     * textQuestion and listQuestion fields point at the views of whichever row was bound last;
     * bindData looks them up again before each use for that reason.
     */
    private val module by lazy {
        MyAdapterDelegateModule()
    }

    override fun isForViewType(
        items: List<AdapterDelegateModuleItem>,
        position: Int
    ): Boolean {
        // Only ModuleData items are claimed, and the unchecked casts in onBindViewHolder and
        // onViewDetachedFromWindow rely on this check having routed the row here.
        return items[position] is MyAdapterDelegateModule.ModuleData
    }

    override fun onBindViewHolder(
        items: List<AdapterDelegateModuleItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ModuleViewHolder).bindData(items[position] as MyAdapterDelegateModule.ModuleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Each holder gets the shared module and the delegate's listener, so every row's options
        // report clicks to the same listener.
        return ModuleViewHolder(
            module.init(LayoutInflater.from(parent.context), parent),
            module, optionItemClickListener
        )
    }

    class ModuleViewHolder(
        itemView: View,
        private val module: MyAdapterDelegateModule,
        val optionItemClickListener: OptionItemClickListener
    ) : BasicViewHolder(itemView, module) {

        fun bindData(item: MyAdapterDelegateModule.ModuleData) {
            module.bindData(itemView, item, optionItemClickListener)
        }

        fun cleanUpUI() {
            module.cleanUp()
        }
    }

    /**
     * The cast assumes every holder detached here was created by this delegate's
     * onCreateViewHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as ModuleViewHolder).cleanUpUI()
    }

    class MyAdapterDelegateModule : AdapterDelegateModule() {
        private var textQuestion: SCMTextView? = null
        private var listQuestion: RecyclerView? = null

        /**
         * Must run on every bind, because the fields belong to the shared module and not to a
         * single row.
         */
        fun bindViews(itemView: View) {
            textQuestion = itemView.findViewById(R.id.textQuestion)
            listQuestion = itemView.findViewById(R.id.listQuestion)
        }

        override fun init(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            // attachToRoot is false because the RecyclerView attaches the row itself; parent is
            // passed only so the layout params resolve.
            val view = layoutInflater.inflate(R.layout.survey_question_row, parent, false)
            return view
        }

        fun bindData(
            itemView: View,
            item: ModuleData,
            optionItemClickListener: OptionItemClickListener
        ) {
            bindViews(itemView)
            // Show the first non-empty question text: English, then French, then Spanish
            if (!item.item.englishQuestion.isNullOrEmpty()) {
                // The stored text is trimmed and then URL-decoded as UTF-8, so
                // "Do%20you+own" becomes "Do you own". A malformed % escape makes URLDecoder throw
                // IllegalArgumentException.
                textQuestion?.text = URLDecoder.decode(item.item.englishQuestion.trim(),"UTF-8")
            } else if (!item.item.frenchQuestion.isNullOrEmpty()) {
                textQuestion?.text = URLDecoder.decode(item.item.frenchQuestion.trim(),"UTF-8")
            } else {
                // Reached when both the English and French texts are null or empty.
                textQuestion?.text = URLDecoder.decode(item.item.spanishQuestion.trim(),"UTF-8")
            }
            // A new layout manager and a new adapter are set on every bind, so a recycled row
            // never shows the options of the question it held before.
            listQuestion?.layoutManager = FlexboxLayoutManager(listQuestion?.context)
            listQuestion?.itemAnimator = DefaultItemAnimator()
            listQuestion?.setHasFixedSize(true)
            listQuestion?.adapter = SurveyOptionAdapter(item.item.optionList,optionItemClickListener)
        }

        /**
         * Empty, so detaching a row releases nothing and leaves the shared fields pointing at the
         * old views.
         */
        override fun cleanUp() {
        }

        /**
         * Wraps a parsed question so it can sit in the mixed item list that isForViewType
         * inspects.
         */
        data class ModuleData(
            val item: QuestionParser
        ) : AdapterDelegateModuleItem
    }

}

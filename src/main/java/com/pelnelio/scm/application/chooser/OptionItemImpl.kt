/*
 * Holds one option's id, title, optional subtitle and section-header flag, and writes them to a
 * Parcel so option lists can travel inside a Bundle.
 */
package com.pelnelio.scm.application.chooser

import android.os.Parcel
import android.os.Parcelable

open class OptionItemImpl(private val id: String, private val titleText: String, private val subtitleText: String? = null, private val sectionHeader : Boolean = false) : OptionItem () {
    override fun getOptionId() = id

    override fun getTitle() = titleText

    override fun getSubtitle() = subtitleText

    fun isSectionHeader() = sectionHeader

    /**
     * Reads the four strings in the order writeToParcel writes them; a null id or title is read
     * back as empty text, and only "1" marks a section header.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(), parcel.readString().equals("1", true)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(if (sectionHeader) "1" else "0")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable contract finds the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<OptionItemImpl> {
        override fun createFromParcel(parcel: Parcel): OptionItemImpl {
            return OptionItemImpl(parcel)
        }

        override fun newArray(size: Int): Array<OptionItemImpl?> {
            return arrayOfNulls(size)
        }
    }

}

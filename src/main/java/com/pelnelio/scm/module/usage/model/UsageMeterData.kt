/*
 * Holds one meter's type, number, status, address and AMI flag for a chooser, using the meter
 * number as id and title and the address as subtitle. Instances come either from a JSON object
 * through mapWithJson or from a Parcel. The parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.pelnelio.scm.module.usage.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONObject
import java.io.Serializable

class UsageMeterData() : OptionItem(), Serializable {

  var meterType = ""
  var meterNumber = ""
  var status = ""
  var address = ""
  var isAMI = true

  override fun getOptionId() = meterNumber
  override fun getTitle() = meterNumber
  override fun getSubtitle() = address

  /**
   * A null string reads as empty. The AMI flag travels as "1" or "0", and any other value reads as
   * false.
   */
  constructor(parcel: Parcel) : this() {
    meterType = parcel.readString() ?: ""
    meterNumber = parcel.readString() ?: ""
    status = parcel.readString() ?: ""
    address = parcel.readString() ?: ""
    isAMI = (parcel.readString() == "1")
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(meterType)
    parcel.writeString(meterNumber)
    parcel.writeString(status)
    parcel.writeString(address)
    parcel.writeString(if (isAMI) "1" else "0")
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<UsageMeterData> {
    override fun createFromParcel(parcel: Parcel): UsageMeterData {
      return UsageMeterData(parcel)
    }

    override fun newArray(size: Int): Array<UsageMeterData?> {
      return arrayOfNulls(size)
    }

    /**
     * A null object is replaced by an empty one, so every field becomes empty and isAMI becomes
     * false. IsAMI counts as true only for "true" in any letter case or "1"; a missing key gives
     * false even though the field defaults to true.
     */
    fun mapWithJson(`object`: JSONObject?): UsageMeterData {
      val json = `object` ?: JSONObject()
      val dataObj = UsageMeterData()
      dataObj.isAMI = (json.optString("IsAMI").equals("true", true) || json.optString("IsAMI").equals("1", true))
      dataObj.meterType = json.optString("MeterType")
      dataObj.meterNumber = json.optString("MeterNumber")
      dataObj.status = json.optString("Status")
      dataObj.address = json.optString("Address")
      return dataObj
    }
  }
}

package com.pelnelio.scm.module.usage.model

import android.graphics.Color
import com.pelnelio.scm.application.utils.parseFloat
import java.util.Random

class UsageLineData(
  val usageData: UsageChartData,
  var name: String = "",
  var primaryLabel: String,
  var secondaryLabel: String = ""
) : ISCMChartData {

  /**
   * The getter parses demandColorCode when the stored field is unset and keeps the result; an empty
   * or malformed code yields a random color.
   */
  var color: Int = 0
    get() {
      if (field == 0) {
        field = try {
          Color.parseColor(usageData.demandColorCode)
        } catch (e: Exception) {
          getRandomColor()
        }
      }
      return field
    }

  // Returns the color, assigning a random one when it is unset.
  fun get(): Int {
    if (color == 0) {
      color = getRandomColor()
    }
    return color
  }

  private fun getRandomColor(): Int {
    val rnd = Random()
    // Fully opaque, with each channel from 0 to 255.
    return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
  }

  override fun getValue(): Float = usageData.demandValue.parseFloat()

  override fun compareTo(other: ISCMChartData): Int {
    return value.compareTo(other.value)
  }
}

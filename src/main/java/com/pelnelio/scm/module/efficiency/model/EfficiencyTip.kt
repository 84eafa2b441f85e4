/*
 * Models an efficiency tip and converts it to and from JSON. A tip built with the constructor gets
 * sample text from string resources, fixed sample image URLs, and random counts and flags.
 * mapWithJSON builds a tip that way and then overwrites every property from the JSON object, so
 * none of those defaults survive parsing. getJSONString writes the same twelve keys that
 * mapWithJSON reads, using the shared key constants in the companion object.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.parseLong
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

class EfficiencyTip {
    var tipId: String = ""
    var tipLabel: String = ""
    var tipDescription: String = ""
    var tipType: EfficiencyTipType = EfficiencyTipType.SAVINGS
    var tipThumbImageUrl: String = ""
    var tipImageUrl: String = ""
    /**
     * The three random counts fall between 100 and 20000, with 20000 itself excluded, so each tip
     * built with the constructor shows different numbers.
     */
    var usersEnrolled: Long = Random.nextLong(100, 20000)
    /**
     * Lies between 75.0 and 220.0, with 220.0 excluded, until it is overwritten.
     */
    var maxSavings: Double = Random.nextDouble(75.0, 220.0)
    var viewCount: Long = Random.nextLong(100, 20000)
    var likeCount: Long = Random.nextLong(100, 20000)
    var isAddedToGoal: Boolean = Random.nextBoolean()
    var isLiked: Boolean = Random.nextBoolean()

    /**
     * Construction reads string resources through GlobalAccess.globalAppContext, so that context
     * must be set before any tip is created, including the tips that mapWithJSON creates.
     */
    init {
        tipLabel = GlobalAccess.globalAppContext.getString(R.string.lorem_text)
        tipDescription = GlobalAccess.globalAppContext.getString(R.string.lorem_text_long)
        tipThumbImageUrl = "https://frescolib.org/static/sample-images/animal_d.png"
        tipImageUrl = "https://frescolib.org/static/sample-images/animal_a.png"
    }

    /**
     * Counts, savings and flags are written as JSON numbers and booleans, and the type as its enum
     * constant name. mapWithJSON reads the counts back through optString, which turns a number
     * such as 150 into "150" before parseLong.
     */
    fun getJSONString(): String {
        val iObj = JSONObject()
        iObj.put(KEY_TIP_ID, tipId)
        iObj.put(KEY_TITLE, tipLabel)
        iObj.put(KEY_DESCRIPTION, tipDescription)
        iObj.put(KEY_MAX_SAVING, maxSavings)
        iObj.put(KEY_USERS_ENROLLED, usersEnrolled)
        iObj.put(KEY_TIP_TYPE, tipType.name)
        iObj.put(KEY_IS_ADDED_TO_GOAL, isAddedToGoal)
        iObj.put(KEY_IS_LIKED, isLiked)
        iObj.put(KEY_LIKE_COUNT, likeCount)
        iObj.put(KEY_VIEW_COUNT, viewCount)
        iObj.put(KEY_THUMB_IMAGE_URL, tipThumbImageUrl)
        iObj.put(KEY_IMAGE_URL, tipImageUrl)
        return iObj.toString()
    }

    companion object {
        /**
         * JSON keys
         */
        private const val KEY_TIP_ID = "TipID"
        private const val KEY_TITLE = "Title"
        private const val KEY_DESCRIPTION = "Description"
        private const val KEY_USERS_ENROLLED = "UsersEnrolled"
        private const val KEY_MAX_SAVING = "MaxSaving"
        private const val KEY_VIEW_COUNT = "ViewCount"
        private const val KEY_LIKE_COUNT = "LikeCount"
        private const val KEY_THUMB_IMAGE_URL = "ThumbImageUrl"
        private const val KEY_IMAGE_URL = "ImageUrl"
        private const val KEY_TIP_TYPE = "TipType"
        private const val KEY_IS_ADDED_TO_GOAL = "AddedToGoal"
        private const val KEY_IS_LIKED = "Liked"

        /**
         * An absent key gives an empty string for text, 0.0 for MaxSaving and false for the two
         * flags. A missing TipType falls back to SAVINGS, but a TipType that names no constant
         * makes valueOf throw IllegalArgumentException.
         */
        fun mapWithJSON(jsonObject: JSONObject): EfficiencyTip {
            val mEfficiencyTip = EfficiencyTip()
            mEfficiencyTip.tipId = jsonObject.optString(KEY_TIP_ID)
            mEfficiencyTip.maxSavings = jsonObject.optDouble(KEY_MAX_SAVING, 0.0)
            mEfficiencyTip.tipLabel = jsonObject.optString(KEY_TITLE)
            mEfficiencyTip.tipDescription = jsonObject.optString(KEY_DESCRIPTION)
            mEfficiencyTip.usersEnrolled = jsonObject.optString(KEY_USERS_ENROLLED).parseLong()
            mEfficiencyTip.tipType = EfficiencyTipType.valueOf(jsonObject.optString(KEY_TIP_TYPE, EfficiencyTipType.SAVINGS.name))
            mEfficiencyTip.isAddedToGoal = jsonObject.optBoolean(KEY_IS_ADDED_TO_GOAL)
            mEfficiencyTip.isLiked = jsonObject.optBoolean(KEY_IS_LIKED)
            mEfficiencyTip.likeCount = jsonObject.optString(KEY_LIKE_COUNT).parseLong()
            mEfficiencyTip.viewCount = jsonObject.optString(KEY_VIEW_COUNT).parseLong()
            mEfficiencyTip.tipThumbImageUrl = jsonObject.optString(KEY_THUMB_IMAGE_URL)
            mEfficiencyTip.tipImageUrl = jsonObject.optString(KEY_IMAGE_URL)
            return mEfficiencyTip
        }

        /**
         * Elements are mapped in index order, so the result has the array's length and order.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<EfficiencyTip> {
            val array = arrayListOf<EfficiencyTip>()
            jsonArray.length().also { for (i in 0 until it) array += mapWithJSON(jsonArray.optJSONObject(i)) }
            return array
        }
    }
}

/*
 * Declares one loading entry point per image source: file, bitmap, drawable, drawable resource,
 * and web Uri with a header string. Every method takes the same trailing options, all with
 * defaults, so a caller can pass just the source and the target view. The companion constants are
 * the sentinel and scale values that GlideHelper checks.
 */
package com.pelnelio.scmimageloadinglib.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.IntDef

import java.io.File

/**
 * image helper contains all basic image loading specific functions
 * with default parameter values
 */
interface IImageHelper {

    /**
     * flags to show which aspect ratio want to use
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [CENTER_CROP, CENTER_FIT])
    annotation class AspectRatio

    /**
     * load image from file
     */
    fun loadImageFromFile(
        file: File,
        imageView: ImageView,
        @DrawableRes placeholder: Int = NO_PLACEHOLDER,
        @DrawableRes error: Int = NO_ERROR_HOLDER,
        callback: ImageLoaderCallback? = null,
        progressBar: View? = null,
        @AspectRatio scaleType: Int = CENTER_CROP
    )

    /**
     * load image from bitmap
     */

    fun loadImageFromBitmap(
        bitmap: Bitmap,
        imageView: ImageView,
        @DrawableRes placeholder: Int = NO_PLACEHOLDER,
        @DrawableRes error: Int = NO_ERROR_HOLDER,
        callback: ImageLoaderCallback? = null,
        progressBar: View? = null,
        @AspectRatio scaleType: Int = CENTER_CROP
    )


    /**
     * load image from drawable
     */
    fun loadImageFromDrawable(
        drawable: Drawable,
        imageView: ImageView,
        @DrawableRes placeholder: Int = NO_PLACEHOLDER,
        @DrawableRes error: Int = NO_ERROR_HOLDER,
        callback: ImageLoaderCallback? = null,
        progressBar: View? = null,
        @AspectRatio scaleType: Int = CENTER_CROP
    )

    /**
     * load image from drawable res
     */
    fun loadImageFromDrawableRes(
        @DrawableRes drawableRes: Int,
        imageView: ImageView,
        @DrawableRes placeholder: Int = NO_PLACEHOLDER,
        @DrawableRes error: Int = NO_ERROR_HOLDER,
        callback: ImageLoaderCallback? = null,
        progressBar: View? = null,
        @AspectRatio scaleType: Int = CENTER_CROP
    )

    /**
     * Load an image from web
     */
    fun loadImageFromWeb(
        uri: Uri,
        header: String,
        imageView: ImageView,

        @DrawableRes placeholder: Int = NO_PLACEHOLDER,
        @DrawableRes error: Int = NO_ERROR_HOLDER,
        callback: ImageLoaderCallback? = null,
        progressBar: View? = null,
        @AspectRatio scaleType: Int = CENTER_CROP
    )

    /**
     * -1 marks "no image" for the placeholder and error parameters. CENTER_CROP and CENTER_FIT are
     * the only values AspectRatio allows.
     */
    companion object {

        // Compared by value in GlideHelper: a placeholder equal to -1 means no placeholder is set
        // on the request.
        const val NO_PLACEHOLDER = -1

        // Holds the same value as NO_PLACEHOLDER. Each is checked only against its own parameter,
        // so the shared value causes no mix-up.
        const val NO_ERROR_HOLDER = -1

        // The default for every load method. GlideHelper treats any value other than CENTER_FIT as
        // center-crop.
        const val CENTER_CROP = 1

        // The only value that selects fit-center scaling in GlideHelper.
        const val CENTER_FIT = 2

    }
}

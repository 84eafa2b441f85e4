/*
 * Loads images into an ImageView with Glide from a bitmap, drawable, drawable resource, file or
 * web Uri. Each entry point only builds a request for its source from the view's context and
 * passes it to loadImage. loadImage applies scaling, placeholder and error images, shows the
 * optional progress view and reports the outcome to the callback. The object holds no fields, so
 * separate calls share no state.
 */
package com.pelnelio.scmimageloadinglib.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File

object GlideHelper : IImageHelper {

    override fun loadImageFromBitmap(
        bitmap: Bitmap,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        progressBar: View?,
        scaleType: Int
    ) {
        val request = Glide.with(imageView.context).load(bitmap)
        loadImage(request, placeholder, error, callback, imageView, progressBar, scaleType)
    }

    override fun loadImageFromDrawable(
        drawable: Drawable,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        progressBar: View?,
        scaleType: Int
    ) {
        val request = Glide.with(imageView.context).load(drawable)
        loadImage(request, placeholder, error, callback, imageView, progressBar, scaleType)
    }

    override fun loadImageFromDrawableRes(
        drawableRes: Int,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        progressBar: View?,
        scaleType: Int
    ) {
        val request = Glide.with(imageView.context).load(drawableRes)
        loadImage(request, placeholder, error, callback, imageView, progressBar, scaleType)

    }

    override fun loadImageFromFile(
        file: File,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        progressBar: View?,
        scaleType: Int
    ) {
        val request = Glide.with(imageView.context).load(file)
        loadImage(request, placeholder, error, callback, imageView, progressBar, scaleType)
    }

    override fun loadImageFromWeb(
        uri: Uri,
        header: String,
        imageView: ImageView,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        progressBar: View?,
        scaleType: Int
    ) {
        // A non-empty header wraps the URL so the header is sent with the request; otherwise the
        // plain Uri is loaded.
        // An item without an image has an empty URL: Glide's URL model refuses it, the plain Uri shows the error image.
        val request = if (header.isNotEmpty() && uri.toString().isNotEmpty()) {
            Glide.with(imageView.context).load(Headers.getUrlWithHeaders(uri.toString(), header))
        } else {
            Glide.with(imageView.context).load(uri)
        }
        loadImage(request, placeholder, error, callback, imageView, progressBar, scaleType)
    }

    private fun loadImage(
        request: RequestBuilder<Drawable>,
        placeholder: Int,
        error: Int,
        callback: ImageLoaderCallback?,
        imageView: ImageView,
        progressBar: View?,
        @IImageHelper.AspectRatio scaleType: Int
    ) {
        // CENTER_FIT selects fit-center. Any other scaleType, including values outside
        // AspectRatio, falls back to center-crop.
        var request =
            if (scaleType == IImageHelper.CENTER_FIT) request.optionalFitCenter() else request.optionalCenterCrop()
        // The -1 sentinels skip these calls, leaving the request without a placeholder or an error
        // image.
        if (placeholder != IImageHelper.NO_PLACEHOLDER)
            request = request.placeholder(placeholder)
        if (error != IImageHelper.NO_ERROR_HOLDER)
            request = request.error(error)

        // The progress view is shown before the load starts and hidden in both listener callbacks,
        // so it goes away whether the load succeeds or fails.
        progressBar?.visibility = View.VISIBLE
        // The listener must be attached before into(), because into() starts the load into this
        // view.
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onImageLoadFailed()
                progressBar?.visibility = View.GONE
                // Returning false lets Glide go on with its usual failure handling, which shows
                // the error image when one was set.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The success callback fires before the image is placed. It fires even when the
                // resource or target is null and nothing gets drawn.
                callback?.onImageLoadSuccess()
                // Because this listener returns true, Glide does not hand the resource to the
                // target itself. It is passed here with a null transition, so the image appears
                // without an animation.
                if (resource != null && target != null)
                    target?.onResourceReady(resource, null)
                progressBar?.visibility = View.GONE
                return true
            }

        }).into(imageView)
    }

}

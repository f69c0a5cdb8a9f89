/*
 * Plays a GIF resource through Glide in an image view, looping once or forever depending on a play
 * mode. Each load clears the previous custom target and creates a new one. On success that target
 * sets the loop count, installs the drawable and starts it. The resource id and mode are stored,
 * so the view can reload the GIF when it or its window turns visible again. Visibility is tracked
 * separately for the view and for the window.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable

class GifView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var playMode = GifPlayMode.LOOP
    private var target: GlideDrawableTarget? = null
    /**
     * A value of 0 means no GIF has been set, and in that case reloads on visibility changes are
     * skipped.
     */
    private var gifResourceId: Int = 0
    private var lastVisibility = VISIBLE
    private var lastWindowVisibility = VISIBLE

    /**
     * If `playMode` is left out, the current mode is kept; clearing the old target first stops a
     * pending load from later replacing this one.
     */
    fun setGifResource(resourceId: Int, playMode: GifPlayMode = this.playMode) {
        this.playMode = playMode
        this.gifResourceId = resourceId

        // Clear previous target
        target?.let { Glide.with(context).clear(it) }

        target = GlideDrawableTarget(this, playMode)
        Glide.with(context)
            .asGif()
            .load(resourceId)
            .into(target!!)
    }

    /**
     * Changes the loop count of the GIF already shown and sets the mode used by later loads; a
     * load still in flight keeps the mode its target was created with.
     */
    fun setPlayMode(playMode: GifPlayMode) {
        this.playMode = playMode
        val drawable = drawable
        if (drawable != null && drawable is GifDrawable) {
            when (playMode) {
                GifPlayMode.ONCE -> drawable.setLoopCount(1)
                GifPlayMode.LOOP -> drawable.setLoopCount(GifDrawable.LOOP_FOREVER)
            }
        }
    }

    fun stopAnimation() {
        val drawable = drawable
        if (drawable != null && drawable is GifDrawable) {
            drawable.stop()
        }
    }

    fun startAnimation() {
        val drawable = drawable
        if (drawable != null && drawable is GifDrawable) {
            drawable.start()
        }
    }

    /**
     * Also called when an ancestor changes, so the check on this view's own visibility stops a
     * reload while this view itself stays hidden.
     */
    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val wasVisible = lastVisibility == VISIBLE
        val isVisible = visibility == VISIBLE
        // Records the reported visibility so the next change can be compared with it.
        lastVisibility = visibility

        // If becoming visible and gifResource is set, restart animation
        if (!wasVisible && isVisible && this.visibility == VISIBLE) {
            loadGifResource()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val wasVisible = lastWindowVisibility == VISIBLE
        val isVisible = visibility == VISIBLE
        // Window visibility is recorded so the next window change can be compared with it.
        lastWindowVisibility = visibility

        // If becoming visible and gifResource is set, restart animation
        if (!wasVisible && isVisible && this.visibility == VISIBLE) {
            // Reloads only when the window changes from not visible to visible.
            loadGifResource()
        }
    }

    private fun loadGifResource() {
        if (gifResourceId == 0) return

        // Clear previous target
        target?.let { Glide.with(context).clear(it) }

        target = GlideDrawableTarget(this, playMode)
        Glide.with(context)
            .asGif()
            .load(gifResourceId)
            .into(target!!)
    }

    /**
     * The mode is fixed when the target is created, so each load applies the mode current at that
     * moment.
     */
    private class GlideDrawableTarget(
        private val imageView: ImageView,
        private val playMode: GifPlayMode
    ) : com.bumptech.glide.request.target.CustomTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {

        override fun onResourceReady(
            resource: com.bumptech.glide.load.resource.gif.GifDrawable,
            transition: com.bumptech.glide.request.transition.Transition<in com.bumptech.glide.load.resource.gif.GifDrawable>?
        ) {
            // Set loop mode based on play mode
            when (playMode) {
                // A loop count of 1 plays the frames once and then stops.
                GifPlayMode.ONCE -> resource.setLoopCount(1)
                GifPlayMode.LOOP -> resource.setLoopCount(com.bumptech.glide.load.resource.gif.GifDrawable.LOOP_FOREVER)
            }

            imageView.setImageDrawable(resource)
            // Ensure animation starts
            resource.start()
        }

        /**
         * Replaces the cleared GIF with the placeholder so the view no longer draws a drawable
         * that Glide has released.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            imageView.setImageDrawable(placeholder)
        }
    }
}

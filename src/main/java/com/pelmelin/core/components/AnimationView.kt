package com.pelmelin.core.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.R
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.viewmodels.AnimationViewData
import databinding.AnimationViewBinding
import app.helpers.ViewFinder

/**
 * A component that displays an instructional animation and message
 * that makes use of an [InstructionView].
 */
@Keep
class AnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), InstructionView.OnCompletionListener {

    /**
     * Only one instruction view is attached at a time, and setInstructionView replaces it.
     */
    private var instructionView: InstructionView<out AnimationViewData>? = null

    private var maxAnimationPlayCount = 0
    private var animationPlayCount = 0

    /** @suppress */
    @Keep
    interface Listener {

        /** @suppress */
        fun onAnimationFinished()
    }

    private val binding: AnimationViewBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_animation, this)
        binding = run {
            var missingId = R.id.iv_animation
            val ivAnimation = ViewFinder.findChildViewById(this, R.id.iv_animation) as ImageView?
            if (ivAnimation != null) {
                missingId = R.id.tv_message
                val tvMessage = ViewFinder.findChildViewById(this, R.id.tv_message) as TextView?
                if (tvMessage != null) {
                    missingId = R.id.tv_title
                    val tvTitle = ViewFinder.findChildViewById(this, R.id.tv_title) as TextView?
                    if (tvTitle != null) {
                        return@run AnimationViewBinding(this, ivAnimation, tvMessage, tvTitle)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
    }

    private var listener: Listener? = null

    /**
     * Sets the listener that is notified when the animation has finished playing its loops.
     * @param listener the listener.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** @suppress */
    override fun onCompletion() {
        // Each natural end counts as one play. setPlayCount(3) notifies the listener after the
        // third end. 0 and 1 both finish after the first play. A negative maximum never passes the
        // check, so the animation restarts without end.
        animationPlayCount++
        if (animationPlayCount >= maxAnimationPlayCount && maxAnimationPlayCount >= 0) {
            listener?.onAnimationFinished()
        } else {
            instructionView?.start()
        }
    }

    /**
     * Sets the drawable resource as instructions image.
     * @param id the drawable resource ID.
     */
    fun setImageId(@DrawableRes id: Int) {
        binding.ivAnimation.run {
            setImageResource(id)
            visibility = View.VISIBLE
        }
    }

    /**
     * Sets up an [InstructionView] as the instructions animation.
     * @param instructionView the animation view.
     */
    fun setInstructionView(instructionView: InstructionView<out AnimationViewData>) {
        // The previous instruction view is detached, and the static image is hidden while an
        // animation is shown.
        this.instructionView?.let(::removeView)
        binding.ivAnimation.visibility = View.GONE
        this.instructionView = instructionView
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                // The view sits below the title, with the same spacing above and below.
                addRule(BELOW, R.id.tv_title)
                val padding = resources.getDimensionPixelSize(R.dimen.spacing_template)
                setMargins(0, padding, 0, padding)
            }
        instructionView.layoutParams = lp
        addView(instructionView)
    }

    /**
     * Counter of times the animation should loop.
     * The first time it played counts as the first loop, so the minimum value 0
     * should only be used if [startAnimation] will be invoked, otherwise use
     * any non-zero number.
     * @param replay the number of loops that the animation should play.
     */
    fun setPlayCount(@IntRange(from = 0) replay: Int) {
        maxAnimationPlayCount = replay
    }

    /**
     * Sets the message text resource.
     * @param resId the string resource ID.
     */
    fun setText(@StringRes resId: Int) {
        // 0 clears the message instead of being looked up, since setText(0) would throw
        // Resources.NotFoundException.
        if (resId != 0) {
            binding.tvMessage.setText(resId)
        } else {
            binding.tvMessage.text = null
        }
    }

    /**
     * Sets the title text resource.
     * @param resId the string resource ID.
     */
    fun setTitle(@StringRes resId: Int) {
        binding.tvTitle.setText(resId)
    }

    /** Plays the instructions animation. */
    fun startAnimation() {
        instructionView?.run {
            // The count resets on every start, so the play limit applies from this call.
            animationPlayCount = 0
            setOnCompletionListener(this@AnimationView)
            start()
        }
    }

    /**
     * Stops the instructions animation.
     */
    fun stopAnimation() {
        instructionView?.run {
            // Detaching first stops any later completion from being counted or starting a replay.
            setOnCompletionListener(null)
            stop()
        }
    }
}

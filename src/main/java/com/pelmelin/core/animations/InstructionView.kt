/*
 * Hosts an instructional animation: subclasses add animated views in createAnimationViews via
 * addAnimatableObject and fill an AnimatorSet in createAnimation, while this base keeps the tip
 * labels, the current set and the completion callback. start does nothing until
 * setAnimationViewData has stored data. Each start waits for layout, cancels the previous set,
 * resets every AnimatableObject on the canvas and builds a fresh set whose natural end is
 * forwarded to the completion listener.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.view.doOnLayout
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.viewmodels.AnimationViewData
import databinding.InstructionViewBinding
import app.helpers.ViewFinder

@Keep
abstract class InstructionView<T : AnimationViewData> : LinearLayout, Animator.AnimatorListener {

    var animationViewData: T? = null
        private set
    private val binding: InstructionViewBinding
    private var instruction: AnimatorSet? = null
    private var onCompletionListener: OnCompletionListener? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Looks up each required child in turn; missingId follows the lookup so the exception
        // names the first child not found.
        LayoutInflater.from(context).inflate(R.layout.view_instruction, this)
        binding = run {
            var missingId = R.id.instruction_canvas
            val instructionCanvas =
                ViewFinder.findChildViewById(this, R.id.instruction_canvas) as InstructionViewCanvas?
            if (instructionCanvas != null) {
                missingId = R.id.tv_bottom_tip
                val tvBottomTip = ViewFinder.findChildViewById(this, R.id.tv_bottom_tip) as TextView?
                if (tvBottomTip != null) {
                    missingId = R.id.tv_top_tip
                    val tvTopTip = ViewFinder.findChildViewById(this, R.id.tv_top_tip) as TextView?
                    if (tvTopTip != null) {
                        return@run InstructionViewBinding(this, instructionCanvas, tvBottomTip, tvTopTip)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        orientation = VERTICAL
    }

    protected abstract fun createAnimation(animatorSet: AnimatorSet, data: T)

    protected abstract fun createAnimationViews(data: T)

    /** @suppress */
    protected fun addAnimatableObject(animatableObject: AnimatableObject) {
        animatableObject.id = View.generateViewId()
        animatableObject.visibility = View.GONE
        binding.instructionCanvas.addView(animatableObject)
    }

    override fun onAnimationStart(animation: Animator) = Unit

    /**
     * Only a natural end reaches here; stop removes this listener before cancelling.
     */
    override fun onAnimationEnd(animation: Animator) {
        onCompletionListener?.onCompletion()
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    /** @suppress */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wDim = measuredWidth
        val hDim = measuredHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Restarts only while a set is started and both width and height changed; a change in just
        // one dimension keeps the running set.
        val changedBounds = wDim != measuredWidth && hDim != measuredHeight
        val started = instruction?.isStarted == true
        if (started && changedBounds) {
            start()
        }
    }

    /**
     * Sets the view data that will be used during the instruction animation.
     * @param animationViewData the animation view data.
     */
    fun setAnimationViewData(animationViewData: T) {
        this.animationViewData = animationViewData
        with(animationViewData.uiResources) {
            binding.tvTopTip.run {
                setTextColor(get(context, UIResources.ReadIDColor.TEXT_COLOR))
                visibility = GONE
            }
            binding.tvBottomTip.run {
                setTextColor(get(context, UIResources.ReadIDColor.TEXT_COLOR))
                visibility = GONE
            }
            // Old views are removed before createAnimationViews adds new ones, so repeated calls
            // do not stack them; tips stay hidden until setTopTip or setBottomTip shows them.
            binding.instructionCanvas.removeAllViews()
            createAnimationViews(animationViewData)
        }
    }

    /** @suppress */
    fun setOnCompletionListener(onCompletionListener: OnCompletionListener?) {
        this.onCompletionListener = onCompletionListener
    }

    /**
     * Sets the bottom tip text resource.
     * @param resId the string resource ID.
     */
    fun setBottomTip(@StringRes resId: Int) {
        binding.tvBottomTip.setText(resId)
        binding.tvBottomTip.visibility = View.VISIBLE
    }

    /**
     * Sets the top tip text resource.
     * @param resId the string resource ID.
     */
    fun setTopTip(@StringRes resId: Int) {
        binding.tvTopTip.setText(resId)
        binding.tvTopTip.visibility = View.VISIBLE
    }

    /** @suppress */
    open fun start() {
        animationViewData?.let { animationViewData ->
            doOnLayout {
                stop()
                for (i in 0 until binding.instructionCanvas.childCount) {
                    val view = binding.instructionCanvas.getChildAt(i)
                    if (view is AnimatableObject) {
                        view.reset()
                    }
                }
                // The new set is stored before createAnimation runs so stop and onMeasure act on
                // it, and this view is registered as its listener.
                val animatorSet = AnimatorSet().also {
                    it.addListener(this)
                    instruction = it
                }
                createAnimation(animatorSet, animationViewData)
                // -1 is the fallback when the system animator duration scale is unset. A scale of
                // 0 means animations are off: the set is never started, so the completion listener
                // is never called; an empty set is skipped too.
                val durationScale = Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", -1f)
                if (durationScale == -1f || durationScale > 0) {
                    if (animatorSet.childAnimations.isNotEmpty()) {
                        animatorSet.start()
                    }
                }
            }
        }
    }

    /** @suppress */
    fun stop() {
        // Listeners go first because cancelling an AnimatorSet also delivers onAnimationEnd, which
        // would otherwise report completion.
        instruction?.removeAllListeners()
        instruction?.cancel()
    }

    /** @suppress */
    @Keep
    interface OnCompletionListener {
        fun onCompletion()
    }
}

/*
 * Extends the phone drawing with two colored strips and an icon, layered in its content view, to
 * show an NFC highlight. init(uiResources) colors the strips by theme, and onMeasure sizes them
 * from the phone image. reset hides the overlays and applies mirroring. createRevealAnimator and
 * createPulseAnimator supply the animators that the instructions sequence. createRevealAnimator
 * reads the strip width, so it gives its intended offset only after a measure pass, while the
 * width is no longer MATCH_PARENT.
 */
package app.animation3

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.animation1.CornerRadiusUpdateListener
import app.animation2.AnimationCallbackListener
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation

class PhoneAnimation(context: Context) : AnimatablePhone(context, null, 0) {
    /**
     * When true, reset turns the content view 180 degrees about Y and reorders the front image and
     * touch point, so set it before reset runs.
     */
    var mirrored: Boolean = false
    private val icon: AppCompatImageView
    private val highlightOne: View
    private val highlightTwo: View


    init {
        icon = createImageViewWithSharedLayoutParams().apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.hologram_icon)
        }
        highlightOne = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        highlightTwo = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            alpha = 0.6f
        }
        setInitialFrontImageResource(R.drawable.phone_front)
        setInitialBackImageResource(R.drawable.phone_back)

        contentView.apply {
            addView(highlightOne)
            addView(highlightTwo)
            // The children are added in this order, and the elevations set in reset decide which
            // overlay draws on top.
            addView(icon)
        }
    }

    /**
     * The animator holds one value, so its timing comes from the duration the caller sets (2000 ms
     * in the instructions). Each update goes to CornerRadiusUpdateListener along with this phone
     * and 1.
     */
    fun createPulseAnimator() = AnimatorSet().apply {
        val valueAnimator = ValueAnimator.ofInt(0x00).apply {
            addUpdateListener(CornerRadiusUpdateListener(this@PhoneAnimation, 1))
        }
        play(valueAnimator)
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)
        // Night mode is read from the mask bits of uiMode. Both strips get the same color, with
        // highlightTwo showing it at 0.6 alpha.
        val isInDarkTheme = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val highlightColor = if (isInDarkTheme) {
            //Use colorPrimaryButton in dark theme
            uiResources.get(context, UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR)
        } else {
            //Use colorLoading in light theme
            uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR)
        }
        highlightOne.setBackgroundColor(highlightColor)
        highlightTwo.setBackgroundColor(highlightColor)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The strips are 75% of the image width and 2% of its height; for example, a 400 by 800
        // image gives strips of 300 by 16.
        val stripWidth = (mainImageWidth * 0.75f).toInt()
        val stripHeight = (mainImageHeight * 0.02f).toInt()
        highlightOne.layoutParams.width = stripWidth
        highlightOne.layoutParams.height = stripHeight

        highlightTwo.layoutParams.width = stripWidth
        highlightTwo.layoutParams.height = stripHeight
    }

    fun createRevealAnimator() = AnimatorSet().apply {
        interpolator = LinearInterpolator()

        // Scale grows from the strip's center while translation starts half a width to the left,
        // so the strip seems to extend rightwards from its left edge. For a 300 px strip,
        // translation starts at -150.
        playTogether(
            ObjectAnimator.ofFloat(highlightOne, View.SCALE_X, 0.0f, 1.0f),
            ObjectAnimator.ofFloat(highlightOne, View.TRANSLATION_X, -0.5f * highlightOne.layoutParams.width, 0.0f)
        )
        addListener(AnimationCallbackListener(this@PhoneAnimation, 2))
    }

    override fun reset() {
        super.reset()

        highlightOne.apply {
            translationX = 0f
            scaleX = 0.0f
            // highlightOne sits at elevation 2.1, above highlightTwo and the icon at 2.0. scaleY 2
            // doubles the strip height.
            scaleY = 2.0f

            visibility = View.INVISIBLE

            //elevations used to order animation stuff
            elevation = 2.1f
        }

        highlightTwo.apply {
            visibility = View.INVISIBLE
            scaleY = 2.0f

            //elevations used to order animation stuff
            elevation = 2.0f
        }

        icon.apply {
            elevation = 2.0f
            visibility = View.INVISIBLE
            scaleX = 0.35f
            scaleY = 0.35f
        }

        if (mirrored) {
            contentView.rotationY = 180f
            frontImage.apply {
                elevation = -1.0f //behind touch point
            }
            touchPoint.apply {
                elevation = 1.0f //in front of back picture
            }
        }
    }

    fun setNfcLocation(deviceNfcLocation: DeviceNFCLocation) {
        setTouchPointLocation(deviceNfcLocation.toTouchPointLocation())
    }
}

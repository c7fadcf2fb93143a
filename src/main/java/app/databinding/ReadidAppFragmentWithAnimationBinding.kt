/*
 * Inflates readid_app_fragment_with_animation and binds its root and the animation component's
 * views, which are found by id under the animationView container.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.ViewFinder
import com.pelmelin.core.R
import databinding.AnimationViewBinding

/** The VIZ animation screen (readid_app_fragment_with_animation): its root and the animation component's views. */
class ReadidAppFragmentWithAnimationBinding(val root: LinearLayout, val animationView: AnimationViewBinding) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReadidAppFragmentWithAnimationBinding {
            // The inflated view is cast to LinearLayout, so the layout's root must be one; with
            // attachToParent true and a parent given, LayoutInflater returns that parent instead,
            // and the parent is what gets cast and searched.
            val root = inflater.inflate(R.layout.readid_app_fragment_with_animation, parent, attachToParent) as LinearLayout
            // Every lookup ends in !!, so a missing id fails here with NullPointerException rather
            // than leaving a null view in the binding.
            val animationView = ViewFinder.findChildViewById<ViewGroup>(root, R.id.animationView)!!
            return ReadidAppFragmentWithAnimationBinding(
                root,
                AnimationViewBinding(
                    animationView,
                    ViewFinder.findChildViewById<ImageView>(animationView, R.id.iv_animation)!!,
                    ViewFinder.findChildViewById<TextView>(animationView, R.id.tv_message)!!,
                    ViewFinder.findChildViewById<TextView>(animationView, R.id.tv_title)!!
                )
            )
        }
    }
}

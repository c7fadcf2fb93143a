/*
 * show packs the tapped row's bitmap, content description, transition name and screen name into
 * arguments. It then adds the fragment over android.R.id.content in a back-stack transaction that
 * shares the row's image view. onCreateView rebuilds the full-screen ImageView from those
 * arguments alone, so a recreated fragment looks the same. A click pops the back stack to undo the
 * add.
 */
package com.pelmelin.core.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.readid2.ImageAccessibilityDelegate

/**
 * A result page's image shown full screen over the activity's content; a tap goes back to the
 * page. The row's image view is the shared element it grows from.
 */
class ImageFragment : BaseFragment() {

    /**
     * The screen name is read from the arguments, so a missing key yields an empty name rather
     * than an error.
     */
    override val screenName: String
        get() = requireArguments().getString(ARG_SCREEN_NAME).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return ImageView(inflater.context).apply {
            setImageBitmap(BundleCompat.getParcelable(args, ARG_BITMAP, Bitmap::class.java))
            val contentDescriptionResId = args.getInt(ARG_CONTENT_DESCRIPTION)
            // 0 is never a valid resource id; it means no description was passed, and the view is
            // left without one.
            if (contentDescriptionResId != 0) contentDescription = getString(contentDescriptionResId)
            // Reusing the row view's transition name pairs this view with the shared element that
            // show registers.
            transitionName = args.getString(ARG_TRANSITION_NAME)
            setAccessibilityDelegate(ImageAccessibilityDelegate(this@ImageFragment, 3))
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    companion object {
        private const val ARG_BITMAP = "bitmap"
        private const val ARG_CONTENT_DESCRIPTION = "contentDescriptionResId"
        private const val ARG_TRANSITION_NAME = "transitionName"
        private const val ARG_SCREEN_NAME = "screenName"

        @JvmStatic
        fun show(activity: FragmentActivity?, bitmap: Bitmap, contentDescriptionResId: Int, imageView: ImageView, screenName: String) {
            // Without an activity nothing is shown and no error is raised.
            val fragmentManager = activity?.supportFragmentManager ?: return
            val fragment = ImageFragment().apply {
                // The bitmap is stored as a Parcelable in the arguments, so it travels with the
                // fragment's saved state and adds to its size.
                arguments = bundleOf(
                    ARG_BITMAP to bitmap,
                    ARG_CONTENT_DESCRIPTION to contentDescriptionResId,
                    ARG_TRANSITION_NAME to imageView.transitionName,
                    ARG_SCREEN_NAME to screenName,
                )
            }
            // Reordering is allowed for the shared element transition. The back-stack entry is
            // named after the screen, the same name the fragment reports.
            fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .addSharedElement(imageView, imageView.transitionName)
                .add(android.R.id.content, fragment)
                .addToBackStack(screenName)
                .commit()
        }
    }
}

package manager

import com.google.android.play.core.review.ReviewManager

/**
 * Holds one ReviewManager, fixed at construction.
 */
class ManagerHolder(val manager: ReviewManager)

package facescan

import androidx.fragment.app.FragmentActivity

/**
 * The face scanner of the session: it runs the liveness scan from the given activity.
 */
interface FaceScanner {
    suspend fun scanFace(activity: FragmentActivity)
}

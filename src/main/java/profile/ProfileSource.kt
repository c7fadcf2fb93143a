/*
 * Exposes the confirmation screen's values as read-only LiveData, so observers cannot post to
 * them: four nullable strings and one Bitmap.
 */
package profile

import android.graphics.Bitmap
import androidx.lifecycle.LiveData

/**
 * The chip details a chip confirmation screen shows (CommitViewModel, bound by ProfileBinding):
 * the holder's name, nationality, photo, date of birth and expiry date.
 */
interface ProfileSource {
    val errorData: LiveData<String?>
    val finishedData: LiveData<String?>
    val offlineData: LiveData<Bitmap>
    val startedData: LiveData<String?>
    val successData: LiveData<String?>
}

/*
 * Animated driving-licence view that, once given UI resources and a document type, chooses the
 * front image by type and always sets the same back image.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import app.animation2.DefaultAnimatableDocument
import com.pelmelin.core.R
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources

@Keep
class AnimatableDrivingLicence @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : DefaultAnimatableDocument(context, attrs, defStyleAttr) {

   fun init(uiResources: UIResources, documentType: InternalDocumentType) {
      init(uiResources)

      // Only DRIVING_LICENCE gets the dl_itera_front image; every other type, including the
      // identity-card types, falls to dl_front.
      when (documentType) {
         InternalDocumentType.DRIVING_LICENCE -> {
            setInitialFrontImageResource(R.drawable.dl_itera_front)
         }
         else -> {
            setInitialFrontImageResource(R.drawable.dl_front)
         }
      }
      setInitialBackImageResource(R.drawable.dl_back)
   }
}

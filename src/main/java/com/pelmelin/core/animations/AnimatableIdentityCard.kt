/*
 * Animated identity-card view whose init first passes the UI resources to the inherited
 * single-argument init, then maps the internal document type to a pair of front and back images.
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
class AnimatableIdentityCard @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0
) : DefaultAnimatableDocument(context, attrs, defStyleAttr) {

   fun init(uiResources: UIResources, internalDocumentType: InternalDocumentType) {
      init(uiResources)

      // Any type not listed below, such as DRIVING_LICENCE, sets neither image here.
      when (internalDocumentType) {
         InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD -> {
            setInitialFrontImageResource(R.drawable.id_card_new_front)
            // Only this branch passes the extra true argument to setInitialBackImageResource; TD1
            // and plain IDENTITY_CARD share the new-card images.
            setInitialBackImageResource(R.drawable.id_card_new_back, true)
         }

         InternalDocumentType.IDENTITY_CARD_TD2 -> {
            setInitialFrontImageResource(R.drawable.id_card_old_front)
            setInitialBackImageResource(R.drawable.id_card_old_back)
         }

         InternalDocumentType.CNIS -> {
            setInitialFrontImageResource(R.drawable.cnis_front)
            setInitialBackImageResource(R.drawable.cnis_back)
         }

         else -> {}
      }
   }

}

package com.pelmelin.core.viewmodels

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources

/** What an InstructionView draws its animation from: the flow's UI resources and the document type. */
abstract class AnimationViewData {
    abstract val uiResources: UIResources
    abstract val internalDocumentType: InternalDocumentType
}

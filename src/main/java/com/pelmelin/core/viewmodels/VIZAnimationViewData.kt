package com.pelmelin.core.viewmodels

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources

/** The VIZ capture instruction: which page of the document to show first. */
data class VIZAnimationViewData(
    override val uiResources: UIResources,
    val pageType: PageType?,
    override val internalDocumentType: InternalDocumentType
) : AnimationViewData()

package com.pelmelin.core.viewmodels

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation

/** The NFC instruction: where the phone's antenna and the document's chip are. */
data class NFCAnimationViewData(
    override val uiResources: UIResources,
    override val internalDocumentType: InternalDocumentType,
    val deviceNFCLocation: DeviceNFCLocation,
    val docNFCLocation: DocumentNFCLocation
) : AnimationViewData()

package nl.galtatia.ocr.vizcapture.gpu

/** The last native Vulkan error, or the message of the failure to read it. */
val vulkanError: String?
    get() = runCatching { nativeGetLastVulkanError() }.getOrElse { it.message }

/**
 * runCatching catches any Throwable, e.g. UnsatisfiedLinkError, and returns its message, which may
 * be null.
 */
private external fun nativeGetLastVulkanError(): String

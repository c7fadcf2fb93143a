package text.field

/**
 * Accepts any command list and does nothing with it.
 */
val listCallback: (List<TextInputCommand>) -> Unit = { list -> }

// Always fails when invoked.
val ignoredCallback: (AccessControlTypeMap) -> Unit = { _ -> throw NullPointerException() }

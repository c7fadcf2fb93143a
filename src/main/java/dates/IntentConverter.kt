package dates

/**
 * An untyped [converter.Converter], for the parameters-to-intent and intent-to-exit-state steps
 * of the SDK's activity result contract.
 */
typealias IntentConverter = converter.Converter<Any?, Any?>

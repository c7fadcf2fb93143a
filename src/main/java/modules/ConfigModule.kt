package modules

/**
 * Module instance that the application component is built with; its bindings take no state from
 * it beyond the [kind] it was made with.
 */
class ConfigModule(@JvmField val kind: Int)

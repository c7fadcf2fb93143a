package featureflags

/**
 * A feature that the app's feature flags can switch on: the core features and the extra ones.
 */
interface Feature

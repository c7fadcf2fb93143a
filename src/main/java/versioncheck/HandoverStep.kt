package versioncheck

/**
 * The start-up step that takes over the web journey's session: fetching its biometric token
 * (ZallaNiaV2Service).
 */
interface HandoverStep

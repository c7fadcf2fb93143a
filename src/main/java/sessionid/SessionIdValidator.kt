package sessionid

/**
 * The validator of handed-over session ids that the screen component provides.
 */
class SessionIdValidator

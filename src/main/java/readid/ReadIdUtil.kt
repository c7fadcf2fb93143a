package readid

/**
 * The app-wide handle on the document reader that the reader screens' holders share (one per
 * component).
 */
class ReadIdUtil

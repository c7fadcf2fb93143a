package app.resultpage

/**
 * The chip scanner of the session: the screens that read a document's chip reach it through the
 * component.
 */
interface AlroLioScanner

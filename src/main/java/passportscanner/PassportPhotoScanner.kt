package passportscanner

/**
 * The scanner of the passport's photo page that the passport scan screens share; the NFC flow
 * coordinator of the screen component implements it.
 */
interface PassportPhotoScanner

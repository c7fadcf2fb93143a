package app.support

fun validateFirstCharDigit(value: String) {
    // An empty value throws ArrayIndexOutOfBoundsException here.
    value.toCharArray()[0].isDigit()
}

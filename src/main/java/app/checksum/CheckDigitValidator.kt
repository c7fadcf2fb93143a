package app.checksum

/**
 * Class responsible for validating the check digit.
 */
class CheckDigitValidator(
    private val checkDigit: Int,
) {
    /**
     * Function responsible for validating a check digit.
     *
     * @param [qrCode] [String] representation of a QR Code.
     * @return [Boolean] signalling if the value is valid or not.
     */
    fun validate(qrCode: String): Boolean =
        when (checkDigit) {
            // Type 0 verifies the weighted check digit, every other type accepts any value.
            0 -> isAAMVACheckDigitValid(qrCode)

            else -> true
        }

    /**
     * Function responsible for validating the check digit on the [qrCode].
     *
     * @param [qrCode] [String] representation of a QR Code.
     * @return [Boolean] signalling if check digit value is valid or not.
     */
    private fun isAAMVACheckDigitValid(qrCode: String): Boolean =
        when (qrCode.toCharArray().size) {
            // Only a nine-character code is checked, which also keeps the index within the nine
            // weights below.
            9 -> {
                var accumulator = 0
                qrCode.toCharArray().forEachIndexed { index, char ->
                    if (!Character.isDigit(char)) {
                        return false
                    }
                    // The first eight digits are weighted 9 down to 2 and the last is subtracted,
                    // e.g. 123456782 gives 156 - 2 = 154.
                    accumulator += Character.getNumericValue(char) * CHECK_DIGIT_VALIDATION_INTS[index]
                }
                // 154 is 14 × 11, so that code passes; any other final digit fails.
                accumulator.mod(11) == 0
            }

            else -> false
        }

    private companion object {
        private val CHECK_DIGIT_VALIDATION_INTS: IntArray =
            intArrayOf(
                9,
                8,
                7,
                6,
                5,
                4,
                3,
                2,
                -1,
            )
    }
}

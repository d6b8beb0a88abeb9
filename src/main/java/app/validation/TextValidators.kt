/*
 * Builds predicates used as validators. regexValidator requires a full match and trims the input
 * by default.
 */
package app.validation

object TextValidators {
    fun regexValidator(regex: Regex, trim: Boolean = true): (CharSequence) -> Boolean = { text ->
        regex.matches(if (trim) text.trim() else text)
    }

    fun minLengthValidator(minLength: Int): (CharSequence) -> Boolean = { text ->
        text.length >= minLength
    }

    /**
     * Whitespace-only input fails.
     */
    fun required(input: CharSequence): Boolean = input.isNotBlank()

}

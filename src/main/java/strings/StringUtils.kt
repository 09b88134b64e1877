package strings

/** Kotlin's isNullOrBlank for Java (the stdlib's is inline only). */
object StringUtils {
    @JvmStatic
    fun isNullOrBlank(text: CharSequence?) = text.isNullOrBlank()
}

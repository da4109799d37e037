// Stand-in for Expo's module runtime: the coded exceptions that reach JS as rejections.
package expo.modules.kotlin.exception

open class CodedException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    open val code: String
        get() = "ERR_" + javaClass.simpleName.removeSuffix("Exception").uppercase()
}

object Exceptions {
    class ReactContextLost : CodedException("The React context has been lost")
    class MissingActivity : CodedException("The current activity is no longer available")
}

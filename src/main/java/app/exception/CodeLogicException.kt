/*
 * Runtime exception for internal logic errors, with an optional default message.
 */
package app.exception

class CodeLogicException : RuntimeException {
    constructor() : super("There is a problem with your code logic if you see this exception")

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}

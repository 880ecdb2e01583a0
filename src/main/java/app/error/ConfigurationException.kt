/*
 * Exception built either from a message or from an IllegalAccessException cause.
 */
package app.error

class ConfigurationException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: IllegalAccessException) : super(cause)
}

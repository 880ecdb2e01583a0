package app.dialog

/**
 * The base of the app's dialogs under its other name: a full-screen dialog with a coroutine scope.
 */
typealias BaseDialog = PermissionDialog

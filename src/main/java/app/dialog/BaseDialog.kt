package app.dialog

/**
 * The base of the app's dialogs under its other names: a full-screen dialog with a coroutine scope.
 */
typealias BaseDialog = PermissionDialog

typealias BaseDialog2 = PermissionDialog

package app.dialog

import androidx.annotation.DrawableRes

/**
 * One permission that the consent dialogs explain: its icon, its name and what it is used for.
 */
class PermissionItem(@DrawableRes val iconRes: Int, val title: String, val content: String)

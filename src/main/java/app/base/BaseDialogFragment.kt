/*
 * A common parent for dialog fragments; it adds no behaviour to DialogFragment.
 */
package app.base

import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment()

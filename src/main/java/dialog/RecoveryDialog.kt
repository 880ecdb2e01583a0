/*
 * A settings dialog with one radio group. On opening it checks the choice stored in the user
 * preferences, and the confirm button writes the checked choice's position back and closes the
 * dialog. A tap outside the card closes it without saving.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import app.browser.ui.SoundClickListener
import app.dialog.BaseDialog
import app.dialog.IeTagDialog
import app.util.ViewUtils
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib

/**
 * Picks what the home page does at start with the windows left open last time, stored in
 * user().isIEViewOff, which MiaSearchEntranceActivity reads: 0 nothing, 1 asks (OffIeDialog),
 * 2 reopens the last window. The n-th choice of the group stands for the value n.
 */
class RecoveryDialog : BaseDialog(), SoundClickListener {
    /**
     * Set in onViewCreated and read again when the confirm button is clicked.
     */
    private lateinit var recoveryGroup: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored value is used as a child index. A value with no child at that index, or a
        // child that is not a RadioButton, leaves nothing checked.
        recoveryGroup = view.findViewById(R.id.recovery_group)
        (recoveryGroup.getChildAt(MiaLib.preference().user().isIEViewOff) as? RadioButton)?.isChecked = true
        view.findViewById<View>(R.id.recovery_btn).setOnClickListener(this)
        // As in the other settings dialogs, a tap on the card stays there and one beside it closes.
        ViewUtils.bindClick(view.findViewById(R.id.layout_all), IeTagDialog.EmptyClickListener())
        // The root view's listener closes the dialog without writing anything, so only the confirm
        // button saves.
        ViewUtils.bindClick(view, object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }

    /**
     * Only the confirm button saves. Any other view routed here does nothing.
     */
    override fun doClick(v: View) {
        if (v.id == R.id.recovery_btn) {
            // The position in the group is what gets stored: the third button stores 2. With
            // nothing checked the id is -1, findViewById gives null, and indexOfChild stores -1.
            MiaLib.preference().user().isIEViewOff =
                recoveryGroup.indexOfChild(recoveryGroup.findViewById(recoveryGroup.checkedRadioButtonId))
            dismiss()
        }
    }
}

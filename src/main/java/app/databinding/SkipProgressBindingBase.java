/*
 * Holds the skip-progress edit field and button as final fields, assigned once by
 * SkipProgressBinding's constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SkipProgressBindingBase extends ViewDataBinding {
    @NonNull
    public final EditText progressEdit;
    @NonNull
    public final Button skipButton;
    public static final int rootIndex = 0;

    /**
     * The button comes before the edit field, in line with the casts in SkipProgressBinding.
     */
    public SkipProgressBindingBase(Object bindingComponent, View root, int localFieldCount, Button skipButton, EditText progressEdit) {
        super(bindingComponent, root, localFieldCount);
        this.skipButton = skipButton;
        this.progressEdit = progressEdit;
    }
}

/*
 * Binds the skip-progress layout: an EditText and a Button are found by id and passed to
 * SkipProgressBindingBase. One pending bit is kept, set by the constructor and invalidateAll and
 * cleared by executeBindings under the lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmevik.browser.R;

public class SkipProgressBinding extends SkipProgressBindingBase {
    /**
     * Replaced by 0x1 in the constructor body after this initializer runs.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Two ids in slots 1 and 2, plus the root in slot 0, give the array size of 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.fragment_skip_progress_edit, 1);
        viewIdMap.put(R.id.fragment_skip_progress_button, 2);
    }

    public SkipProgressBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 3, null, viewIdMap));
    }

    private SkipProgressBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
        // The button in slot 2 is passed before the edit field in slot 1, following the base
        // constructor's parameter order.
        super(dataComponent, root, 0,
                (Button)bindings[2],
                (EditText)bindings[1]);
        ((LinearLayout)bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports every variableId as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId ) {
        return false;
    }


}

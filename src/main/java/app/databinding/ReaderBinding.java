/*
 * Binds the reader screen: the reader view, the menu card and its buttons and text views are
 * gathered through viewIdMap and given to ReaderBindingBase. The binding tracks a pending rebind
 * with bit 0x2, set in the constructor and invalidateAll and cleared in executeBindings.
 * setVariable recognises only variable id 2, which it casts to PrintConfig.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import app.reader.pagination.PrintConfig;

import com.valmevik.browser.R;
import com.valmevik.browser.reader.reader.ReaderView;

public class ReaderBinding extends ReaderBindingBase {
    /**
     * The constructor body sets this to 0x2 after the initializer runs.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Eleven ids take slots 1 to 11 and the root takes slot 0, matching the 12 passed to
        // mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.fragment_reader_view, 1);
        viewIdMap.put(R.id.fragment_reader_menu, 2);
        viewIdMap.put(R.id.fragment_reader_chapter_text, 3);
        viewIdMap.put(R.id.fragment_reader_chapter_button, 4);
        viewIdMap.put(R.id.fragment_reader_text_size, 5);
        viewIdMap.put(R.id.fragment_reader_text_size_decrease, 6);
        viewIdMap.put(R.id.fragment_reader_text_size_increase, 7);
        viewIdMap.put(R.id.fragment_reader_progress_text, 8);
        viewIdMap.put(R.id.fragment_reader_progress_button, 9);
        viewIdMap.put(R.id.fragment_reader_encode_text, 10);
        viewIdMap.put(R.id.fragment_reader_encode_button, 11);
    }

    public ReaderBinding(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 12, null, viewIdMap));
    }

    private ReaderBinding(DataBindingComponent dataComponent, View root, Object[] bindings) {
        // Arguments go in the order ReaderBindingBase declares its parameters, so the slots appear
        // out of sequence (4, 3, 11, 10, 2, ...).
        super(dataComponent, root, 0,
                (Button)bindings[4],
                (TextView)bindings[3],
                (Button)bindings[11],
                (TextView)bindings[10],
                (CardView)bindings[2],
                (Button)bindings[9],
                (TextView)bindings[8],
                (TextView)bindings[5],
                (Button)bindings[6],
                (Button)bindings[7],
                (ReaderView)bindings[1]);
        ((RelativeLayout)bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            // Any non-zero value makes hasPendingBindings true until executeBindings runs.
            this.dirtyFlags = 0x2L;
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
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // A value that is not a PrintConfig makes the cast throw ClassCastException; ids other
        // than 2 return false.
        if (2 == variableId) {
            PrintConfig printConfig = (PrintConfig)variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId ) {
        return false;
    }

}

/*
 * Holds the book list views that callers use directly; the subclass constructor assigns them once.
 * Also offers inflate, which builds the binding from the fragment_book_list layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.browser.R;

public abstract class BookListBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView editButton;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView scanButton;
    /**
     * The root view sits at index 0 of the bindings array that the subclass builds.
     */
    public static final int rootIndex = 0;

    public BookListBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView backButton, ImageView editButton, TextView emptyView, RecyclerView recyclerView, ImageView searchButton, Toolbar toolbar, ImageView scanButton) {
        // localFieldCount arrives as 0 from BookListBinding, so no observable fields are tracked
        // for this layout.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.editButton = editButton;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.scanButton = scanButton;
    }

    @NonNull
    public static BookListBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates the layout into root, attaching it only when attachToRoot is true, and returns
        // the binding the data binding library creates for it. The null argument selects the
        // default binding component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_book_list, root, attachToRoot, null);
    }
}

/*
 * Exposes the scanner screen's views that callers use as final fields, assigned once in the
 * constructor. Also offers inflate, which builds the binding from the fragment_scanner layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.browser.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ScannerBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView addBookButton;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final TextView noPermissionMsg;
    @NonNull
    public final ImageView readerScanFileButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView scanListBackButton;
    @NonNull
    public final TextView scannerCursor;
    @NonNull
    public final Toolbar toolbar;
    /**
     * The root view's index in the bindings array.
     */
    public static final int rootIndex = 0;

    /**
     * The order must match ScannerBinding's casts.
     */
    public ScannerBindingBase(Object bindingComponent, View root, int localFieldCount, TextView scannerCursor, FloatingActionButton fab, TextView noPermissionMsg, RecyclerView recyclerView, Toolbar toolbar, LottieAnimationView lottMia, ImageView readerScanFileButton, ImageView addBookButton, ImageView scanListBackButton, ImageView scanListSearchButton, RelativeLayout topLayout) {
        // localFieldCount is 0 from ScannerBinding, so no observable fields are tracked.
        super(bindingComponent, root, localFieldCount);
        this.scannerCursor = scannerCursor;
        this.fab = fab;
        this.noPermissionMsg = noPermissionMsg;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.readerScanFileButton = readerScanFileButton;
        this.addBookButton = addBookButton;
        this.scanListBackButton = scanListBackButton;
    }

    @NonNull
    public static ScannerBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_scanner into root, attaching only when attachToRoot is true, and
        // returns the binding the data binding library creates for it. The null argument selects
        // the default binding component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_scanner, root, attachToRoot, null);
    }
}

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

/**
 * Holds the scanner screen's views. The LottieAnimationView, the fourth ImageView and the top
 * RelativeLayout are accepted, but no field keeps them.
 */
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
    public static final int rootIndex = 0;

    /**
     * The order must match ScannerBinding's casts. imageView becomes the scan-file button,
     * imageView2 the add-book button and imageView3 the back button.
     */
    public ScannerBindingBase(Object object, View view, int i2, TextView textView, FloatingActionButton floatingActionButton, TextView textView2, RecyclerView recyclerView, Toolbar toolbar, LottieAnimationView lottieAnimationView, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, RelativeLayout relativeLayout) {
        super(object, view, i2);
        this.scannerCursor = textView;
        this.fab = floatingActionButton;
        this.noPermissionMsg = textView2;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.readerScanFileButton = imageView;
        this.addBookButton = imageView2;
        this.scanListBackButton = imageView3;
    }

    @NonNull
    public static ScannerBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_scanner, root, attachToRoot, null);
    }
}

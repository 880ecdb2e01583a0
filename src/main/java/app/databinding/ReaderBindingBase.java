package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.valmevik.browser.reader.reader.ReaderView;

/**
 * Holds the reader screen's views: the ReaderView plus a menu card with chapter, text size,
 * progress and encoding controls. Unlike the other bases, it declares no rootIndex.
 */
public abstract class ReaderBindingBase extends ViewDataBinding {
    @NonNull
    public final Button chapterButton;
    @NonNull
    public final TextView chapterText;
    @NonNull
    public final Button decreaseButton;
    @NonNull
    public final Button encodeButton;
    @NonNull
    public final TextView encodeText;
    @NonNull
    public final Button increaseButton;
    @NonNull
    public final Button progressButton;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final ReaderView readerView;
    @NonNull
    public final CardView readerMenu;
    @NonNull
    public final TextView textSize;

    /**
     * The parameter order matches ReaderBinding's casts. Every argument is stored and none is
     * dropped.
     */
    public ReaderBindingBase(Object object, View view, int i2, Button button, TextView textView, Button button2, TextView textView2, CardView cardView, Button button3, TextView textView3, TextView textView4, Button button4, Button button5, ReaderView readerView) {
        super(object, view, i2);
        this.chapterButton = button;
        this.chapterText = textView;
        this.encodeButton = button2;
        this.encodeText = textView2;
        this.readerMenu = cardView;
        this.progressButton = button3;
        this.progressText = textView3;
        this.textSize = textView4;
        this.decreaseButton = button4;
        this.increaseButton = button5;
        this.readerView = readerView;
    }
}

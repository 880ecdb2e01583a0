/*
 * Holds the reader screen's views as final fields that the reading screen's code reaches directly,
 * assigned once from ReaderBinding's constructor. The constructor takes the views by position, so
 * its parameter order must match ReaderBinding's casts.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.valmevik.browser.reader.reader.ReaderView;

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

    public ReaderBindingBase(Object bindingComponent, View root, int localFieldCount, Button chapterButton, TextView chapterText, Button encodeButton, TextView encodeText, CardView readerMenu, Button progressButton, TextView progressText, TextView textSize, Button decreaseButton, Button increaseButton, ReaderView readerView) {
        // localFieldCount is 0 from ReaderBinding, so no observable fields are registered.
        super(bindingComponent, root, localFieldCount);
        // Assignment order does not matter here; each field depends only on its own argument.
        this.chapterButton = chapterButton;
        this.chapterText = chapterText;
        this.encodeButton = encodeButton;
        this.encodeText = encodeText;
        this.readerMenu = readerMenu;
        this.progressButton = progressButton;
        this.progressText = progressText;
        this.textSize = textSize;
        this.decreaseButton = decreaseButton;
        this.increaseButton = increaseButton;
        this.readerView = readerView;
    }
}

/*
 * Maps each known layout id to its binding class, building the binding over a root view that is
 * already inflated; any other layout gets null. Each id appears once in the chain, so the order of
 * the checks does not change the result. Layouts with several root views, lookups by tag and
 * binding-id names get no answer: those methods return null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.valmevik.browser.R;

import app.databinding.ChapterIndexBinding;
import app.databinding.ChapterListBinding;
import app.databinding.ItemBookBinding2;
import app.databinding.ItemChapterListBinding;
import app.databinding.ItemScannerBinding;
import app.databinding.ReaderBinding;
import app.databinding.ScannerBinding;
import app.databinding.BookListBinding;
import app.databinding.SkipProgressBinding;

/**
 * The layout-to-binding table that DataBindingUtil loads by this name; the data-binding compiler
 * would generate it. Written by hand for the hand-written bindings under app/databinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout that gains a hand-written binding needs its own line here, or this method
        // returns null for it.
        if (layoutId == R.layout.fragment_book_list) return new BookListBinding(component, view);
        if (layoutId == R.layout.fragment_scanner) return new ScannerBinding(component, view);
        if (layoutId == R.layout.fragment_reader) return new ReaderBinding(component, view);
        if (layoutId == R.layout.fragment_chapter_list) return new ChapterListBinding(component, view);
        if (layoutId == R.layout.fragment_chapter_indexing) return new ChapterIndexBinding(component, view);
        if (layoutId == R.layout.fragment_skip_progress) return new SkipProgressBinding(component, view);
        if (layoutId == R.layout.item_book) return new ItemBookBinding2(component, view);
        if (layoutId == R.layout.item_chapter) return new ItemChapterListBinding(component, view);
        if (layoutId == R.layout.item_scanner) return new ItemScannerBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means that no layout id is known for any tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

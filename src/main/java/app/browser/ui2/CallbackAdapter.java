package app.browser.ui2;

import android.widget.ImageView;

import app.lottie.ChangeNotifier;

import com.google.android.material.tabs.TabLayout;
import com.valmevik.browser.R;
import com.valmevik.browser.activity.FeedBackTwoActivity;
import com.valmevik.browser.activity.QuickEditActivity;

/**
 * Each callback casts owner to its own type: onChange needs FeedBackTwoActivity, a needs
 * QuickEditActivity and create needs ta.r_2. A mismatched owner throws ClassCastException.
 */
public final class CallbackAdapter implements ChangeNotifier.HistoryChangeListener, com.google.android.material.tabs.c_2.b_2, ta.r_2.b_2 {
    public final Object owner;
    public CallbackAdapter(QuickEditActivity activity) {
        this.owner = activity;
    }
    public CallbackAdapter(FeedBackTwoActivity activity) {
        this.owner = activity;
    }
    public CallbackAdapter(ta.r_2 activity) {
        this.owner = activity;
    }
    @Override public void onChange() {
        FeedBackTwoActivity this$0 = (FeedBackTwoActivity) this.owner;
        int kt_UNSET_VALUE = FeedBackTwoActivity.UNSET_VALUE;
        v7.j_2.e(this$0, "this$0");
        this$0.onCanvasChanged();
        ImageView backIv = this$0.canvasBackIv;
        v7.j_2.c(backIv);
        r4.n_2 canvasView = this$0.canvasView;
        v7.j_2.c(canvasView);
        // The _un drawable is shown while the canvas holds no items, and the normal one otherwise.
        backIv.setImageResource(canvasView.getItemCount() == 0 ? R.drawable.ic_canvas_back_un : R.drawable.ic_canvas_back);
    }
    @Override public void a(TabLayout.g_2 p0, int i) {
        QuickEditActivity this$0 = (QuickEditActivity) this.owner;
        v7.j_2.e(this$0, "this$0");
        // i must be within tabTitles, or this throws ArrayIndexOutOfBoundsException.
        p0.a(this$0.tabTitles[i]);
    }
    @Override public ta.r_2 create(ta.e_2 p0) {
        return ta.r_2.a((ta.r_2) this.owner, p0);
    }
}

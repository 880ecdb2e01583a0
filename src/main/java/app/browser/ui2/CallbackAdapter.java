/*
 * Maps three unrelated callback interfaces onto one object, and the owner it holds decides which
 * callback can be used. The history-change hook refreshes the feedback screen's submit state and
 * its undo icon. The tab strategy labels tabs with the quick-edit activity's titles. The OkHttp
 * factory hands back the wrapped listener.
 */
package app.browser.ui2;

import android.widget.ImageView;

import app.lottie.ChangeNotifier;

import com.google.android.material.tabs.TabLayout;
import com.valmevik.browser.R;
import com.valmevik.browser.activity.FeedBackTwoActivity;
import com.valmevik.browser.activity.QuickEditActivity;

/**
 * Each callback casts owner to its own type: onChange needs FeedBackTwoActivity, onConfigureTab
 * needs QuickEditActivity and create needs an EventListener. A mismatched owner throws ClassCastException.
 */
public final class CallbackAdapter implements ChangeNotifier.HistoryChangeListener, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, okhttp3.EventListener.Factory {
    /**
     * Holds whatever the constructor received; there is no kind field, so callers must invoke only
     * the callback that matches it.
     */
    public final Object owner;
    public CallbackAdapter(QuickEditActivity activity) {
        this.owner = activity;
    }
    public CallbackAdapter(FeedBackTwoActivity activity) {
        this.owner = activity;
    }
    public CallbackAdapter(okhttp3.EventListener listener) {
        this.owner = listener;
    }
    @Override public void onChange() {
        FeedBackTwoActivity activity = (FeedBackTwoActivity) this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.refreshSubmitState();
        ImageView backIv = activity.canvasBackView;
        kotlin.jvm.internal.Intrinsics.checkNotNull(backIv);
        canvas.CanvasView canvasView = activity.canvasView;
        kotlin.jvm.internal.Intrinsics.checkNotNull(canvasView);
        // The undo icon shows its disabled drawable when the canvas holds zero items and the
        // active one otherwise. For example, undoing the last stroke switches it to
        // ic_canvas_back_un.
        backIv.setImageResource(canvasView.getItemCount() == 0 ? R.drawable.ic_canvas_back_un : R.drawable.ic_canvas_back);
    }
    @Override public void onConfigureTab(TabLayout.Tab tab, int i) {
        QuickEditActivity activity = (QuickEditActivity) this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Position i indexes the title array directly, so the array needs at least as many entries
        // as there are tabs.
        tab.setText(activity.getTabTitles()[i]);
    }
    @Override public okhttp3.EventListener create(okhttp3.Call call) {
        // Returns the same listener for every call, so all calls share one listener instance.
        return (okhttp3.EventListener) this.owner;
    }
}

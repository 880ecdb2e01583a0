/*
 * Runs one of three deferred UI actions, chosen by kind, which the constructor fixes from the
 * owner's type so the cast in run matches. Kind 0 leaves bookmark select mode: it clears the
 * activity's flag, tells the adapter, swaps the edit controls for the start controls and redraws
 * the list. Kind 1 shows the empty-history layout and turns off load-more on the refresh layout.
 * Kind 2 asks the time capsule view to start listening. A layout field that is still null throws
 * an uninitialized-property exception instead of being skipped.
 */
package app.browser.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.browser.activity.BookmarkTwoActivity;
import com.valmevik.browser.activity.HistoryActivity;
import com.valmevik.browser.view.MiaTimeCapsuleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * One Runnable for three owners. kind matches the constructor used: 0 bookmarks, 1 history, 2
 * MiaTimeCapsuleView.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run and is fixed by whichever constructor was used, so only 0, 1 or 2
     * can occur.
     */
    public final int kind;
    /**
     * Typed as Object so one field can hold all three owner types; run casts it back according to
     * kind.
     */
    public final Object owner;
    public ActionRunnable(BookmarkTwoActivity owner) { kind = 0; this.owner = owner; }
    public ActionRunnable(HistoryActivity owner) { kind = 1; this.owner = owner; }
    public ActionRunnable(MiaTimeCapsuleView owner) { kind = 2; this.owner = owner; }
    @Override public final void run() {
        switch (kind) {
            case 0: {
                BookmarkTwoActivity ctx = (BookmarkTwoActivity) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    // The flag is cleared before updateEditMode reads it, so the adapter receives
                    // false here.
                    ctx.isSelectMode = false;
                    BookmarkTwoActivity.BookmarkAdapter adapter = ctx.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(adapter);
                    adapter.updateEditMode(ctx.isSelectMode);
                    LinearLayout linearLayout = ctx.editStateLayout;
                    if (linearLayout == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("llEditState");
                        throw null;
                    }
                    // The edit controls and the select-all text are hidden, and the start
                    // controls are shown.
                    linearLayout.setVisibility(View.GONE);
                    LinearLayout linearLayout2 = ctx.startStateLayout;
                    if (linearLayout2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("llStartState");
                        throw null;
                    }
                    linearLayout2.setVisibility(View.VISIBLE);
                    TextView textView = ctx.allCheckText;
                    if (textView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bookmark_all_check");
                        throw null;
                    }
                    textView.setVisibility(View.GONE);
                    com.aigestudio.log.Log.Companion.with("=============delete=======================").e();
                    // notifyDataSetChanged rebinds every row, so rows drawn while in edit mode are
                    // redrawn for the new mode.
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter2 = ctx.adapter;
                    if (adapter2 == null) return;
                    adapter2.notifyDataSetChanged();
                    return;
                }
            }
            case 1: {
                HistoryActivity ctx = (HistoryActivity) owner;
                {
                    // Shows the empty-history layout, and turning off load-more stops the refresh
                    // layout from offering further pages.
                    ViewGroup noHistoryLayout = ctx.llNoHistory;
                    if (noHistoryLayout == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("llNoHistory");
                        throw null;
                    }
                    noHistoryLayout.setVisibility(View.VISIBLE);
                    SmartRefreshLayout refreshLayout = ctx.refresh_vc_layout;
                    if (refreshLayout == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("refresh_vc_layout");
                        throw null;
                    }
                    refreshLayout.setEnableLoadMore(false);
                    return;
                }
            }
            case 2: {
                MiaTimeCapsuleView ctx = (MiaTimeCapsuleView) owner;
                {
                    // The whole action is delegated to the view; this runnable keeps no state of
                    // its own.
                    ctx.startListening();
                    return;
                }
            }
        }
    }
}

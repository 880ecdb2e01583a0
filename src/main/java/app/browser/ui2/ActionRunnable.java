package app.browser.ui2;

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
 * One Runnable for four owners. kind matches the constructor used: 0 bookmarks, 1 history, 2
 * MiaTimeCapsuleView, 3 wa.f_2.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public ActionRunnable(BookmarkTwoActivity owner) { kind = 0; this.owner = owner; }
    public ActionRunnable(HistoryActivity owner) { kind = 1; this.owner = owner; }
    public ActionRunnable(MiaTimeCapsuleView owner) { kind = 2; this.owner = owner; }
    public ActionRunnable(wa.f_2 owner) { kind = 3; this.owner = owner; }
    @Override public final void run() {
        switch (kind) {
            case 0: {
                BookmarkTwoActivity ctx = (BookmarkTwoActivity) owner;
                {
                    BookmarkTwoActivity activity = BookmarkTwoActivity.currentActivity;
                    v7.j_2.e(ctx, "this$0");
                    // The flag is cleared before setEditMode so the adapter receives false.
                    ctx.isSelectMode = false;
                    BookmarkTwoActivity.BookmarkAdapter adapter = ctx.adapter;
                    v7.j_2.c(adapter);
                    adapter.setEditMode(ctx.isSelectMode);
                    LinearLayout linearLayout = ctx.editStateLayout;
                    if (linearLayout == null) {
                        v7.j_2.l("llEditState");
                        throw null;
                    }
                    // 8 is View.GONE and 0 is View.VISIBLE. The edit controls and the select-all
                    // text are hidden, and the start controls are shown.
                    linearLayout.setVisibility(8);
                    LinearLayout linearLayout2 = ctx.startStateLayout;
                    if (linearLayout2 == null) {
                        v7.j_2.l("llStartState");
                        throw null;
                    }
                    linearLayout2.setVisibility(0);
                    TextView textView = ctx.allCheckText;
                    if (textView == null) {
                        v7.j_2.l("bookmark_all_check");
                        throw null;
                    }
                    textView.setVisibility(8);
                    com.aigestudio.log.Log.Companion.with("=============delete=======================").e();
                    androidx.recyclerview.widget.RecyclerView.Adapter adapter2 = ctx.adapter;
                    if (adapter2 == null) return;
                    adapter2.notifyDataSetChanged();
                    return;
                }
            }
            case 1: {
                HistoryActivity ctx = (HistoryActivity) owner;
                {
                    ViewGroup kt_v = ctx.noHistoryLayout;
                    if (kt_v == null) {
                        v7.j_2.l("llNoHistory");
                        throw null;
                    }
                    // 0 is View.VISIBLE, so the empty-history layout is shown.
                    kt_v.setVisibility(0);
                    SmartRefreshLayout this_refreshLayout = ctx.refreshLayout;
                    if (this_refreshLayout == null) {
                        v7.j_2.l("refresh_vc_layout");
                        throw null;
                    }
                    this_refreshLayout.p(false);
                    return;
                }
            }
            case 2: {
                MiaTimeCapsuleView ctx = (MiaTimeCapsuleView) owner;
                {
                    ctx.startListening();
                    return;
                }
            }
            default: {
                wa.f_2 ctx = (wa.f_2) owner;
                {
                    Executor executor = wa.f_2.g;
                    Objects.requireNonNull(ctx);
                    // removes the longest idle entry, or waits until the next one may be removed
                    while (true) {
                        // now is read once per pass, so every entry in a scan is compared with the
                        // same instant.
                        long now = System.nanoTime();
                        long delay;
                        computeDelay: {
                            wa.e_2 task;
                            synchronized (ctx) {
                                long maxOverdue = Long.MIN_VALUE;
                                task = null;
                                int readyCount = 0;
                                int pendingCount = 0;
                                // Entries with a positive b(t, now) are only counted. The rest
                                // compete on now - t.q, and the largest value wins. The whole scan
                                // holds ctx's lock.
                                for (wa.e_2 t : ctx.d_4) {
                                    if (ctx.b(t, now) > 0) {
                                        pendingCount++;
                                    } else {
                                        readyCount++;
                                        long overdue = now - t.q;
                                        if (overdue > maxOverdue) {
                                            maxOverdue = overdue;
                                            task = t;
                                        }
                                    }
                                }
                                delay = ctx.b;
                                // Nothing is removed while the largest overdue value is below
                                // ctx.b and ready entries do not exceed ctx.a. In that case, if
                                // some entries are ready it waits ctx.b - maxOverdue; if only
                                // pending entries exist it waits the full ctx.b; if there are none
                                // it clears f and stops with -1. Example: b = 5,000,000,000 and
                                // maxOverdue = 2,000,000,000 give a wait of 3,000,000,000 ns.
                                if (maxOverdue < delay && readyCount <= ctx.a) {
                                    if (readyCount > 0) {
                                        delay -= maxOverdue;
                                    } else if (pendingCount <= 0) {
                                        ctx.f = false;
                                        delay = -1;
                                    }
                                    break computeDelay;
                                }
                                // The entry is removed under the lock, but ua.e_2.f runs after the
                                // lock is released.
                                ctx.d_4.remove(task);
                            }
                            ua.e_2.f(task.e);
                            // A zero delay makes the loop rescan at once instead of waiting.
                            delay = 0;
                        }
                        if (delay != -1) {
                            if (delay <= 0) continue;
                            // Object.wait needs milliseconds plus a nanosecond remainder in
                            // 0–999999. For example, 3,000,500,000 ns splits into 3000 ms and
                            // 500,000 ns.
                            long ms = delay / 1000000;
                            synchronized (ctx) {
                                int nanos = (int) (delay - ms * 1000000);
                                try {
                                    // wait requires the monitor, hence the second synchronized
                                    // block. An interrupt or a notify on ctx ends the wait early,
                                    // and the loop then rescans.
                                    ctx.wait(ms, nanos);
                                } catch (InterruptedException e) {
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }
}

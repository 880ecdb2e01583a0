/*
 * Forwards a tap on a window grid item to the holder's action listener, passing the item view, the
 * bound Window and the holder's adapter position. Kind 0 reports it as a click, and any other kind
 * reports it as a long click, even though both arrive through onClick. If no listener is set, the
 * event is dropped.
 */
package app.browser.ui2;

import android.view.View;

import com.valmevik.browser.activity.WindowGridActivity;
import com.valmevik.lib.database.mia.entity.Window;

public final class WindowClickListener implements View.OnClickListener {
    public final int kind;
    public final WindowGridActivity.WindowGridHost holder;
    public final Window window;
    /**
     * The window is fixed when the listener is made, so a holder bound to a different window needs
     * a new listener to report it.
     */
    public WindowClickListener(WindowGridActivity.WindowGridHost holder, Window window, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.window = window;
    }
    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: {
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(window, "$window");
                    WindowActionListener windowActionListener = holder.actionListener;
                    if (windowActionListener == null) return;
                    View view = holder.itemView;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
                    // getAdapterPosition is read at click time, so it reflects moves made since
                    // binding. It can be RecyclerView.NO_POSITION (-1) while a layout change is
                    // pending.
                    windowActionListener.onWindowClick(view, window, holder.getAdapterPosition());
                }
                return;
            }
            default: {
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(window, "$window");
                    WindowActionListener windowActionListener = holder.actionListener;
                    if (windowActionListener == null) return;
                    View view = holder.itemView;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "itemView");
                    windowActionListener.onWindowLongClick(view, window, holder.getAdapterPosition());
                }
                return;
            }
        }
    }
}

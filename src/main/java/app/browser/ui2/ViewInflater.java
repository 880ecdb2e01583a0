/*
 * Inflates a layout with the parent's context; the caller supplies the labels for the null checks
 * on the parent and on the result.
 */
package app.browser.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    public static View inflate(ViewGroup parent, String paramName, int layoutId, ViewGroup root, boolean attachToRoot, String valueName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, paramName);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // When attachToRoot is true and root is non-null, LayoutInflater returns root rather than
        // the newly inflated view.
        View view = inflater.inflate(layoutId, root, attachToRoot);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, valueName);
        return view;
    }
}

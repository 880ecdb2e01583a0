package app.browser.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    /**
     * Inflates layoutId with the parent's context. paramName and valueName are only labels passed
     * to the checks on parent and on the result.
     */
    public static View inflate2(ViewGroup parent, String paramName, int layoutId, ViewGroup root, boolean attachToRoot, String valueName) {
        v7.j_2.e(parent, paramName);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, root, attachToRoot);
        v7.j_2.d(view, valueName);
        return view;
    }
}

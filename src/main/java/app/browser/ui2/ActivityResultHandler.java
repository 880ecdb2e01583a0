/*
 * Receives the result of a multiple-permission request, a map from permission name to whether it
 * was granted, and splits it into a granted set and a denied set. Kind 0 passes the granted names
 * to BasePermissionActivity.onItemsAdded and the denied names to onItemsRemoved. Kind 1 passes
 * them to PermissionFragment's logGrantedPermissions and logDeniedPermissions. In both branches
 * the granted set is delivered before the denied set, and both calls are made even when a set is
 * empty.
 */
package app.browser.ui2;

import androidx.activity.result.ActivityResultCallback;

import app.browser.ui3.PermissionFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ActivityResultHandler implements ActivityResultCallback<Map<String, Boolean>> {
    /**
     * 0 for an activity owner and 1 for a fragment owner; any value other than 0 takes the
     * fragment branch.
     */
    public final int kind;
    public final Object owner;
    public ActivityResultHandler(BasePermissionActivity owner) { kind = 0; this.owner = owner; }
    public ActivityResultHandler(PermissionFragment owner) { kind = 1; this.owner = owner; }
    @Override public final void onActivityResult(Map<String, Boolean> result) {
        switch (kind) {
            case 0: {
                BasePermissionActivity ctx = (BasePermissionActivity) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    // Logs the whole raw map at error level before it is split.
                    com.aigestudio.log.Log.Companion.with(kotlin.jvm.internal.Intrinsics.stringPlus("result", result)).e();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "result");
                    // LinkedHashMap keeps the order in which the result map returned its entries,
                    // and toSet keeps that order, so the names reach the owner in the same order.
                    Map granted = new LinkedHashMap();
                    for (Map.Entry element : result.entrySet()) {
                        Object value = element.getValue();
                        // A null value fails here with an exception rather than being counted as
                        // denied.
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "it.value");
                        if ((Boolean) value) granted.put(element.getKey(), element.getValue());
                    }
                    Collection destination = new ArrayList(granted.size());
                    for (Map.Entry item : (Set<Map.Entry>) granted.entrySet()) {
                        destination.add((String) item.getKey());
                    }
                    ctx.onItemsAdded(kotlin.collections.CollectionsKt.toSet(destination));
                    // Second pass over the same map for the false entries. With {A=true, B=false}
                    // the owner first gets {A} added and then {B} removed.
                    Map denied = new LinkedHashMap();
                    for (Map.Entry element : result.entrySet()) {
                        // Every value was already checked non-null in the first pass, so the
                        // unboxing here cannot meet a null.
                        if (!(Boolean) element.getValue()) denied.put(element.getKey(), element.getValue());
                    }
                    Collection destination2 = new ArrayList(denied.size());
                    for (Map.Entry item : (Set<Map.Entry>) denied.entrySet()) {
                        destination2.add((String) item.getKey());
                    }
                    ctx.onItemsRemoved(kotlin.collections.CollectionsKt.toSet(destination2));
                    return;
                }
            }
            // Performs the same split as the activity branch, without the log line, and feeds the
            // fragment's two logging methods.
            default: {
                PermissionFragment ctx = (PermissionFragment) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "result");
                    Map granted = new LinkedHashMap();
                    for (Map.Entry element : result.entrySet()) {
                        Object value = element.getValue();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "it.value");
                        if ((Boolean) value) granted.put(element.getKey(), element.getValue());
                    }
                    Collection destination = new ArrayList(granted.size());
                    for (Map.Entry item : (Set<Map.Entry>) granted.entrySet()) {
                        destination.add((String) item.getKey());
                    }
                    ctx.logGrantedPermissions(kotlin.collections.CollectionsKt.toSet(destination));
                    Map denied = new LinkedHashMap();
                    for (Map.Entry element : result.entrySet()) {
                        if (!(Boolean) element.getValue()) denied.put(element.getKey(), element.getValue());
                    }
                    Collection destination2 = new ArrayList(denied.size());
                    for (Map.Entry item : (Set<Map.Entry>) denied.entrySet()) {
                        destination2.add((String) item.getKey());
                    }
                    ctx.logDeniedPermissions(kotlin.collections.CollectionsKt.toSet(destination2));
                    return;
                }
            }
        }
    }
}

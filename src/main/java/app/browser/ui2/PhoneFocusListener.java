/*
 * The counterpart of CodeFocusListener for the other field. For PhoneLoginActivity it records
 * whether the phone field has focus and, when that field gains focus, hides the code field's
 * cancel icon. For QuickFragment, when the field gains focus, it hides the URL clear icon. It then
 * shows the title clear icon only if the name field already has text.
 */
package app.browser.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.browser.ui3.QuickFragment;

import com.valmevik.browser.activity.PhoneLoginActivity;

public final class PhoneFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 for the login activity and 1 for the quick fragment; any non-zero value takes the fragment
     * branch.
     */
    public final int kind;
    public final Object owner;
    public PhoneFocusListener(PhoneLoginActivity owner) { kind = 0; this.owner = owner; }
    public PhoneFocusListener(QuickFragment owner) { kind = 1; this.owner = owner; }
    @Override public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                PhoneLoginActivity ctx = (PhoneLoginActivity) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    com.aigestudio.log.Log.Companion.with(kotlin.jvm.internal.Intrinsics.stringPlus("phoneIsHasFocus=", Boolean.valueOf(hasFocus))).e();
                    // Updated on both gain and loss of focus, unlike the icon change that follows,
                    // which happens only on gain.
                    ctx.phoneFocused = hasFocus;
                    if (hasFocus) {
                        ImageView cancelIcon = ctx.codeCancelIv;
                        if (cancelIcon == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("codeCanceliv");
                            throw null;
                        }
                        cancelIcon.setVisibility(View.GONE);
                    }
                    return;
                }
            }
            default: {
                QuickFragment ctx = (QuickFragment) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    if (hasFocus) {
                        ImageView urlClearIcon = ctx.closeEtUrl;
                        if (urlClearIcon == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtUrl");
                            throw null;
                        }
                        // Hidden unconditionally, before the name is checked.
                        urlClearIcon.setVisibility(View.GONE);
                        EditText nameEdit = ctx.quickName;
                        if (nameEdit == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quickName");
                            throw null;
                        }
                        CharSequence name = nameEdit.getText();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "quickName.text");
                        // An empty name returns early and leaves the title clear icon as it was; a
                        // name of "abc" (length 3) goes on to show it.
                        if (name.length() <= 0) return;
                        ImageView titleClearIcon = ctx.closeEtTitle;
                        if (titleClearIcon == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtTitle");
                            throw null;
                        }
                        titleClearIcon.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
    }
}

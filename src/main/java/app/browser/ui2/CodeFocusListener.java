/*
 * Reacts to focus changes on a text field for two owners. For PhoneLoginActivity it records
 * whether the code field has focus and, when that field gains focus, hides the phone field's
 * cancel icon. For QuickFragment, when the field gains focus, it shows the URL clear icon only if
 * the URL already has text, and it hides the title clear icon. PhoneFocusListener does the
 * matching work for the other field.
 */
package app.browser.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.browser.ui3.QuickFragment;

import com.valmevik.browser.activity.PhoneLoginActivity;

public final class CodeFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 for the login activity and 1 for the quick fragment; any non-zero value takes the fragment
     * branch.
     */
    public final int kind;
    public final Object owner;
    public CodeFocusListener(PhoneLoginActivity owner) { kind = 0; this.owner = owner; }
    public CodeFocusListener(QuickFragment owner) { kind = 1; this.owner = owner; }
    @Override public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                PhoneLoginActivity ctx = (PhoneLoginActivity) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    com.aigestudio.log.Log.Companion.with(kotlin.jvm.internal.Intrinsics.stringPlus("codeIsHasFocus=", Boolean.valueOf(hasFocus))).e();
                    // Stored on both gain and loss of focus, so the activity's flag follows the
                    // field; only gaining focus changes an icon.
                    ctx.codeFocused = hasFocus;
                    if (hasFocus) {
                        ImageView cancelIcon = ctx.phoneCancelIv;
                        if (cancelIcon == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("phoneCanceliv");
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
                    // Losing focus changes nothing in this branch.
                    if (hasFocus) {
                        EditText urlEdit = ctx.quickurl;
                        if (urlEdit == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quickurl");
                            throw null;
                        }
                        CharSequence url = urlEdit.getText();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(url, "quickurl.text");
                        // An empty URL leaves the clear icon as it was, so focusing an empty field
                        // does not reveal it.
                        if (url.length() > 0) {
                            ImageView urlClearIcon = ctx.closeEtUrl;
                            if (urlClearIcon == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtUrl");
                                throw null;
                            }
                            urlClearIcon.setVisibility(View.VISIBLE);
                        }
                        ImageView titleClearIcon = ctx.closeEtTitle;
                        if (titleClearIcon == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtTitle");
                            throw null;
                        }
                        // The title clear icon is hidden whatever the title holds.
                        titleClearIcon.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    }
}

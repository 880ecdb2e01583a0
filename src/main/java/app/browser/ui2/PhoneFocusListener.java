package app.browser.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.browser.ui3.QuickFragment;

import com.valmevik.browser.activity.PhoneLoginActivity;

/**
 * kind 0 serves PhoneLoginActivity and kind 1 QuickFragment. Any other value takes the fragment
 * branch.
 */
public final class PhoneFocusListener implements View.OnFocusChangeListener {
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
                    // phoneFocused follows every change, true or false. codeCancelIv is hidden
                    // only when focus is gained and is never shown again here.
                    ctx.phoneFocused = hasFocus;
                    if (hasFocus) {
                        ImageView kt_v = ctx.codeCancelIv;
                        if (kt_v == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("codeCanceliv");
                            throw null;
                        }
                        kt_v.setVisibility(View.GONE);
                    }
                    return;
                }
            }
            default: {
                QuickFragment ctx = (QuickFragment) owner;
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "this$0");
                    // Losing focus changes nothing. On gaining focus, closeEtUrl is hidden, and
                    // closeEtTitle is shown only when quickNameEt has text. An empty name returns
                    // early and leaves closeEtTitle as it was.
                    if (hasFocus) {
                        ImageView kt_v = ctx.closeEtUrl;
                        if (kt_v == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtUrl");
                            throw null;
                        }
                        kt_v.setVisibility(View.GONE);
                        EditText kt_var = ctx.quickName;
                        if (kt_var == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quickName");
                            throw null;
                        }
                        CharSequence kt_cs = kt_var.getText();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(kt_cs, "quickName.text");
                        if (kt_cs.length() <= 0) return;
                        ImageView kt_v2 = ctx.closeEtTitle;
                        if (kt_v2 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtTitle");
                            throw null;
                        }
                        kt_v2.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
    }
}

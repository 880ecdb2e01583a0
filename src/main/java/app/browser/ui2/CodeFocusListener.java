package app.browser.ui2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.browser.ui3.QuickFragment;

import com.valmevik.browser.activity.PhoneLoginActivity;

/**
 * Same owners and kind values as PhoneFocusListener: 0 is PhoneLoginActivity and 1 is
 * QuickFragment.
 */
public final class CodeFocusListener implements View.OnFocusChangeListener {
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
                    // codeFocused follows every change. phoneCancelIv is hidden only when focus is
                    // gained and is never shown again here.
                    ctx.codeFocused = hasFocus;
                    if (hasFocus) {
                        ImageView kt_v = ctx.phoneCancelIv;
                        if (kt_v == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("phoneCanceliv");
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
                    // This mirrors PhoneFocusListener's fragment branch. closeEtUrl is shown only
                    // when quickUrlEt has text, and closeEtTitle is always hidden. Losing focus
                    // leaves both icons unchanged.
                    if (hasFocus) {
                        EditText kt_var = ctx.quickurl;
                        if (kt_var == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quickurl");
                            throw null;
                        }
                        CharSequence kt_cs = kt_var.getText();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(kt_cs, "quickurl.text");
                        if (kt_cs.length() > 0) {
                            ImageView kt_v = ctx.closeEtUrl;
                            if (kt_v == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtUrl");
                                throw null;
                            }
                            kt_v.setVisibility(View.VISIBLE);
                        }
                        ImageView kt_v2 = ctx.closeEtTitle;
                        if (kt_v2 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("closeEtTitle");
                            throw null;
                        }
                        kt_v2.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    }
}

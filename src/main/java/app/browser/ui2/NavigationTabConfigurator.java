package app.browser.ui2;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valmevik.browser.R;
import com.valmevik.browser.activity.NavigationActivity;
import com.valmevik.lib.http.mia.entity.response.NavigationCategory;

import java.util.List;

/**
 * Gives each tab a custom view: one image inside a RelativeLayout, with its own endless vertical
 * bobbing animation.
 */
public final class NavigationTabConfigurator implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    public final NavigationActivity activity;
    public final List data;
    public NavigationTabConfigurator(NavigationActivity activity, List data) {
        this.activity = activity;
        this.data = data;
    }
    /**
     * i indexes data, so data must hold at least one entry per tab.
     */
    @Override public final void onConfigureTab(TabLayout.Tab p0, int i) {
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "$data");
            RelativeLayout kt_container = new RelativeLayout(activity);
            kt_container.setLayoutParams(new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.nav_touch_width), RelativeLayout.LayoutParams.MATCH_PARENT));
            AppCompatImageView kt_image = new AppCompatImageView(activity);
            // A category with id 0 always gets the fixed local drawable, whichever tab is
            // selected.
            if (((NavigationCategory) data.get(i)).getId() == 0) {
                kt_image.setImageResource(R.drawable.navig_zuijin);
            } else {
                ViewPager2 pager = activity.pager;
                if (pager == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pager");
                    throw null;
                }
                // The tab at the pager's current item loads getIcon, and every other tab loads
                // getClick_icon.
                if (i == pager.getCurrentItem()) {
                    com.bumptech.glide.Glide.with(activity).load(((NavigationCategory) data.get(i)).getIcon()).placeholder(R.drawable.ic_nav_def2).into(kt_image);
                } else {
                    com.bumptech.glide.Glide.with(activity).load(((NavigationCategory) data.get(i)).getClick_icon()).placeholder(R.drawable.ic_nav_def2).into(kt_image);
                }
            }
            RelativeLayout.LayoutParams kt_lp = new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.nav_touch_width1), RelativeLayout.LayoutParams.WRAP_CONTENT);
            kt_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            kt_image.setLayoutParams(kt_lp);
            kt_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int kt_padding_b = activity.getResources().getDimensionPixelSize(R.dimen.nav_t_padding_b);
            int kt_padding_s = activity.getResources().getDimensionPixelSize(R.dimen.nav_t_padding_s);
            // Even indexes get nav_t_padding_s on top and odd ones nav_t_padding_b, which staggers
            // neighbouring icons.
            kt_image.setPadding(0, i % 2 == 0 ? kt_padding_s : kt_padding_b, 0, 0);
            boolean kt_selected = false;
            ViewPager2 vpv = activity.pager;
            if (vpv == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pager");
                throw null;
            }
            if (i == vpv.getCurrentItem()) kt_selected = true;
            activity.updateTabIcon(kt_image, kt_selected, i);
            kt_container.addView(kt_image);
            p0.setCustomView(kt_container);
            // The image moves to -24 px and back to where it started. The duration is random in
            // [2000, 3000) ms per tab, so tabs drift out of phase. The infinite repeat count means it
            // repeats until stopped: it stops when the image leaves the window (the tabs are
            // rebuilt or the screen closes) and starts again if the image comes back.
            ObjectAnimator kt_animator = ObjectAnimator.ofFloat(kt_image, "translationY", new float[]{kt_image.getTranslationY(), -24.0f, kt_image.getTranslationY()});
            kt_animator.setDuration((long) ((Math.random() * 1000.0f) + 2000));
            kt_animator.setRepeatCount(ObjectAnimator.INFINITE);
            kt_animator.start();
            kt_image.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    if (!kt_animator.isStarted()) kt_animator.start();
                }
                @Override public void onViewDetachedFromWindow(View v) {
                    kt_animator.cancel();
                }
            });
        }
    }
}

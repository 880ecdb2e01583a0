/*
 * Builds each navigation tab's custom view when TabLayoutMediator asks for position i: a
 * fixed-width container holding an icon chosen from the category list. The entry with id 0 uses a
 * local drawable. Other entries load a remote image through Glide with a default placeholder: the
 * icon for the pager's current page and the click icon for other pages. Each image then gets an
 * alternating top padding and is passed to the activity's updateTabIcon with its selected state.
 * Finally it starts a looping bob animation tied to its window attachment.
 */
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

public final class NavigationTabConfigurator implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    public final NavigationActivity activity;
    /**
     * A raw list of NavigationCategory entries indexed by tab position; it must hold at least as
     * many entries as there are tabs.
     */
    public final List data;
    public NavigationTabConfigurator(NavigationActivity activity, List data) {
        this.activity = activity;
        this.data = data;
    }
    @Override public final void onConfigureTab(TabLayout.Tab tab, int i) {
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "$data");
            RelativeLayout container = new RelativeLayout(activity);
            // The container's width comes from a dimension resource, and its height fills the tab.
            container.setLayoutParams(new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.nav_touch_width), RelativeLayout.LayoutParams.MATCH_PARENT));
            AppCompatImageView image = new AppCompatImageView(activity);
            // Id 0 is the only category that never loads an image through Glide.
            if (((NavigationCategory) data.get(i)).getId() == 0) {
                image.setImageResource(R.drawable.navig_zuijin);
            } else {
                ViewPager2 pager = activity.pager;
                if (pager == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pager");
                    throw null;
                }
                // Selection is read from the pager at the moment the tab is built, so the image
                // chosen here does not change by itself on later page changes.
                if (i == pager.getCurrentItem()) {
                    com.bumptech.glide.Glide.with(activity).load(((NavigationCategory) data.get(i)).getIcon()).placeholder(R.drawable.ic_nav_def2).into(image);
                } else {
                    com.bumptech.glide.Glide.with(activity).load(((NavigationCategory) data.get(i)).getClick_icon()).placeholder(R.drawable.ic_nav_def2).into(image);
                }
            }
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.nav_touch_width1), RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            image.setLayoutParams(imageParams);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int paddingB = activity.getResources().getDimensionPixelSize(R.dimen.nav_t_padding_b);
            int paddingS = activity.getResources().getDimensionPixelSize(R.dimen.nav_t_padding_s);
            // Even positions get the small padding and odd positions the big one. Tabs 0, 1, 2 get
            // S, B, S, so the icons sit at alternating heights.
            image.setPadding(0, i % 2 == 0 ? paddingS : paddingB, 0, 0);
            boolean selected = false;
            ViewPager2 pager = activity.pager;
            if (pager == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pager");
                throw null;
            }
            if (i == pager.getCurrentItem()) selected = true;
            // Called after the image source and padding are set, with selected true only for the
            // pager's current item.
            activity.updateTabIcon(image, selected, i);
            container.addView(image);
            tab.setCustomView(container);
            // The image moves to -24 px and back to where it started. The duration is random in
            // [2000, 3000) ms per tab, so tabs drift out of phase. The infinite repeat count means it
            // repeats until stopped: it stops when the image leaves the window (the tabs are
            // rebuilt or the screen closes) and starts again if the image comes back.
            ObjectAnimator animator = ObjectAnimator.ofFloat(image, "translationY", new float[]{image.getTranslationY(), -24.0f, image.getTranslationY()});
            // Math.random() gives a value in [0, 1), which is multiplied by 1000 and added to
            // 2000. For example, 0.37 gives 2370 ms.
            animator.setDuration((long) ((Math.random() * 1000.0f) + 2000));
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
            image.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    // isStarted stops a second start when the view is attached right after the
                    // start call above.
                    if (!animator.isStarted()) animator.start();
                }
                @Override public void onViewDetachedFromWindow(View v) {
                    animator.cancel();
                }
            });
        }
    }
}

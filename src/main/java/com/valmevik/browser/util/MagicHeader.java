/*
 * A pull-to-refresh header for the SmartRefreshLayout library that inflates a layout holding an
 * arrow image, a progress image and a status text. It switches which of the three is visible as
 * the refresh layout reports state changes. Pulling states show the arrow, refreshing or loading
 * states show the progress image and run a frame animation, and finishing shows a success or
 * failure text. The frame animation is only built by updateLoadingColor; until that is called,
 * startAnim and stopAnim do nothing.
 */
package com.valmevik.browser.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valmevik.browser.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import java.util.HashMap;
import java.util.Map;

public class MagicHeader extends SimpleComponent implements RefreshHeader {
    private Context context;
    private ImageView loadImg,loadingImg;
    private TextView showText;
    private AnimationDrawable animationDrawable;
    private static final Map<Integer, Integer> COLORS = new HashMap<>();

    public MagicHeader(Context context) {
        this(context, null);
        // Only this constructor sets context; the two-argument constructor, which the library or
        // XML inflation can call directly, leaves it null.
        this.context = context;
    }

    public MagicHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        View.inflate(context, R.layout.refresh_header, this);
        loadImg = findViewById(R.id.srl_classics_arrow);
        loadingImg = findViewById(R.id.srl_classics_progress);
        showText = findViewById(R.id.show_text);
    }

    /**
     * With setOneShot(true) the two frames play once and stop on the last one. stop() comes before
     * start() because start() does nothing on an AnimationDrawable that is already running, so
     * this restarts it from the first frame.
     */
    private void startAnim() {
        if (animationDrawable != null && loadingImg != null) {
            animationDrawable.setOneShot(true);
            loadingImg.setImageDrawable(animationDrawable);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    /**
     * The drawable is set on the image again before stopping, so the image shows the current
     * animation even if it was replaced since the last start.
     */
    private void stopAnim() {
        if (animationDrawable != null && loadingImg != null) {
            animationDrawable.setOneShot(true);
            loadingImg.setImageDrawable(animationDrawable);
            animationDrawable.stop();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The texts mean "latest content shown" on success and "refresh failed" otherwise. Both
        // images are hidden so only the text remains until the next pulling state.
        showText.setText(success ? "已显示最新内容" : "刷新失败");
        showText.setVisibility(VISIBLE);
        loadImg.setVisibility(INVISIBLE);
        loadingImg.setVisibility(INVISIBLE);
        stopAnim();
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here fall to default and leave visibility as it was.
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case ReleaseToTwoLevel:
                loadImg.setVisibility(VISIBLE);
                loadingImg.setVisibility(INVISIBLE);
                showText.setVisibility(INVISIBLE);
                stopAnim();
                break;
            case Refreshing:
            case RefreshReleased:
            case Loading:
                startAnim();
                loadImg.setVisibility(INVISIBLE);
                loadingImg.setVisibility(VISIBLE);
                showText.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * reference is a colour resource id and is applied only to the status text. The new animation
     * is not set on the progress image until the next startAnim or stopAnim.
     */
    public void updateLoadingColor(int reference) {
        if (animationDrawable != null) {
            // The old animation is stopped before it is replaced, because it may still be running
            // on the progress image.
            animationDrawable.stop();
        }
        animationDrawable = new AnimationDrawable();
            int[] drawRes = {R.drawable.ic_fresh1_mia, R.drawable.ic_fresh2_mia};
            for (int aDrawRes : drawRes) {
                // mutate() gives each frame its own drawable state, separate from other users of
                // the same resource, and each frame lasts 100 ms.
                Drawable drawable = getResources().getDrawable(aDrawRes).mutate();
                drawable = DrawableCompat.wrap(drawable);
                animationDrawable.addFrame(drawable, 100);
            }
        showText.setTextColor(getResources().getColor(reference));

    }



}

/*
 * Collects user feedback either as text of up to 150 characters or as a drawing on a canvas, with
 * two tabs switching between the two input panels. Button clicks go through onClick, text edits
 * through textWatcher, and canvas history changes through historyListener. All three paths end in
 * updateCommitState, which reads tabIndex to decide whether the submit button is enabled. The
 * canvas is set up lazily, by a runnable posted the first time the image tab opens. Submitting
 * plays the button and Lottie animations, shows a LoadingDialog and schedules
 * FeedbackSuccessRunnable to run 3000 ms later.
 */
package com.valmevik.browser.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.browser.R;
import com.valmevik.browser.util.ToastUtil;
import com.valmevik.browser.view.FeedEditText;

import app.dialog.LoadingDialog;
import app.lottie.ChangeNotifier;
import canvas.CanvasView;
import canvas.PenMode;
import app.reader.view.Pen;
import app.browser.ui2.BasePermissionActivity;
import app.browser.ui2.FeedbackSuccessRunnable;

@Deprecated
public class FeedBackActivity extends BasePermissionActivity implements View.OnClickListener {
    /**
     * Tab index that matches neither panel; with it, switchTab changes no view and
     * updateCommitState returns false.
     */
    public static final int TAB_NONE = 0;
    public TextView imageTab;
    public TextView textTab;
    public View leftCursor;
    public View rightCursor;
    public ImageView backButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView eraserButton;
    public ImageView clearButton;
    public FeedEditText editText;
    public AppCompatTextView countText;
    public AppCompatTextView commitButton;
    public LottieAnimationView starAnimation;
    public LottieAnimationView flyAnimation;
    /**
     * The text panel and the paint panel are swapped by visibility; canvasFrame is the container
     * the canvas is set up in after a post.
     */
    public FrameLayout canvasFrame,textFrame,paintFrame;
    public CanvasView canvas;
    /**
     * Current drawing tool, starting as the brush; the eraser button toggles it and changes its
     * own icon to show which tool is active.
     */
    public Pen penType = PenMode.BRUSH;

    // 1 = text tab, 2 = image tab
    public int tabIndex = 1;

    /**
     * Reused across submits, so a second tap while it is running does not restart the press
     * animation.
     */
    public AnimatorSet commitAnimator = new AnimatorSet();
    /**
     * Created on first submit and reused on later ones.
     */
    public LoadingDialog feedDialog;

    /**
     * Canvas history callback: re-checks whether submit is allowed and greys the undo icon when
     * the canvas holds no items. It reads canvas, so it must only fire once the canvas exists.
     */
    public ChangeNotifier.HistoryChangeListener historyListener = new ChangeNotifier.HistoryChangeListener() {
        @Override
        public void onChange() {
            updateCommitState();
            undoButton.setImageResource(canvas.getItemCount() == 0 ?
                    R.drawable.ic_canvas_back_un : R.drawable.ic_canvas_back
            );
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back_iv) {
            onBackPressed();
        } else if (id == R.id.feed_tab_image) {
            switchTab(2);
        } else if (id == R.id.feed_tab_text) {
            switchTab(1);
        } else if (id == R.id.feed_commit) {
            // Re-checks content rather than trusting the button state; an empty tab makes the tap
            // do nothing.
            if (updateCommitState()) {
                // Blocks repeat taps while the dialog and the delayed success runnable are
                // pending.
                commitButton.setClickable(false);
                if (!commitAnimator.isRunning()) {
                    // Scales the button from 1.0 down to 0.8 and back over 1000 ms, giving a
                    // press-and-release pulse.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(commitButton, "scaleX", 1.0F, 0.8F, 1.0F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(commitButton, "scaleY", 1.0F, 0.8F, 1.0F);
                    commitAnimator.setDuration(1000);
                    commitAnimator.setInterpolator(new DecelerateInterpolator());
                    commitAnimator.play(scaleX).with(scaleY);
                    commitAnimator.start();
                }
                flyAnimation.playAnimation();
                starAnimation.playAnimation();

                if (feedDialog == null)
                    feedDialog = new LoadingDialog();
                feedDialog.show(getSupportFragmentManager(),null);
                // The no-argument Handler posts to the calling thread's looper, here the UI
                // thread, so the success runnable runs there after 3 seconds.
                new Handler().postDelayed(new FeedbackSuccessRunnable(this), 3000);
            }
        } else if (id == R.id.canvas_eraser) {
            if (penType == PenMode.BRUSH) {
                penType = PenMode.ERASER;
                eraserButton.setImageResource(R.drawable.ic_canvas_eraser);
                canvas.setPen(penType);
            } else {
                penType = PenMode.BRUSH;
                eraserButton.setImageResource(R.drawable.ic_canvas_eraser_un);
                canvas.setPen(penType);
            }
        } else if (id == R.id.canvas_back) {
            // undo returns false when nothing was undone; the undo icon and the submit background
            // then both show their disabled look.
            if (!canvas.undo()) {
                undoButton.setImageResource(R.drawable.ic_canvas_back_un);
                commitButton.setBackgroundResource(R.drawable.feed_submit_bg);
            } else {
                undoButton.setImageResource(R.drawable.ic_canvas_back);
            }
        } else if (id == R.id.canvas_next) {
            // Redoes one step; a false result means there is nothing left to redo, so the redo
            // icon is greyed.
            if (!canvas.redo(1)) {
                redoButton.setImageResource(R.drawable.ic_canvas_next_un);
            } else {
                redoButton.setImageResource(R.drawable.ic_canvas_next);
            }
        } else if (id == R.id.canvas_clear) {
            // Clearing goes through the canvas; the button states are left to historyListener.
            canvas.clear();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        imageTab = findViewById(R.id.feed_tab_image);
        textTab = findViewById(R.id.feed_tab_text);
        leftCursor = findViewById(R.id.cursor_left);
        rightCursor = findViewById(R.id.cursor_right);
        backButton = findViewById(R.id.go_back_iv);
        FrameLayout container = findViewById(R.id.feed_frame);
        textFrame = findViewById(R.id.text_frame);
        paintFrame = findViewById(R.id.paint_frame);
        canvasFrame = findViewById(R.id.canvas);
        countText = findViewById(R.id.feed_edit_text_count);
        commitButton = findViewById(R.id.feed_commit);
        LottieAnimationView catAnimation = findViewById(R.id.feed_cat);
        starAnimation = findViewById(R.id.feed_star);
        flyAnimation = findViewById(R.id.feed_fly);
        editText = findViewById(R.id.feed_edit_text);
        undoButton = findViewById(R.id.canvas_back);
        clearButton = findViewById(R.id.canvas_clear);
        eraserButton = findViewById(R.id.canvas_eraser);
        redoButton = findViewById(R.id.canvas_next);

        backButton.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        // tabIndex already starts at 1, so this call returns at once. The starting panel
        // visibility and cursor state therefore come from the layout, not from the animation.
        switchTab(1);
    }

    /**
     * Guards the one-time canvas setup that switchTab posts the first time the image tab opens.
     */
    public boolean canvasInitialized = false;

    /**
     * Returns whether the current tab has content to submit, and sets the button's clickability
     * and background to match. The image tab counts canvas items, so 0 items gives false. The text
     * tab tests for an empty string, so typing one character gives true with the enabled
     * background.
     */
    public final boolean updateCommitState() {
        if (tabIndex == 2) {
            boolean hasPaint = canvas.getItemCount() != 0;
            commitButton.setClickable(hasPaint);
            commitButton.setBackgroundResource(hasPaint? R.drawable.feed_submit_bg_en : R.drawable.feed_submit_bg);
            return hasPaint;
        } else if (tabIndex == 1) {
            if (TextUtils.isEmpty(editText.getEditableText().toString())) {
                commitButton.setClickable(false);
                commitButton.setBackgroundResource(R.drawable.feed_submit_bg);
                return false;
            } else {
                commitButton.setClickable(true);
                commitButton.setBackgroundResource(R.drawable.feed_submit_bg_en);
                return true;
            }
        }
        return false;
    }

    /**
     * Re-selecting the current tab is ignored, so the cursor animation does not replay.
     */
    public final void switchTab(int index) {
        if (tabIndex == index) {
            return;
        }
        tabIndex = index;
        if (2 == index) {
            // The selected tab grows by 1 sp: the image tab goes from 15 to 16, and the text tab
            // drops from 15 to 15 on this path and is 14 on the other.
            imageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            imageTab.setTextColor(getResources().getColor(R.color.feed_choose_color));
            textTab.setTextColor(getResources().getColor(R.color.feed_unchoose_color));
            textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            AnimatorSet tabAnimator = new AnimatorSet();
            // Over 300 ms the left cursor shrinks and fades out while the right one grows and
            // fades in, all four animators running together.
            ObjectAnimator leftScale = ObjectAnimator.ofFloat(leftCursor, "scaleX", 1.0F, 0.0F);
            ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftCursor, "alpha", 1.0F, 0.0F);
            ObjectAnimator rightScale = ObjectAnimator.ofFloat(rightCursor, "scaleX", 0.0F, 1.0F);
            ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightCursor, "alpha", 0.0F, 1.0F);
            tabAnimator.setDuration(300);
            tabAnimator.setInterpolator(new DecelerateInterpolator());
            tabAnimator.play(leftScale).with(rightScale).with(leftAlpha).with(rightAlpha);
            tabAnimator.start();

            // The edit text is about to be hidden, so the soft keyboard is closed rather than left
            // over the canvas.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            // INVISIBLE keeps both panels in the layout, so switching does not move the
            // surrounding views.
            textFrame.setVisibility(View.INVISIBLE);
            paintFrame.setVisibility(View.VISIBLE);
            if (!canvasInitialized) {
                // Posting defers setup to a later UI-thread pass instead of doing it during the
                // click.
                canvasFrame.post(new androidx.constraintlayout.helper.widget.FeedBackCanvasInitRunnable(this));
            }
        } else if (index == 1) {
            imageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            imageTab.setTextColor(getResources().getColor(R.color.feed_unchoose_color));
            textTab.setTextColor(getResources().getColor(R.color.feed_choose_color));
            textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            AnimatorSet tabAnimator = new AnimatorSet();
            ObjectAnimator leftScale = ObjectAnimator.ofFloat(leftCursor, "scaleX", 0.0F, 1.0F);
            ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftCursor, "alpha", 0.0F, 1.0F);
            ObjectAnimator rightScale = ObjectAnimator.ofFloat(rightCursor, "scaleX", 1.0F, 0.0F);
            ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightCursor, "alpha", 1.0F, 0.0F);
            tabAnimator.setDuration(300);
            tabAnimator.setInterpolator(new DecelerateInterpolator());
            tabAnimator.play(leftScale).with(rightScale).with(leftAlpha).with(rightAlpha);
            tabAnimator.start();
            textFrame.setVisibility(View.VISIBLE);
            paintFrame.setVisibility(View.INVISIBLE);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each edit, including after the truncation below.
            editText.setSelection(s.length());
            countText.setText(s.length() + "/" + 150);
            // Over-long input, for example a paste that reaches 160 characters, is replaced by its
            // first 150. That setText fires this method again and updates the counter to
            // "150/150"; the outer call then shows the toast.
            if (s.length() > 150) {
                editText.setText(s.subSequence(0, 150));
                new ToastUtil().currencyToast(getSupportFragmentManager(), R.string.toast_feed_too_much);
            }
            // Runs on every edit, so clearing the text turns the submit button off again.
            updateCommitState();
        }
    };

}

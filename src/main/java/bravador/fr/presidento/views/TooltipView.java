/*
 * Shows a transient tooltip with an optional message, an optional action button and a loader,
 * fading in and out over 150 ms. show fills the texts, swaps in a new TooltipCallback, cancels any
 * pending hide and, for a nonzero duration, schedules hide through a posted runnable. A button
 * click asks the callback whether to dismiss, and hide sets the view to GONE only once its fade
 * ends.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;

public final class TooltipView extends RelativeLayout implements View.OnClickListener {

    private View separator;
    private TextView messageView, buttonView;
    private TooltipCallback callback;
    private ProgressBarCompat loader;

    /**
     * Posted by show when a duration is given and removed again by the next show.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override public void run() {
            hide();
        }
    };

    /**
     * Attached only to the fade-out, so the view leaves the layout only after it has become
     * invisible.
     */
    private Animator.AnimatorListener hideListener = new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
            setVisibility(View.GONE);
        }
    };

    public TooltipView(Context context) {
        super(context);
        inflate(getContext(), R.layout.tooltip_view, this);
        separator = findViewById(R.id.tooltip_separator);
        messageView = (TextView) findViewById(R.id.tooltip_text);
        buttonView = (TextView) findViewById(R.id.tooltip_button);
        loader = (ProgressBarCompat) findViewById(R.id.tooltip_loader);
        buttonView.setOnClickListener(this);
        setAlpha(0f);
        // Starts transparent and out of the layout until show is called.
        setVisibility(View.GONE);
    }

    public final void hide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animate().withLayer().alpha(0f).setListener(hideListener).setDuration(150L);
        } else {
            animate().alpha(0f).setListener(hideListener).setDuration(150L);
        }
    }

    /**
     * A resource id of 0 means no message or no button; the strings are passed on to the other
     * show.
     */
    public final void show(int messageResId, int textResId, int duration, TooltipCallback callback) {
        Resources resources = getResources();
        String message = null;
        if (messageResId != 0) {
            message = resources.getString(messageResId);
        }
        String buttonText = null;
        if (textResId != 0) {
            buttonText = resources.getString(textResId);
        }
        show(message, buttonText, duration, callback);
    }

    /**
     * Duration is a delay in milliseconds before the automatic hide; 0 keeps the tooltip until
     * hide is called or the callback dismisses it.
     */
    public final void show(String message, String buttonText, int duration, TooltipCallback callback) {
        loader.setVisibility(View.GONE);
        if (message == null || message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        if (buttonText == null || buttonText.isEmpty()) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setText(buttonText);
            buttonView.setVisibility(View.VISIBLE);
        }
        // The separator is shown only when both the message and the button text are present.
        if (message == null || message.isEmpty() || buttonText == null || buttonText.isEmpty()) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }
        // Cancels a running fade-out and a pending delayed hide, so neither hides the new tooltip.
        animate().cancel();
        removeCallbacks(hideRunnable);
        this.callback = callback;
        // An already fully visible tooltip only swaps its content; otherwise it restarts from
        // transparent, and the null listener keeps the fade-in from setting it GONE.
        if (getAlpha() != 1f) {
            setAlpha(0f);
            setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                animate().withLayer().alpha(1f).setListener(null).setDuration(150L);
            } else {
                animate().alpha(1f).setListener(null).setDuration(150L);
            }
        }
        if (duration != 0) {
            postDelayed(hideRunnable, duration);
        }
    }

    /**
     * show hides the loader again, so call this after show.
     */
    public final void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override public final void onClick(View v) {
        if (callback != null) {
            TooltipCallback current = callback; // Holds a reference on the displaying callback
            boolean result = callback.onAction();
            // When onAction returns false the tooltip stays up and keeps the same callback.
            if (result) {
                hide();
                if (current == callback) { // No callback has been added in the mean time
                    callback = null;
                }
            }
        }
    }

    public interface TooltipCallback {
        boolean onAction();
    }
}

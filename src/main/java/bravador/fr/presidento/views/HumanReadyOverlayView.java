/*
 * Panel that names the next player and waits for a ready tap. It starts GONE and fully
 * transparent, so whoever shows it must make it visible and raise its alpha. The player and name
 * fields are public so that caller can fill them. A tap on the ready button fades the panel out
 * and reports to the ReadyCallback.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.player.Player;

/**
 * Overlay view showing the next player's name with a ready button
 */
public class HumanReadyOverlayView extends RelativeLayout implements View.OnClickListener
{
    public interface ReadyCallback
    {
        void onReadyClicked();
    }

    public TextView newPlayerName;
    private Button readyButton;
    /**
     * Set by the caller; this class only returns it from getPlayer.
     */
    public Player player;
    private ReadyCallback callback;

    public HumanReadyOverlayView(Context context)
    {
        super(context);
        setUp();
    }

    public HumanReadyOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setUp();
    }

    public HumanReadyOverlayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HumanReadyOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp();
    }

    private void setUp()
    {
        inflate(getContext(), R.layout.human_ready_overlay_view, this);

        newPlayerName = (TextView)findViewById(R.id.human_ready_overlay_new_player_name);
        readyButton = (Button)findViewById(R.id.human_ready_overlay_ready_button);
        readyButton.setOnClickListener(this);

        // setBackground exists only from API 16; older versions use setBackgroundDrawable with the
        // same drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.wood_background));
        }
        else
        {
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wood_background));
        }
        // Transparent and GONE, so showing it takes both a visibility change and an alpha
        // animation or alpha change.
        setAlpha(0);
        setVisibility(View.GONE);
    }

    public Player getPlayer()
    {
        return player;
    }

    @Override
    public void onClick(View v)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            this.animate().withLayer().alpha(0).setListener(hideListener).setDuration(250);
        }
        else
        {
            this.animate().alpha(0).setListener(hideListener).setDuration(250);
        }
        if(callback != null)
        {
            // The callback runs right away, while the fade is still in progress, not after the
            // panel is gone.
            callback.onReadyClicked();
        }
    }

    public void setCallback(ReadyCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Built by a field initializer, which runs before any constructor calls setUp, so it exists
     * whenever onClick uses it; only the end of the animation does anything.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {

        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Set to GONE at the end of the fade, so the hidden panel no longer takes touches or
            // layout space.
            HumanReadyOverlayView.this.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };

}

/*
 * Overlay that shows the game rules fragment with its options locked, and fades itself out when
 * tapped. Construction adds a GameRulesFragment to the host activity. Once the fragment's view
 * exists, that view is moved into this layout's container and the fragment's check boxes are
 * disabled. The view starts GONE; ShowViewListener makes it visible, and the fade in onClick makes
 * it GONE again.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import bravador.fr.presidento.R;
import bravador.fr.presidento.settings.fragments.GameRulesFragment;

/**
 * View showing the game rules in read-only mode
 */
public class GameRulesView
        extends RelativeLayout
        implements View.OnClickListener
{
    /**
     * Created anew by every constructor, so each GameRulesView adds its own fragment to the
     * activity.
     */
    public GameRulesFragment rulesFragment;

    public GameRulesView(Context context)
    {
        super(context);
        init(context);
    }

    public GameRulesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public GameRulesView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameRulesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        inflate(getContext(), R.layout.game_rules_view, this);

        // The context must be a FragmentActivity; any other context makes this cast throw.
        FragmentManager fM = ((FragmentActivity) context).getSupportFragmentManager();
        rulesFragment = GameRulesFragment.create();
        // The rules fragment is added without a container: its view is put in this layout's slot
        // once it exists (below).
        fM.beginTransaction().add(rulesFragment, null).commit();

        findViewById(R.id.historic_rules_view_overlay).setOnClickListener(this);
        // Hidden from the start; ShowViewListener and the fade-out in onClick change its
        // visibility after that.
        setVisibility(GONE);

        // Posted so it runs later on the UI thread, after the asynchronous commit has had a chance
        // to execute and the fragment to build its view.
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (rulesFragment.getView() != null)
                {
                    rulesFragment.getView().setBackgroundResource(R.drawable.wood_background);
                    ((ViewGroup) findViewById(R.id.game_rules_view_container)).addView(rulesFragment.getView());
                }
                // Disabling every option box makes the rules read-only.
                rulesFragment.allowRevoBox.setEnabled(false);
                rulesFragment.skipOnSameCardBox.setEnabled(false);
                rulesFragment.allowReplayAfterSkipBox.setEnabled(false);
                rulesFragment.allowSameCardBox.setEnabled(false);
                rulesFragment.allowJokerBox.setEnabled(false);
            }
        });
    }

    /**
     * Any tap on the overlay fades the whole view to alpha 0 over 250 ms and sets it GONE when the
     * fade ends, leaving alpha at 0 until the next show.
     */
    @Override
    public void onClick(View v)
    {
        // withLayer needs API 16, so older devices fade without a hardware layer and use a
        // decelerate curve instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            this.animate().withLayer().alpha(0).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    GameRulesView.this.setVisibility(GONE);
                }
            }).setDuration(250).setInterpolator(new AccelerateInterpolator());
        }
        else
        {
            this.animate().alpha(0).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    GameRulesView.this.setVisibility(GONE);
                }
            }).setDuration(250).setInterpolator(new DecelerateInterpolator());
        }
    }
}

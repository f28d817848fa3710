/*
 * Displays one card image sized from its width, and lets the user select or deselect it by tapping
 * while it is in the played state. setPlayed moves the card between a resting position and a
 * half-raised one while fading a mask. Selection raises it by the full offset. The CardListener is
 * asked before each selection and told after each deselection. A null card hides the view but
 * keeps its space.
 */
package bravador.fr.presidento.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;

/**
 * A pretty basic view to show a card image
 */
public class CardView
        extends FrameLayout
        implements View.OnClickListener
{
    private Card card;
    private ImageView imageView;
    private View playedMask;
    /**
     * Taps select or deselect the card only while this is true.
     */
    private boolean played;
    /**
     * Vertical lift in pixels, read from a dimension resource; selected cards rise by all of it,
     * and played but unselected cards by half.
     */
    private float selectionOffset;

    public interface CardListener
    {
        void onDeselected(CardView cardView);
        boolean onSelectionRequested(CardView cardView);
    }

    private CardListener listener;
    boolean removable;

    public CardView(Context context)
    {
        super(context);
        init(null);
    }

    public CardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Views built from XML start with no card and so stay invisible until setCard is called.
        init(null);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    public CardView(Context context, Card card)
    {
        super(context);
        init(card);
    }

    private void init(Card card)
    {
        inflate(getContext(), R.layout.cardview_layout, this);
        Resources resources = getResources();

        removable = true;

        imageView = (ImageView) findViewById(R.id.image_view);
        playedMask = findViewById(R.id.played_mask);

        if (isInEditMode())
        {
            // In the layout editor a sample card is shown instead, so the preview is not empty.
            setCard(new Card(42));
        }
        else
        {
            setCard(card);
        }
        selectionOffset = resources.getDimension(R.dimen.card_view_selection_transy);
        // A fresh card ignores taps until setPlayed(true, ...) is called.
        played = false;
        setOnClickListener(this);
        setPadding(0, 0, 0, 0);
    }

    public void setPlayed(boolean played, boolean animate)
    {
        this.played = played;
        // With animate false only the flag changes; the position and mask alpha stay as they were.
        if(animate)
        {
            if(this.played)
            {
                // A played card rises by half the selection offset while its mask fades out over
                // 100 ms; the reverse drops it back to 0 and dims it with the mask at 0.6 alpha.
                this.animate().translationY(-selectionOffset / 2).setDuration(100).setInterpolator(new DecelerateInterpolator());
                this.playedMask.animate().setDuration(100).alpha(0);
            }
            else
            {
                this.animate().translationY(0).setDuration(100).setInterpolator(new DecelerateInterpolator());
                this.playedMask.animate().setDuration(100).alpha(0.6f);
            }
        }
    }

    public static int heightForWidth(float width)
    {
        // Uses the same ratio as onMeasure, so callers can predict the measured height: a width of
        // 100 gives 100 / 0.6857143 = 145.83, truncated to 145.
        return (int)(width / 0.6857143f);
    }

    public Card getCard()
    {
        return card;
    }

    @Override
    public void onClick(View v)
    {
        // Deselection always goes through, while selection happens only if the listener returns
        // true, so the listener can refuse it.
        if(listener != null && played)
        {
            if(isSelected())
            {
                this.setSelected(false);
                listener.onDeselected(this);
            }
            else if(listener.onSelectionRequested(this))
            {
                this.setSelected(true);
            }
        }
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the width alone, and the parent's height constraint is ignored; both
        // sizes are then forced as EXACTLY.
        float height = (int) (width / 0.6857143f);

		super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
	}

	public void setCard(Card card)
	{
		this.card = card;

		if (this.card != null)
		{
            // the image resource is resolved lazily
            if (this.card.imageRes == 0)
            {
                this.card.refreshImage();
            }
            imageView.setImageResource(this.card.imageRes);
            setVisibility(View.VISIBLE);
		}
		else
		{
            // INVISIBLE rather than GONE, so an empty slot still takes up room in the layout.
            setVisibility(View.INVISIBLE);
		}
	}

    public void setListener(CardListener listener)
    {
        this.listener = listener;
    }

    public void setRemovable(boolean removable)
    {
        this.removable = removable;
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Besides setting the selected state, every call animates the lift over 100 ms: the full
        // offset when selected, or back to half the offset when not.
        super.setSelected(selected);
        if(selected)
        {
            this.animate().translationY(-selectionOffset).setDuration(100).setInterpolator(new DecelerateInterpolator());
        }
        else
        {
            this.animate().translationY(-selectionOffset / 2).setDuration(100).setInterpolator(new DecelerateInterpolator());
        }
    }
}

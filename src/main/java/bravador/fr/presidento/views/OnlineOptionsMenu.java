/*
 * Spinner used as an action menu, calling MenuListener for the chosen entry. Its text label is
 * cleared on every selection, so it never shows the picked entry. The first selection event, which
 * the spinner sends on its own, is swallowed. The setSelection overrides resend selection when the
 * same entry is chosen again, so repeat picks of one option are reported too.
 */
package bravador.fr.presidento.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bravador.fr.presidento.R;

public class OnlineOptionsMenu extends Spinner implements AdapterView.OnItemSelectedListener
{
    /**
     * True until the first onItemSelected call; every constructor sets it before init.
     */
    private boolean initialSelection;
    private MenuListener menuListener;

    public interface MenuListener
    {
        void onFirstOption();
        void onSecondOption();
    }

    public OnlineOptionsMenu(Context context)
    {
        super(context);
        initialSelection = true;
        init();
    }

    public OnlineOptionsMenu(Context context, int mode)
    {
        super(context, mode);
        initialSelection = true;
        init();
    }

    public OnlineOptionsMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialSelection = true;
        init();
    }

    public OnlineOptionsMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialSelection = true;
        init();
    }

    public OnlineOptionsMenu(Context context, AttributeSet attrs, int defStyle, int mode)
    {
        super(context, attrs, defStyle, mode);
        initialSelection = true;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineOptionsMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode)
    {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
        initialSelection = true;
        init();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public OnlineOptionsMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme)
    {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
        initialSelection = true;
        init();
    }

    private void init()
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.online_game_option_items, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attached in init, so the automatic first selection reaches onItemSelected and is
        // consumed there.
        setOnItemSelectedListener(this);
        setAdapter(adapter);
    }

    /**
     * Clears the displayed label on every call, then ignores the first call and maps later
     * positions to options: 0 runs onFirstOption and 1 runs onSecondOption.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        ((TextView)view).setText(null);
        if(initialSelection)
        {
            initialSelection = false;
        }
        else
        {
            // Selections made while no listener is set are dropped.
            if(menuListener != null)
            {
                switch (position)
                {
                    case 0:
                        menuListener.onFirstOption();
                        break;
                    case 1:
                        menuListener.onSecondOption();
                        break;
                    default:
                        // Any position past 1, as when the resource array holds more than two
                        // entries, throws instead of being ignored.
                        throw new IllegalArgumentException("unknown position");
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    public void setMenuListener(MenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void setSelection(int position)
    {
        // Read before super.setSelection changes it. A Spinner sends no event when its current
        // position is selected again, so in that case the listener is called here directly;
        // picking entry 0 twice in a row runs onFirstOption both times.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null)
        {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        // Same rule as setSelection(int), for the animated variant.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null)
        {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

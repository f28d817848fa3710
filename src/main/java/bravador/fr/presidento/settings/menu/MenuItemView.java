/*
 * Renders one settings menu row: an icon and a title chosen by the item constant passed to
 * setItem, on a background that switches between two drawables with the selected state. A click
 * reports the row's item constant to the listener, which MenuAdapter supplies. The view inflates
 * its own layout in the constructor, so it can be created in code with only a context.
 */
package bravador.fr.presidento.settings.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.settings.adapter.MenuAdapter;

public final class MenuItemView extends FrameLayout implements View.OnClickListener {
    @SuppressWarnings("WeakerAccess")
    public interface MenuItemListener {
        void onItemClick(int item);
    }

    private TextView title;
    private ImageView icon;
    /**
     * May be null; clicks are ignored until setListener is called.
     */
    private MenuItemListener listener;
    private LinearLayout container;

    /**
     * Both backgrounds are loaded once per view in the constructor and swapped in setSelected, not
     * reloaded on each change.
     */
    private Drawable selectedBackground;
    private Drawable defaultBackground;

    /**
     * Stays 0, which equals ITEM_GAME_RULES, until setItem is called; onClick reports this value.
     */
    private int item;

    public MenuItemView(Context context) {
        super(context);

        // Attaches the inflated layout as a child of this FrameLayout, so the lookups below search
        // that layout.
        inflate(context, R.layout.settings_menu_item_view, this);
        icon = (ImageView) findViewById(R.id.settings_menu_item_picto);
        title = (TextView) findViewById(R.id.settings_menu_item_title);
        container = (LinearLayout) findViewById(R.id.settings_menu_item_main_container);

        defaultBackground = ContextCompat.getDrawable(getContext(), R.drawable.ripple_drawable_white_bg);
        selectedBackground = ContextCompat.getDrawable(getContext(), R.drawable.ripple_drawable_gray_bg);

        // The whole row is clickable, not only the icon or title.
        setOnClickListener(this);
    }

    public final int getItem() {
        return this.item;
    }

    @Override
    public final void onClick(View v) {
        // inform the listener
        if (listener != null)
            listener.onItemClick(item);
    }

    /**
     * Each of the five MenuAdapter constants has a fixed title string and icon; any other value
     * throws.
     */
    public final void setItem(int item) {
        this.item = item;
        // set the title and picto
        switch (item) {
            case MenuAdapter.ITEM_GAME_RULES:
                title.setText(R.string.menu_item_game_rules);
                icon.setImageResource(R.drawable.ic_videogame_asset_black_36dp);
                break;

            case MenuAdapter.ITEM_GAME_SETTINGS:
                title.setText(R.string.menu_item_game_settings);
                icon.setImageResource(R.drawable.ic_settings_applications_black_36dp);
                break;

            case MenuAdapter.ITEM_ONLINE_SETTINGS:
                title.setText(R.string.menu_item_online_settings);
                icon.setImageResource(R.drawable.ic_people_black_36dp);
                break;

            case MenuAdapter.ITEM_RATE_APP:
                title.setText(R.string.menu_item_rate_app);
                icon.setImageResource(R.drawable.ic_star_black_36dp);
                break;

            case MenuAdapter.ITEM_CONTACT_US:
                title.setText(R.string.menu_item_contact);
                icon.setImageResource(R.drawable.ic_email_black_36dp);
                break;

            default:
                throw new UnsupportedOperationException("invalid item value");
        }
    }

    public final void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setSelected(boolean selected) {
        // Calls through to View so the selected state still reaches drawable states, then puts the
        // gray background on the inner container when selected and the white one otherwise.
        super.setSelected(selected);

        // update background
        if (selected)
            container.setBackground(selectedBackground);
        else container.setBackground(defaultBackground);
    }
}

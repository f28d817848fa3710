/*
 * Hosts the settings screen: a vertical list of five menu rows and, in an anchor container, a
 * child fragment for the chosen row. Arguments from newInstance name the row shown first.
 * onViewCreated builds the list, writes the app version name into a label, then shows that row's
 * fragment. Clicking a row replaces the child with a fade and moves the adapter's highlight to the
 * same index, so menu item constants double as list positions. Sign-in results from the game
 * helper go to the current child when it also listens for them.
 */
package bravador.fr.presidento.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.settings.adapter.MenuAdapter;
import bravador.fr.presidento.settings.fragments.ContactUsFragment;
import bravador.fr.presidento.settings.fragments.GameRulesFragment;
import bravador.fr.presidento.settings.fragments.GameSettingsFragment;
import bravador.fr.presidento.settings.fragments.OnlineSettingsFragment;
import bravador.fr.presidento.settings.fragments.RateAppFragment;
import bravador.fr.presidento.settings.menu.MenuItemView;

import com.google.example.games.basegameutils.GameHelper;

public final class SettingsFragment extends Fragment
        implements MenuItemView.MenuItemListener, GameHelper.GameHelperListener {
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;

    /**
     * Always stores ITEM_GAME_RULES as the default row; onViewCreated throws if this argument is
     * missing, so instances must be built here or through create.
     */
    public static SettingsFragment newInstance() {
        final SettingsFragment fragment = new SettingsFragment();
        final Bundle args = new Bundle();
        args.putInt("EXTRA_KEY_DEFAULT_MENU_ITEM", MenuAdapter.ITEM_GAME_RULES);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fixed tag lets the sign-in callbacks find whichever child is showing. replace drops the
     * previous child, and keeping the transaction off the back stack means Back does not step
     * through earlier sections.
     */
    private void showFragment(Fragment fragment, boolean animate) {
        FragmentTransaction transaction = getChildSupportFragmentManager().beginTransaction();
        if (animate) transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.activity_settings_anchor, fragment, "settings_fragment");
        transaction.disallowAddToBackStack();
        transaction.commit();
    }

    public static SettingsFragment create() {
        return newInstance();
    }

    /**
     * Maps a menu item constant to a new fragment; any value outside the five constants throws, so
     * a new menu row needs a case here as well as in MenuItemView.setItem.
     */
    private static Fragment createFragment(int item) {
        switch (item) {
            case MenuAdapter.ITEM_GAME_RULES:
                return GameRulesFragment.create();

            case MenuAdapter.ITEM_GAME_SETTINGS:
                return new GameSettingsFragment();

            case MenuAdapter.ITEM_ONLINE_SETTINGS:
                return new OnlineSettingsFragment();

            case MenuAdapter.ITEM_RATE_APP:
                return RateAppFragment.create();

            case MenuAdapter.ITEM_CONTACT_US:
                return ContactUsFragment.create();

            default:
                throw new UnsupportedOperationException("invalid item value");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuRecycler = (RecyclerView) view.findViewById(R.id.activity_settings_recycler_view);
        menuRecycler.setLayoutManager(new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL, false));
        menuAdapter = new MenuAdapter(this);
        menuRecycler.setAdapter(menuAdapter);

        // set app version
        try {
            // A failed lookup only logs the stack trace and leaves the version label as inflated.
            final String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.activity_settings_app_version)).setText(String.format("version %s", versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // show default fragment
        if (getArguments() != null && getArguments().containsKey("EXTRA_KEY_DEFAULT_MENU_ITEM")) {
            // The fallback 0 equals ITEM_GAME_RULES; the first child is shown without animation.
            int defaultItem = getArguments().getInt("EXTRA_KEY_DEFAULT_MENU_ITEM", 0);
            showFragment(createFragment(defaultItem), false);
        } else throw new IllegalArgumentException("invalid default menu item");
    }

    @Override
    public final void onSignInFailed() {
        // Null until a child is showing, in which case the event is dropped.
        final Fragment fragment = getChildSupportFragmentManager().findFragmentByTag("settings_fragment");
        if (fragment != null && fragment instanceof GameHelper.GameHelperListener) {
            ((GameHelper.GameHelperListener) fragment).onSignInFailed();
        }
    }

    @Override
    public final void onItemClick(int item) {
        // selectedIndex is set to the item value, which works because MenuAdapter positions equal
        // the item constants; notifyDataSetChanged rebinds every row so the old highlight clears.
        showFragment(createFragment(item), true);
        menuAdapter.selectedIndex = item;
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onSignInSucceeded() {
        final Fragment fragment = getChildSupportFragmentManager().findFragmentByTag("settings_fragment");
        if (fragment != null && fragment instanceof GameHelper.GameHelperListener) {
            ((GameHelper.GameHelperListener) fragment).onSignInSucceeded();
        }
    }
}

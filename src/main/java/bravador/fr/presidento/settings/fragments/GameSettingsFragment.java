/*
 * Lets the user pick game speed, game level and number of games from three spinners backed by
 * string-array resources, and stores each choice in the shared GameSettings instance.
 * onViewCreated fills each spinner, turns the current GameSettings value into a position, sets
 * that selection, attaches the listener and tints the spinner background white. Each listener maps
 * the chosen position back to a value, so the value-to-position switches in onViewCreated and the
 * position-to-value switches in the listeners must stay inverses of each other. A stored value
 * with no matching case makes onViewCreated throw.
 */
package bravador.fr.presidento.settings.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.util.PrefsUtils;

public final class GameSettingsFragment extends Fragment {
    private Spinner speedSpinner;
    private Spinner levelsSpinner;
    private Spinner gameCountSpinner;

    /**
     * Positions 0 to 4 map to speeds 800, 650, 500, 350 and 200, so picking the third entry stores
     * 500; any other position throws.
     */
    private AdapterView.OnItemSelectedListener speedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    GameSettings.getInstance().setGameSpeed(
                            getContext(), 800);
                    break;

                case 1:
                    GameSettings.getInstance().setGameSpeed(
                            getContext(), 650);
                    break;

                case 2:
                    GameSettings.getInstance().setGameSpeed(
                            getContext(), 500);
                    break;

                case 3:
                    GameSettings.getInstance().setGameSpeed(
                            getContext(), 350);
                    break;

                case 4:
                    GameSettings.getInstance().setGameSpeed(
                            getContext(), 200);
                    break;

                default:
                    throw new IllegalArgumentException("Invalid position");
            }
        }

        // Nothing happens when the selection is cleared; the last stored setting stays.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Position and level are the same number, 0 to 2; a position of 3 or more throws.
     */
    private AdapterView.OnItemSelectedListener levelListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    GameSettings.getInstance().setGameLevel(
                            getContext(), 0
                    );
                    break;

                case 1:
                    GameSettings.getInstance().setGameLevel(
                            getContext(), 1
                    );
                    break;

                case 2:
                    GameSettings.getInstance().setGameLevel(
                            getContext(), 2
                    );
                    break;

                default:
                    throw new IllegalArgumentException("Invalid position");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Positions 0 to 3 map to 5, 10, 15 and 20 games. The count is saved under PREF_KEY_GAME_COUNT
     * and copied into settings.mode, while speed and level go through GameSettings setters.
     */
    private AdapterView.OnItemSelectedListener gameCountListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final GameSettings settings = GameSettings.getInstance();
            final int count;
            switch (position) {
                case 0:
                    count = 5;
                    break;

                case 1:
                    count = 10;
                    break;

                case 2:
                    count = 15;
                    break;

                case 3:
                    count = 20;
                    break;

                default:
                    throw new IllegalArgumentException("invalid position");
            }
            // store the game count, then update the settings
            PrefsUtils.writeInt(getContext(), count, "PREF_KEY_GAME_COUNT");
            settings.mode = count;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        speedSpinner = (Spinner) view.findViewById(R.id.fragment_game_settings_speed_spinner);
        // All three spinners use the same item and dropdown layouts; only the entry array differs.
        final ArrayAdapter<CharSequence> speedAdapter = ArrayAdapter.createFromResource(
                view.getContext(),
                R.array.game_settings_game_speeds,
                R.layout.game_settings_list_spinner_item
        );
        // The dropdown rows reuse a layout from the new-player list.
        speedAdapter.setDropDownViewResource(R.layout.item_new_player_list_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);

        // set selection
        int index;
        // Inverse of speedListener: 800 selects position 0, down to 200 at position 4. A speed not
        // listed throws, so a new speed option needs a case here and in the listener.
        switch (GameSettings.getInstance().gameSpeed) {
            case 800:
                index = 0;
                break;

            case 650:
                index = 1;
                break;

            case 500:
                index = 2;
                break;

            case 350:
                index = 3;
                break;

            case 200:
                index = 4;
                break;

            default:
                throw new IllegalArgumentException("Invalid game speed");
        }
        // If the spinner later reports this selection to the listener, the same speed is stored
        // again, so the setting stays unchanged.
        speedSpinner.setSelection(index);
        speedSpinner.setOnItemSelectedListener(speedListener);


        // A new drawable is built from the background's constant state, tinted white with SRC_ATOP
        // and installed. setBackground exists from Jelly Bean on, so older devices use
        // setBackgroundDrawable.
        Drawable draw = speedSpinner.getBackground().getConstantState().newDrawable();
        draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            speedSpinner.setBackground(draw);
        else speedSpinner.setBackgroundDrawable(draw);


        levelsSpinner = (Spinner) view.findViewById(R.id.fragment_game_settings_levels_spinner);
        final ArrayAdapter<CharSequence> levelsAdapter = ArrayAdapter.createFromResource(
                view.getContext(),
                R.array.game_settings_game_levels,
                R.layout.game_settings_list_spinner_item
        );
        levelsAdapter.setDropDownViewResource(R.layout.item_new_player_list_dropdown_item);
        levelsSpinner.setAdapter(levelsAdapter);

        // set selection
        switch (GameSettings.getInstance().gameLevel) {
            // Level value and position are equal; values outside 0 to 2 throw.
            case 0:
                index = 0;
                break;

            case 1:
                index = 1;
                break;

            case 2:
                index = 2;
                break;

            default:
                throw new IllegalArgumentException("Invalid game level");
        }
        levelsSpinner.setSelection(index);
        levelsSpinner.setOnItemSelectedListener(levelListener);


        // Same white tint as the speed spinner, reusing the draw variable.
        draw = levelsSpinner.getBackground().getConstantState().newDrawable();
        draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            levelsSpinner.setBackground(draw);
        else levelsSpinner.setBackgroundDrawable(draw);

        gameCountSpinner = (Spinner) view.findViewById(R.id.fragment_game_settings_game_count_spinner);
        final ArrayAdapter<CharSequence> gameCountAdapter = ArrayAdapter.createFromResource(
                view.getContext(),
                R.array.game_settings_game_count,
                R.layout.game_settings_list_spinner_item
        );
        gameCountAdapter.setDropDownViewResource(R.layout.item_new_player_list_dropdown_item);
        gameCountSpinner.setAdapter(gameCountAdapter);

        // set selection
        switch (GameSettings.getInstance().mode) {
            // Cases run from 20 down to 5 but give the same mapping as gameCountListener: 5 to
            // position 0, 10 to 1, 15 to 2 and 20 to 3; any other mode value throws.
            case 20:
                index = 3;
                break;

            case 15:
                index = 2;
                break;

            case 10:
                index = 1;
                break;

            case 5:
                index = 0;
                break;

            default:
                throw new IllegalArgumentException("invalid position");
        }
        gameCountSpinner.setSelection(index);
        gameCountSpinner.setOnItemSelectedListener(gameCountListener);

        draw = gameCountSpinner.getBackground().getConstantState().newDrawable();
        draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            gameCountSpinner.setBackground(draw);
        else gameCountSpinner.setBackgroundDrawable(draw);
    }
}

/*
 * Holds one player row in the setup list: a name field and a spinner with three modes. Typing
 * writes the name into the bound Player. A spinner choice sets the player's state, refreshes the
 * field and, for the third choice, asks the listener to remove the row. Both listeners do nothing
 * until the adapter assigns player. Spinner positions 0 to 2 map to states 1 to 3, and
 * stateToSpinnerPosition maps back.
 */
package bravador.fr.presidento.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import bravador.fr.presidento.R;
import bravador.fr.presidento.model.Player;

public final class NewPlayerViewHolder extends RecyclerView.ViewHolder implements TextWatcher, AdapterView.OnItemSelectedListener
{
    private final RemovePlayerListener listener;
    private final EditText nameField;
    public final Spinner modeSpinner;
    public Player player;

    public NewPlayerViewHolder(View view, RemovePlayerListener listener)
    {
        super(view);
        this.listener = listener;

        this.nameField = (EditText)view.findViewById(R.id.item_new_player_list_name);
        // Because the watcher is attached here, refreshNameField's setText also triggers
        // onTextChanged, which calls setName again with the text just shown.
        this.nameField.addTextChangedListener(this);

        this.modeSpinner = (Spinner)view.findViewById(R.id.item_new_player_list_spinner);
        final ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(view.getContext(), R.array.item_new_player_list, R.layout.item_new_player_list_spinner_item);
        modeAdapter.setDropDownViewResource(R.layout.item_new_player_list_dropdown_item);
        this.modeSpinner.setAdapter(modeAdapter);
        this.modeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Each keystroke calls setName, which returns a replaced bot name to the registry pool and
        // then asks the registry to remove the new text.
        if (this.player != null)
            this.player.setName(this.itemView.getContext(), text.toString());
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (this.player != null)
        {
            int state;
            switch (position)
            {
                default:throw new IllegalArgumentException("invalid position");
                case 0: state = 1;break;
                case 1: state = 2;break;
                case 2: state = 3;break;
            }
            // Only the first row can be self, and only in state 1. A non-first row in state 1 is
            // not self, so setState clears its name.
            this.player.isSelf = state == 1 && this.getAdapterPosition() == 0;
            // setState does nothing when the state is unchanged, so choosing the current mode
            // keeps the name.
            this.player.setState(parent.getContext(), state);
            this.refreshNameField();

            // Removal needs a real adapter position. NO_POSITION, for example while the holder is
            // unbound, skips the call.
            if (state == 3 && this.listener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION)
                this.listener.onRemovePlayer(this.getAdapterPosition());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {

    }

    public final void refreshNameField()
    {
        // For state 3 the field is left as it is, because that row is being removed.
        if (this.player.state != 3)
        {
            if (this.player.name != null && !this.player.name.isEmpty())
                this.nameField.setText(this.player.name);
            else
                this.nameField.setText(null);
            this.nameField.setEnabled(true);
            this.nameField.setHint(R.string.item_new_player_list_name_hint);
            this.nameField.setVisibility(View.VISIBLE);
        }
    }

    public static int stateToSpinnerPosition(int state)
    {
        switch (state)
        {
            // State 1 maps to 0 and state 3 maps to 2. Any other state, including 2 and 0, maps to
            // 1.
            default: return 1;
            case 3: return 2;
            case 1: return 0;
        }
    }

    public interface RemovePlayerListener
    {
        public void onRemovePlayer(int position);
    }
}

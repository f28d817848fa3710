/*
 * Shows a dialog with three choices for online play: a quick game, an online game, or the list of
 * games. The three views in play_online_dialog_fragment share this fragment as their click
 * listener. onClick maps the clicked view id to the matching PlayOnlineListener method, then
 * dismisses the dialog. The listener comes from the host activity or, failing that, the parent
 * fragment.
 */
package bravador.fr.presidento.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import bravador.fr.presidento.R;

public final class PlayOnlineDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface PlayOnlineListener {
        void onStartQuickGame();
        void onStartOnlineGame();
        void onSeeGames();
    }

    private PlayOnlineListener listener;

    public static PlayOnlineDialogFragment newInstance() {
        return new PlayOnlineDialogFragment();
    }

    /**
     * The listener is taken from the attached context first, then from the parent fragment; if neither
     * implements PlayOnlineListener attaching throws.
     */
    @Override
    public final void onAttach(final Context activity) {
        super.onAttach(activity);

        if (activity instanceof PlayOnlineListener) {
            this.listener = (PlayOnlineListener) activity;
        } else if (getParentFragment() instanceof PlayOnlineListener) {
            this.listener = (PlayOnlineListener) getParentFragment();
        } else {
            throw new IllegalArgumentException("activity must implements Listener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The view is inflated with a null root because the AlertDialog provides the container
        // when the view is set on the builder.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.play_online_dialog_fragment, null);

        final View startQuickGame = view.findViewById(R.id.activity_main_start_quick_online_game);
        startQuickGame.setOnClickListener(this);

        final View startOnlineGame = view.findViewById(R.id.activity_main_start_online_game);
        startOnlineGame.setOnClickListener(this);

        final View seeGames = view.findViewById(R.id.activity_main_see_games);
        seeGames.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }

    /**
     * Ids other than the three registered in onCreateDialog throw before the dialog is dismissed.
     */
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.activity_main_start_quick_online_game:
                this.listener.onStartQuickGame();
                break;

            case R.id.activity_main_start_online_game:
                this.listener.onStartOnlineGame();
                break;

            case R.id.activity_main_see_games:
                this.listener.onSeeGames();
                break;

            default:
                throw new IllegalArgumentException("invalid view id");
        }

        // This runs after the callback, so the listener acts while the dialog is still showing,
        // and the dialog then closes for each of the three choices.
        dismiss();
    }
}

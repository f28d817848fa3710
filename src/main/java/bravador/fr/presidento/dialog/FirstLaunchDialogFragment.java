/*
 * Shows a dialog with the first_launch_dialog_fragment layout that offers to open the rules. The
 * host activity must implement FirstLaunchListener, and onAttach stores it. The positive button
 * calls its openRules, while the negative button only dismisses the dialog.
 */
package bravador.fr.presidento.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import bravador.fr.presidento.R;

public final class FirstLaunchDialogFragment extends DialogFragment {

    public interface FirstLaunchListener {
        void openRules();
    }

    private FirstLaunchListener listener;

    public static FirstLaunchDialogFragment newInstance() {
        return new FirstLaunchDialogFragment();
    }

    @Override
    public final void onAttach(final Context activity) {
        super.onAttach(activity);

        // The check runs at attach time, so a host without the callback fails at once rather than
        // when the rules button is pressed.
        if (activity instanceof FirstLaunchListener) {
            this.listener = (FirstLaunchListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements Listener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.config_rules, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                FirstLaunchDialogFragment.this.listener.openRules();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                FirstLaunchDialogFragment.this.dismiss();
            }
        });

        // The view is inflated with a null root because the AlertDialog supplies its container
        // once the view is set on the builder.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.first_launch_dialog_fragment, null);
        builder.setView(dialogView);

        return builder.create();
    }
}

/*
 * Shows who sent a game invitation, with their icon and display name, and offers to view the
 * invitations. newInstance stores the Invitation as a parcelable argument under EXTRA_INVITATION,
 * onAttach takes the host activity as the InvitationListener, and onCreateDialog reads the
 * argument back to fill the layout. The positive button calls showInvitations and the negative
 * button only dismisses.
 */
package bravador.fr.presidento.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravador.fr.presidento.R;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Invitation;

public final class InvitationDialogFragment extends DialogFragment {

    public interface InvitationListener {
        void showInvitations();
    }

    ImageView logoView;
    private TextView nameView;
    private InvitationListener listener;

    /**
     * Passing the invitation through the argument bundle lets it be read again when the framework
     * re-creates the fragment.
     */
    public static InvitationDialogFragment newInstance(final Invitation invitation) {
        final InvitationDialogFragment dialog = new InvitationDialogFragment();

        final Bundle params = new Bundle();
        params.putParcelable("EXTRA_INVITATION", invitation);

        dialog.setArguments(params);

        return dialog;
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The activity must implement InvitationListener; any other host makes attaching throw.
        if (activity instanceof InvitationListener) {
            this.listener = (InvitationListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements Listener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(R.string.see_invitations, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                InvitationDialogFragment.this.listener.showInvitations();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                InvitationDialogFragment.this.dismiss();
            }
        });

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.invitation_dialog_fragment, null);
        builder.setView(dialogView);

        // Without the invitation argument the dialog cannot be filled, so creation throws before
        // any view field or invitation data is read.
        if (getArguments() == null || !getArguments().containsKey("EXTRA_INVITATION")) {
            throw new IllegalArgumentException("invalid param");
        }

        logoView = (ImageView) dialogView.findViewById(R.id.invitation_dialog_player_logo);
        nameView = (TextView) dialogView.findViewById(R.id.invitation_dialog_player_name);

        final Invitation invitation = (Invitation) getArguments().getParcelable("EXTRA_INVITATION");
        final Uri logoUri = invitation.getInviter().getPlayer().getIconImageUri();

        // The icon loads asynchronously. When the inviter has no icon URI, the image view keeps
        // whatever the layout defines. When loading finishes, the callback replaces the image
        // through the logoView field.
        if (logoUri != null) {
            ImageManager.create(getContext()).loadImage(new ImageManager.OnImageLoadedListener() {
                @Override
                public final void onImageLoaded(final Drawable drawable) {
                    InvitationDialogFragment.this.logoView.setImageDrawable(drawable);
                }
            }, logoUri);
        }

        // The name is set at once, so it shows even while the icon is still loading.
        nameView.setText(invitation.getInviter().getDisplayName());

        return builder.create();
    }

}

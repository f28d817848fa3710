// Stand-in for the support library's DialogFragment: a fragment without a view that shows the
// dialog from onCreateDialog() while started and is removed when the dialog goes away.
package android.support.v4.app;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    /**
     * Never reset by show(), unlike the support class, so a dismiss after showing again does
     * nothing.
     */
    private boolean dismissed;

    /** Shows the dialog: adds this fragment to the manager under the tag. */
    public void show(FragmentManager manager, String tag) {
        manager.fm.beginTransaction().add(this, tag).commit();
    }

    /** Creates the dialog. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void dismiss() {
        dismissInternal(false);
    }

    /** Dismisses the dialog and removes this fragment. */
    void dismissInternal(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dismissInternal(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null) {
            dialog = onCreateDialog(null); // the app's dialogs keep no state of their own
            dialog.setOnDismissListener(this);
        }
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // the fragment goes (or the activity is recreated): the dialog goes with it, silently
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}

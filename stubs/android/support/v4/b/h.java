// Stand-in for the support library's DialogFragment (android.support.v4.b.h, its shrunk name):
// a fragment without a view that shows the dialog from b() while started and is removed when the
// dialog goes away.
package android.support.v4.b;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

public class h extends i implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean dismissed;

    /** Shows the dialog: adds this fragment to the manager under the tag. */
    public void a(n manager, String tag) {
        manager.fm.beginTransaction().add(this, tag).commit();
    }

    /** Creates the dialog. */
    public Dialog b() {
        return new Dialog(getActivity());
    }

    /** Dismisses the dialog and removes this fragment. */
    public void a(boolean allowStateLoss) {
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
        a(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null) {
            dialog = b();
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

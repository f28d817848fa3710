/*
 * Declining the rematch prompt leaves the online screen: the hosting MainActivity replaces this
 * fragment with a new NewGameFragment, with no games API call.
 */
package bravador.fr.presidento.localgame;

import android.content.DialogInterface;

import bravador.fr.presidento.MainActivity;

final class RematchDeclineListener implements DialogInterface.OnClickListener {
    final OnlineGameFragment outer;
    RematchDeclineListener(OnlineGameFragment f) {
        outer = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        ((MainActivity) outer.getActivity()).replaceFragment(NewGameFragment.newInstance());
    }
}

package bravador.fr.presidento;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.b.i;

import bravador.fr.presidento.localgame.NewGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startsToTheHomeScreenWithItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        i top = activity.b().a("top_fragment");
        assertTrue(top instanceof NewGameFragment);
        assertNotNull(activity.findViewById(R.id.activity_main_start_local_game));
        assertNotNull(activity.findViewById(R.id.activity_main_start_play_online));
        assertNotNull(activity.findViewById(R.id.activity_main_options));
    }
}

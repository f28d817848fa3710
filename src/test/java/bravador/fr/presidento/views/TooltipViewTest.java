/*
 * Robolectric test that a TooltipView showing a message timed at 1000 stays visible when a second
 * show() comes before that time is out. The main looper's clock is moved by hand: 400 ms after the
 * first call, then 2000 ms more, well past the point where the first message ends.
 */
package bravador.fr.presidento.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.time.Duration;

import bravador.fr.presidento.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class TooltipViewTest {

    @Test
    public void theRevolutionMessageDoesNotHideTheNextPrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TooltipView tooltip = new TooltipView(activity);
        activity.setContentView(tooltip);
        tooltip.show(R.string.revolution, 0, 1000, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // the human's turn comes before the message's second is out
        tooltip.show(0, R.string.president_table_button_skip, 0, () -> true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Visible after 2400 ms in all means the first message's timer did not hide the prompt
        // shown after it.
        assertEquals(View.VISIBLE, tooltip.getVisibility());
    }
}

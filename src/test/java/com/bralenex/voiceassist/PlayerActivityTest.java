/*
 * Checks on a 640 x 360 dp screen that the player screen cuts the channel list to whole rows and
 * styles both list panels, the info panel and the logo. It also checks that restyling an activity
 * that lacks the player's views still whitens whatever text it finds.
 */
package com.bralenex.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.bralenex.voiceassist.ui22.GoogleSurfaces;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class PlayerActivityTest {
    @Test public void playerStylesScreenAndFitsWholeRows() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        ListView channels = player.findViewById(R.id.listChannels);
        ListView groups = player.findViewById(R.id.listGroups);
        String[] names = new String[40];
        Arrays.fill(names, "VTV1");
        channels.setAdapter(new ArrayAdapter<>(player, android.R.layout.simple_list_item_1, names));
        // Runs the layout passes queued on the main looper, so that rows, list and panel have real
        // heights before they are measured.
        shadowOf(Looper.getMainLooper()).idle();

        int divider = channels.getDividerHeight();
        // One row step is a row plus the divider under it, so n rows span n * row - divider
        // pixels.
        int row = channels.getChildAt(0).getHeight() + divider;
        ViewGroup panel = (ViewGroup) channels.getParent();
        // The lowest point the list may reach is the panel's inner bottom less a 16 dp margin.
        int limit = panel.getHeight() - panel.getPaddingBottom()
                - Math.round(16 * player.getResources().getDisplayMetrics().density);
        // Adding back the one divider missing after the last row must give a whole number of row
        // steps, so no row is cut off.
        assertEquals(0, (channels.getHeight() + divider) % row);
        // The list must end inside the limit, and one more row would pass it, so it holds as many
        // rows as fit.
        assertTrue(channels.getBottom() <= limit && channels.getBottom() + row > limit);
        // A weight of 0 keeps the channel list at the height it was set to, while the group list
        // takes any space left.
        assertEquals(0f, ((LinearLayout.LayoutParams) channels.getLayoutParams()).weight, 0f);
        assertEquals(1f, ((LinearLayout.LayoutParams) groups.getLayoutParams()).weight, 0f);

        for (ListView list : new ListView[]{channels, groups}) {
            ViewGroup box = (ViewGroup) list.getParent();
            assertNotNull(box.getBackground());
            assertNotNull(box.getChildAt(0).getBackground());
            // Index 3 of the selector is checked for a drawable whose class is named Glass.
            assertEquals("Glass", ((StateListDrawable) list.getSelector()).getStateDrawable(3)
                    .getClass().getSimpleName());
            assertEquals(0xFFFFFFFF, ((TextView) box.getChildAt(0)).getCurrentTextColor());
        }
        assertNotNull(player.findViewById(R.id.channelInfoPanel).getBackground());
        assertTrue(player.findViewById(R.id.channelInfoLogo).getClipToOutline());
    }

    @Test public void playerWithoutNamedViewsStylesWhatItFinds() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(plain);
        plain.setContentView(label);
        // The plain activity has none of the player's view ids, so this call must pass over them
        // without failing.
        GoogleSurfaces.player(plain);
        assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
    }
}

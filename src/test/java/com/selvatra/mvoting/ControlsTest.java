/*
 * Checks two pieces under Robolectric: a SettingsToggle bound to a boolean preference, and the
 * byte count that CustomMultipartEntity reports to its listener. toggle() builds a fresh activity,
 * seeds the preference and attaches the toggle, then stores the activity and preferences in fields
 * that the toggle tests read afterwards, so those tests call it first. animate() advances the main
 * looper so queued and delayed UI work has run before positions and visibility are checked.
 */
package com.selvatra.mvoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.selvatra.mvoting.common.SettingsToggle;
import com.selvatra.mvoting.network.CustomMultipartEntity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

/** J14: the settings toggle and the byte-counting multipart entity. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private Activity screen;
    private SharedPreferences prefs;

    private SettingsToggle toggle(boolean stored) {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = screen.getSharedPreferences(screen.getString(R.string.preferences_key), 0);
        // commit() writes synchronously, and the value is in place before the toggle is built, so
        // the first state the toggle shows comes from it.
        prefs.edit().putBoolean("push_on", stored).commit();
        // prefName ties the toggle to the same "push_on" key the tests read back. Both background
        // attributes name one drawable, since only the ovals' visibility is checked.
        SettingsToggle toggle = new SettingsToggle(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backgroundOff, "ic_notification")
                .addAttribute(R.attr.backgroundOn, "ic_notification")
                .addAttribute(R.attr.prefName, "push_on").build());
        screen.setContentView(toggle);
        animate();
        return toggle;
    }

    private static void animate() {
        // Idles the main looper for 600 ms of clock time. The assertions after each call expect
        // the toggle to have settled by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void toggleShowsAndFlipsItsPreference() {
        SettingsToggle toggle = toggle(true);
        // Expected knob x when on, using integer division. For example, a width of 334 px gives
        // 334 * 67 / 167 = 134, and the check below allows 1 px for rounding.
        int on = screen.getResources().getDimensionPixelSize(R.dimen.settings_toggle_width) * 67 / 167;
        assertEquals(View.VISIBLE, toggle.findViewById(R.id.background_oval_on).getVisibility());
        assertEquals(View.GONE, toggle.findViewById(R.id.background_oval_off).getVisibility());
        assertTrue(Math.abs(on - toggle.findViewById(R.id.toggleCircle).getX()) <= 1);

        toggle.findViewById(R.id.layout).performClick();
        animate();
        assertFalse(prefs.getBoolean("push_on", true));
        assertEquals(0f, toggle.findViewById(R.id.toggleCircle).getX(), 0f);
        assertEquals(View.VISIBLE, toggle.findViewById(R.id.background_oval_off).getVisibility());
        assertEquals(View.GONE, toggle.findViewById(R.id.background_oval_on).getVisibility());
    }

    @Test
    public void clickDuringAnimationIsIgnored() {
        SettingsToggle toggle = toggle(false);
        // Two clicks with no idling between them. If the second were taken, the stored false would
        // flip twice and read false again, so the assertion's true means only the first counted.
        toggle.findViewById(R.id.layout).performClick();
        toggle.findViewById(R.id.layout).performClick();
        animate();
        assertTrue(prefs.getBoolean("push_on", false));
    }

    @Test
    public void entityReportsTheBytesItWrote() throws Exception {
        AtomicLong reported = new AtomicLong();
        CustomMultipartEntity entity = new CustomMultipartEntity(reported::set);
        // Each Hangul syllable takes three bytes in UTF-8, so this two-character value adds 6
        // bytes. The reported count only equals out.size() if the entity counts bytes written, not
        // characters.
        entity.addPart("vote", new StringBody("찬성", ContentType.create("text/plain", "UTF-8")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertTrue(out.toString("UTF-8").contains("찬성"));
        assertEquals(out.size(), reported.get());
    }
}

/*
 * Runs MainActivity under Robolectric and checks the rendered archive list and the three menu
 * switches. Each test gets a freshly set-up activity from a field initialiser. Menus are built
 * through the activity's own onCreateOptionsMenu and items are selected through
 * onOptionsItemSelected, as the action bar would. Screen state is read by walking the view tree
 * from the decor view. The reminder test goes on to deliver the alarm's saved broadcast to
 * ReminderReceiver by hand and reads the posted notification from the shadow NotificationManager.
 */
package com.zalvarex.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance per test, and setup() runs the activity through create, start
     * and resume, so onCreate has already filled the list.
     */
    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    private <T extends View> List<T> find(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    /**
     * The walk is depth-first and pre-order, so results follow the tree order: row by row, with a
     * row's poster before its name, type and detail lines.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (TextView v : find(TextView.class)) out.add(v.getText().toString());
        return out;
    }

    /** Picks the item as the action bar would, on a menu built by the activity itself. */
    private void pick(RoboMenu menu, int id) {
        a.onOptionsItemSelected(menu.findItem(id));
    }

    /**
     * Each call builds a new menu whose check marks are read from the store at that moment.
     */
    private RoboMenu menu() {
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m;
    }

    @Test
    public void showsOnePosterPerTitleWithCaption() {
        // With family mode off by default, every catalogue entry gets exactly one PosterView.
        assertEquals(MainActivity.CATALOGUE.length, find(PosterView.class).size());
        List<String> texts = texts();
        for (Title t : MainActivity.CATALOGUE) {
            assertTrue(texts.contains(t.name));
            assertTrue(texts.contains(t.typeIcon() + " " + t.typeLabel() + " • " + t.era()));
        }
        // This is the series with spec "15,16,14": 3 seasons and 15+16+14 = 45 episodes.
        assertTrue(texts.contains("الحلقة ≈ 45 دقيقة • +12 • 3 مواسم • 45 حلقة"));
        // The spec "?5" gives 5 seasons but no known total, so the episode part is left out.
        assertTrue(texts.contains("الحلقة ≈ 45 دقيقة • +7 • 5 مواسم"));
    }

    @Test
    public void reminderSchedulesAlarmThatPostsNotificationAndUncheckCancels() {
        RoboMenu menu = menu();
        pick(menu, MainActivity.MENU_REMINDER);
        assertTrue(new Store(a).notif());
        assertTrue(menu.findItem(MainActivity.MENU_REMINDER).isChecked());
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's saved intent must target ReminderReceiver. The same intent is then handed
        // straight to the receiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), broadcast.getComponent().getClassName());

        new ReminderReceiver().onReceive(a, broadcast);
        // The receiver is expected to post under id 666222, with a content intent that reopens
        // MainActivity.
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(666222);
        assertNotNull(n);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The item was checked by the first pick, so picking it again turns the reminder off.
        pick(menu, MainActivity.MENU_REMINDER);
        assertFalse(new Store(a).notif());
        // The cancel only clears the alarm because both calls build equal PendingIntents.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void familyModeHidesTitleAboveAgeLimitUntilSwitchedOff() {
        RoboMenu menu = menu();
        // With the default age limit of 12, only the first title (age 16) is above it, so exactly
        // one poster disappears.
        pick(menu, MainActivity.MENU_FAMILY);
        assertFalse(texts().contains("باب الحديد"));
        assertEquals(MainActivity.CATALOGUE.length - 1, find(PosterView.class).size());
        pick(menu, MainActivity.MENU_FAMILY);
        assertTrue(texts().contains("باب الحديد"));
    }

    @Test
    public void highContrastChangesCaptionColour() {
        // This relies on the third TextView in tree order being a caption line whose colour high
        // contrast turns white. A name line stays gold and would not change.
        int before = find(TextView.class).get(2).getCurrentTextColor();
        pick(menu(), MainActivity.MENU_CONTRAST);
        assertTrue(new Store(a).highContrast());
        assertNotEquals(before, find(TextView.class).get(2).getCurrentTextColor());
    }
}

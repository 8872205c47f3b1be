/*
 * Lists the built-in archive: one row per Title with its PosterView and a caption of Title's own
 * labels. The options menu switches Store's daily reminder, family mode and high contrast; the
 * reminder is a daily inexact alarm that broadcasts to ReminderReceiver.
 */
package com.zalvarex.cinema;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Both fields stay null until onCreate runs, so showList, the menu callbacks and scheduleReminder
 * all rely on onCreate having run first.
 */
public final class MainActivity extends Activity {
    /**
     * These ids are used when the menu is built and again when a selection is dispatched. The
     * tests pick items by these same values, so they must stay distinct.
     */
    static final int MENU_REMINDER = 1, MENU_FAMILY = 2, MENU_CONTRAST = 3;

    /**
     * Rows are shown in array order. The tests count posters against this length and StoreTest
     * reads element 4, so reordering, adding or removing entries changes what they check. The
     * eleventh argument is the episode spec: a comma list of per-season counts, "?" plus a season
     * count, or empty for a non-series.
     */
    static final Title[] CATALOGUE = {
            new Title(1, "باب الحديد", 1958, Title.FILM, "دراما، تشويق",
                    "فريد شوقي، هند رستم، يوسف شاهين", "يوسف شاهين", 8.2, 77, 16, "", false,
                    "متاح", "بائع جرائد أعرج في محطة القاهرة يهيم ببائعة مشروبات."),
            new Title(2, "الأرض", 1970, Title.FILM, "دراما",
                    "محمود المليجي، عزت العلايلي، نجوى إبراهيم", "يوسف شاهين", 8.4, 130, 12, "",
                    false, "متاح", "فلاحو قرية يدافعون عن أرضهم ومياه ريّها."),
            new Title(3, "الإرهاب والكباب", 1992, Title.FILM, "كوميديا، دراما",
                    "عادل إمام، يسرا، كمال الشناوي", "شريف عرفة", 8.0, 105, 12, "", false,
                    "متاح", "مواطن يذهب لنقل أولاده من مدرسة فيجد نفسه محاصراً في مجمع التحرير."),
            new Title(4, "رأفت الهجان", 1988, Title.SERIES, "دراما، تشويق",
                    "محمود عبد العزيز، يسرا، يوسف شعبان", "يحيى العلمي", 9.0, 45, 12, "15,16,14",
                    true, "متاح", "حكاية جاسوس مصري عاش سنوات طويلة باسم آخر."),
            new Title(5, "ليالي الحلمية", 1987, Title.SERIES, "دراما",
                    "يحيى الفخراني، صلاح السعدني، صفية العمري", "إسماعيل عبد الحافظ", 8.9, 45, 7,
                    "?5", true, "نادر", "عائلات حي الحلمية عبر عقود من تاريخ مصر."),
            new Title(6, "مدرسة المشاغبين", 1973, Title.PLAY, "كوميديا",
                    "عادل إمام، سعيد صالح، سهير البابلي", "جلال الشرقاوي", 8.7, 210, 0, "", false,
                    "متاح", "طلاب مشاغبون تغيّرهم معلّمة شابة."),
    };

    /**
     * This is the settings source read on every showList and every menu build.
     */
    private Store store;
    /**
     * The vertical container inside the ScrollView is the only view rebuilt after onCreate:
     * showList empties and refills it.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The store must exist before showList, because rendering already reads family mode and
        // high contrast.
        store = new Store(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(getColor(R.color.black));
        sv.addView(list);
        setContentView(sv);
        showList();
        // On each launch with the reminder stored as on, the alarm is set again. Because the
        // PendingIntent is equal to the earlier one, AlarmManager replaces the earlier alarm
        // rather than adding a second.
        if (store.notif()) scheduleReminder(true);
    }

    private void showList() {
        // The list is cleared first so that a re-render after a menu toggle does not append a
        // second copy of every row.
        list.removeAllViews();
        // High contrast sets both caption colours to white and the card background to black. The
        // gold name line is left unchanged.
        boolean hc = store.highContrast();
        int text = hc ? Color.WHITE : getColor(R.color.cream);
        int dim = hc ? Color.WHITE : getColor(R.color.muted);
        // Sizes are given in dp and scaled by screen density. At density 2.0, for example, pad is
        // 16 px and the poster is 240 by 360 px.
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * dp);
        for (Title t : CATALOGUE) {
            // Family mode leaves out every title above the stored age limit.
            if (store.familyMode() && t.age > store.familyMaxAge()) continue;
            LinearLayout row = new LinearLayout(this);
            row.setBackgroundColor(hc ? Color.BLACK : getColor(R.color.card));
            row.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin is 0, so neighbouring rows are separated only by the next row's 8
            // dp top margin.
            rp.setMargins(pad, pad, pad, 0);
            row.addView(new PosterView(this, t),
                    new LinearLayout.LayoutParams((int) (120 * dp), (int) (180 * dp)));
            LinearLayout cap = new LinearLayout(this);
            cap.setOrientation(LinearLayout.VERTICAL);
            cap.setPadding(pad, 0, pad, 0);
            cap.addView(line(t.name, getColor(R.color.gold), 20));
            cap.addView(line(t.typeIcon() + " " + t.typeLabel() + " • " + t.era(), text, 15));
            // For a series the caption adds the season count, and the episode total only when it
            // is not -1. The spec "15,16,14" gives 3 seasons and 15+16+14 = 45 episodes, while
            // "?5" gives 5 seasons and no episode part.
            String more = t.durationLabel() + " • " + t.ageLabel();
            if (t.isSeries()) {
                more += " • " + t.seasons() + " مواسم";
                if (t.totalEpisodes() != -1) more += " • " + t.totalEpisodes() + " حلقة";
            }
            cap.addView(line(more, dim, 14));
            // Width 0 with weight 1 lets the caption take all the width left beside the fixed-size
            // poster.
            row.addView(cap, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            list.addView(row, rp);
        }
    }

    /**
     * The size is passed to setTextSize, which takes it in scaled sp, so it follows the user's
     * font scale.
     */
    private TextView line(String s, int color, int sp) {
        TextView v = new TextView(this);
        v.setText(s);
        v.setTextColor(color);
        v.setTextSize(sp);
        return v;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Check marks are copied from the store when the menu is built, so a menu built earlier
        // keeps its own check state.
        m.add(0, MENU_REMINDER, 0, "تذكير يومي").setCheckable(true).setChecked(store.notif());
        m.add(0, MENU_FAMILY, 0, "وضع العائلة").setCheckable(true).setChecked(store.familyMode());
        m.add(0, MENU_CONTRAST, 0, "تباين عالٍ").setCheckable(true)
                .setChecked(store.highContrast());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The new state is the inverse of the item's current check mark, not the stored value. The
        // two must stay in step, which is why setChecked runs only after the store has been
        // updated.
        boolean on = !item.isChecked();
        switch (item.getItemId()) {
            case MENU_REMINDER:
                store.setNotif(on);
                // The alarm is set before any permission prompt and is not undone if permission is
                // refused. The request only happens when turning the reminder on, on Android 13 or
                // later, while POST_NOTIFICATIONS is not yet granted.
                scheduleReminder(on);
                if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
                break;
            // Family mode and contrast both re-render at once so the list matches the new setting.
            case MENU_FAMILY: store.setFamilyMode(on); showList(); break;
            case MENU_CONTRAST: store.setHighContrast(on); showList(); break;
            // Unknown ids return here before the setChecked call below, so their check state is
            // left alone.
            default: return super.onOptionsItemSelected(item);
        }
        item.setChecked(on);
        return true;
    }

    private void scheduleReminder(boolean on) {
        AlarmManager am = getSystemService(AlarmManager.class);
        // The same request code (0) and the same target Intent make the cancel path find the
        // PendingIntent used when scheduling. FLAG_IMMUTABLE meets the mutability flag that newer
        // Android versions require.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReminderReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Turning the reminder off cancels the alarm and returns without scheduling a new one.
        if (!on) { am.cancel(pi); return; }
        // The first alarm fires one day from now, then roughly daily; being inexact, it may be
        // batched by the system. RTC_WAKEUP wakes the device for it.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pi);
    }
}

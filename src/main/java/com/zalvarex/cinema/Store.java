/*
 * Keeps the app's per-user state in one private SharedPreferences file named cinema and exposes
 * typed getters and setters over it. Per-title values use keys built from a prefix and the title
 * id (prog_, rate_, rev_, avail_, tags_). Id sets, watched episodes, the diary and named lists
 * live under fixed keys, the last two as JSON strings. Every write goes through apply(), which
 * updates memory at once and reaches disk in the background. exportJson and importJson convert the
 * whole file to a tagged JSON backup and back.
 */
package com.zalvarex.cinema;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    private final SharedPreferences sp;

    public Store(Context c) {
        sp = c.getSharedPreferences("cinema", Context.MODE_PRIVATE);
    }

    public Set<String> set(String k) {
        // Returns a copy because the set given back by getStringSet must not be modified; callers
        // can change the copy and write it back.
        return new HashSet<>(sp.getStringSet(k, new HashSet<String>()));
    }

    /**
     * Adds the id when absent and removes it when present, then returns the new membership, so
     * true means the id is now in the set.
     */
    public boolean toggle(String k, int id) {
        Set<String> s = set(k);
        String v = String.valueOf(id);
        boolean res;
        if (s.contains(v)) { s.remove(v); res = false; }
        else { s.add(v); res = true; }
        sp.edit().putStringSet(k, s).apply();
        return res;
    }

    public boolean has(String k, int id) {
        return set(k).contains(String.valueOf(id));
    }

    /**
     * A missing key reads as 0 here, just as a missing rating reads as 0 and a missing review as
     * empty.
     */
    public int progress(int id) { return sp.getInt("prog_" + id, 0); }

    public void setProgress(int id, int min) {
        sp.edit().putInt("prog_" + id, min).apply();
    }

    public float userRating(int id) { return sp.getFloat("rate_" + id, 0f); }

    public void setUserRating(int id, float r) {
        sp.edit().putFloat("rate_" + id, r).apply();
    }

    public String review(int id) { return sp.getString("rev_" + id, ""); }

    public void setReview(int id, String r) {
        sp.edit().putString("rev_" + id, r).apply();
    }

    public boolean episodeDone(String key) { return set("episodes").contains(key); }

    /**
     * Uses the same flip as toggle, but on caller-built string keys in the single episodes set.
     */
    public boolean toggleEpisode(String key) {
        Set<String> s = set("episodes");
        boolean res;
        if (s.contains(key)) { s.remove(key); res = false; }
        else { s.add(key); res = true; }
        sp.edit().putStringSet("episodes", s).apply();
        return res;
    }

    public boolean notif() { return sp.getBoolean("notif", false); }

    public void setNotif(boolean v) { sp.edit().putBoolean("notif", v).apply(); }

    public float font() { return sp.getFloat("font", 1.0f); }
    public void setFont(float v) { sp.edit().putFloat("font", v).apply(); }

    /**
     * Removes every key, including the diary, lists, tags and settings, since all of them share
     * this file.
     */
    public void clearAll() { sp.edit().clear().apply(); }

    // ===== وضع العائلة =====
    public boolean familyMode() { return sp.getBoolean("family", false); }
    public void setFamilyMode(boolean v) { sp.edit().putBoolean("family", v).apply(); }
    /**
     * Defaults to 12 when no age has been stored.
     */
    public int familyMaxAge() { return sp.getInt("family_age", 12); }
    public void setFamilyMaxAge(int v) { sp.edit().putInt("family_age", v).apply(); }

    // ===== تباين عالٍ =====
    public boolean highContrast() { return sp.getBoolean("contrast", false); }
    public void setHighContrast(boolean v) { sp.edit().putBoolean("contrast", v).apply(); }

    // ===== الاختبار =====
    public int quizBest() { return sp.getInt("quiz_best", 0); }
    public void setQuizBest(int score) {
        // Only a higher score is stored, so the best never goes down and an equal score leaves it
        // untouched.
        if (score > quizBest()) sp.edit().putInt("quiz_best", score).apply();
    }
    public int quizPlayed() { return sp.getInt("quiz_played", 0); }
    public void incQuizPlayed() {
        sp.edit().putInt("quiz_played", quizPlayed() + 1).apply();
    }

    // ===== حالة العرض المعدّلة يدوياً =====
    public String avail(Title t) {
        // A stored override wins; without one the title's own availSeed is used, and availEdited
        // tells the two cases apart by key presence.
        String o = sp.getString("avail_" + t.id, null);
        return o != null ? o : t.availSeed;
    }
    public boolean availEdited(int id) { return sp.contains("avail_" + id); }
    public void setAvail(int id, String av) { sp.edit().putString("avail_" + id, av).apply(); }

    // ===== مكتبتي الشخصية (وسوم) =====
    public List<String> tags(int id) {
        List<String> out = new ArrayList<>();
        String s = sp.getString("tags_" + id, "");
        // Tags are stored as one string joined with the Arabic comma; each part is trimmed and
        // blanks are dropped, so a stored empty string yields an empty list.
        for (String p : s.split("،")) { p = p.trim(); if (!p.isEmpty()) out.add(p); }
        return out;
    }

    public void setTags(int id, List<String> tags) {
        StringBuilder sb = new StringBuilder();
        for (String t : tags) { if (sb.length() > 0) sb.append("،"); sb.append(t); }
        sp.edit().putString("tags_" + id, sb.toString()).apply();
    }

    public List<String> allTags() {
        Set<String> seen = new HashSet<>();
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (!e.getKey().startsWith("tags_")) continue;
            try {
                // substring(5) strips the tags_ prefix; a key whose remainder is not a number
                // throws and is skipped by the catch.
                int id = Integer.parseInt(e.getKey().substring(5));
                // seen keeps only the first copy of each tag, so the sorted result has no
                // duplicates.
                for (String t : tags(id)) if (seen.add(t)) out.add(t);
            } catch (Exception ignored) {}
        }
        Collections.sort(out);
        return out;
    }

    public List<Integer> idsWithTag(String tag) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (!e.getKey().startsWith("tags_")) continue;
            try {
                int id = Integer.parseInt(e.getKey().substring(5));
                // Matching is exact against the trimmed tags, and the result follows the map's
                // unspecified iteration order.
                if (tags(id).contains(tag)) out.add(id);
            } catch (Exception ignored) {}
        }
        return out;
    }

    // ===== مذكّرة المشاهدة =====
    public static final class DiaryEntry {
        public int id; public String date; public boolean rewatch; public String note;
        DiaryEntry(int id, String date, boolean rewatch, String note) {
            this.id = id; this.date = date; this.rewatch = rewatch; this.note = note;
        }
    }

    public List<DiaryEntry> diary() {
        List<DiaryEntry> out = new ArrayList<>();
        try {
            // If the JSON is malformed or an entry lacks an int id, parsing stops there and the
            // entries read so far are still returned.
            JSONArray a = new JSONArray(sp.getString("diary_json", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                out.add(new DiaryEntry(o.getInt("id"), o.optString("date", ""),
                        o.optBoolean("rewatch", false), o.optString("note", "")));
            }
        } catch (Exception ignored) {}
        Collections.sort(out, new Comparator<DiaryEntry>() {
            @Override public int compare(DiaryEntry a, DiaryEntry b) {
                // Dates are fixed-width year-month-day strings, so comparing them as text orders
                // them by day.
                return b.date.compareTo(a.date); // الأحدث أولاً
            }
        });
        return out;
    }

    private void saveDiary(List<DiaryEntry> list) {
        try {
            JSONArray a = new JSONArray();
            for (DiaryEntry e : list) {
                JSONObject o = new JSONObject();
                o.put("id", e.id); o.put("date", e.date);
                o.put("rewatch", e.rewatch); o.put("note", e.note);
                a.put(o);
            }
            // Overwrites the whole array; a JSON error leaves the stored diary unchanged.
            sp.edit().putString("diary_json", a.toString()).apply();
        } catch (Exception ignored) {}
    }

    public void addDiary(int id, String date, boolean rewatch, String note) {
        List<DiaryEntry> list = diary();
        // The new entry goes at the end, which is fine because diary() sorts on every read.
        list.add(new DiaryEntry(id, date, rewatch, note));
        saveDiary(list);
    }

    public void removeDiary(DiaryEntry target) {
        List<DiaryEntry> list = diary();
        for (int i = 0; i < list.size(); i++) {
            DiaryEntry e = list.get(i);
            // All four fields must match and only the first hit is removed, so one of two
            // identical entries survives.
            if (e.id == target.id && e.date.equals(target.date)
                    && e.rewatch == target.rewatch && e.note.equals(target.note)) {
                list.remove(i); break;
            }
        }
        saveDiary(list);
    }

    public int diaryCountFor(int id) {
        int c = 0;
        // Every diary entry for the id counts, rewatches included.
        for (DiaryEntry e : diary()) if (e.id == id) c++;
        return c;
    }

    public static String today() {
        // Locale.US keeps the digits ASCII whatever the device locale, so stored dates stay
        // sortable as text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ===== قوائم مُسمّاة ذات ترتيب =====
    public static final class UserList {
        /**
         * ids keeps the user's order and nothing here stops an id from repeating.
         */
        public String name; public List<Integer> ids = new ArrayList<>();
        UserList(String n) { this.name = n; }
    }

    public List<UserList> lists() {
        List<UserList> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(sp.getString("lists_json", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                UserList l = new UserList(o.getString("name"));
                // A list without an ids array loads as empty rather than failing.
                JSONArray ids = o.optJSONArray("ids");
                if (ids != null) for (int j = 0; j < ids.length(); j++) l.ids.add(ids.getInt(j));
                out.add(l);
            }
        } catch (Exception ignored) {}
        return out;
    }

    public void saveLists(List<UserList> lists) {
        try {
            JSONArray a = new JSONArray();
            for (UserList l : lists) {
                JSONObject o = new JSONObject();
                o.put("name", l.name);
                JSONArray ids = new JSONArray();
                for (int id : l.ids) ids.put(id);
                o.put("ids", ids);
                a.put(o);
            }
            // The stored lists are replaced as a whole, so callers must pass every list, not just
            // the changed one.
            sp.edit().putString("lists_json", a.toString()).apply();
        } catch (Exception ignored) {}
    }

    // ===== نسخ احتياطي =====
    public String exportJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("app", "cinema-zaman");
            root.put("version", 2);
            root.put("exported", today());
            JSONObject data = new JSONObject();
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                Object v = e.getValue();
                // Sets are wrapped as {"set": [...]} so import can tell them apart from plain
                // values; types other than the five scalars are skipped.
                if (v instanceof Set) {
                    JSONArray a = new JSONArray();
                    for (Object x : (Set<?>) v) a.put(String.valueOf(x));
                    JSONObject wrapped = new JSONObject();
                    wrapped.put("set", a);
                    data.put(e.getKey(), wrapped);
                } else if (v instanceof String || v instanceof Integer
                        || v instanceof Float || v instanceof Boolean || v instanceof Long) {
                    data.put(e.getKey(), v);
                }
            }
            root.put("data", data);
            // Output is indented two spaces per level; any JSON failure yields "{}", which
            // importJson rejects because it has no data.
            return root.toString(2);
        } catch (Exception e) {
            return "{}";
        }
    }

    // يرجع عدد العناصر المستردّة، أو -1 عند فشل التحقق
    public int importJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            // The app marker must match and data must be an object; otherwise nothing is written
            // and -1 is returned.
            if (data == null || !"cinema-zaman".equals(root.optString("app", ""))) return -1;
            // Keys are merged into the current store, so keys absent from the backup are kept, not
            // cleared.
            SharedPreferences.Editor ed = sp.edit();
            int count = 0;
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object v = data.get(k);
                if (v instanceof JSONObject && ((JSONObject) v).has("set")) {
                    JSONArray a = ((JSONObject) v).getJSONArray("set");
                    Set<String> s = new HashSet<>();
                    for (int i = 0; i < a.length(); i++) s.add(a.getString(i));
                    ed.putStringSet(k, s);
                } else if (v instanceof String) ed.putString(k, (String) v);
                // JSON writes a whole float such as 4.0 as 4, so the float keys (font, rate_) are
                // read back as floats whatever number they hold.
                else if (v instanceof Number && (k.equals("font") || k.startsWith("rate_")))
                    ed.putFloat(k, ((Number) v).floatValue());
                else if (v instanceof Boolean) ed.putBoolean(k, (Boolean) v);
                else if (v instanceof Integer) ed.putInt(k, (Integer) v);
                else if (v instanceof Long) ed.putLong(k, (Long) v);
                else if (v instanceof Double) ed.putFloat(k, ((Double) v).floatValue());
                else continue;
                // Only values that were queued are counted; skipped types are not.
                count++;
            }
            // Nothing is written until here, so an exception earlier returns -1 and leaves the
            // store as it was.
            ed.apply();
            return count;
        } catch (Exception e) {
            return -1;
        }
    }
}

/*
 * Checks Store's persistence rules under Robolectric, against the activity's shared preferences:
 * id sets, per-title values and their defaults, episode keys, quiz scores, availability overrides,
 * tags, the diary, named lists and the JSON backup round trip. The activity is only built, never
 * set up, so onCreate does not run and nothing but the tests writes to the store. Several tests
 * open the "cinema" preferences file directly, to count keys, check that it is empty or plant raw
 * JSON, so they also fix that file name and the lists_json key.
 */
package com.zalvarex.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Without setup(), onCreate never runs, so no list is rendered and no reminder alarm is set
     * while Store is tested.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    private final Store store = new Store(activity);
    /**
     * Index 4 is the fifth entry, the series with id 5, whose seeded availability differs from
     * most others.
     */
    private final Title seeded = MainActivity.CATALOGUE[4];

    @Test
    public void togglesIdSetsAndHandsOutCopies() {
        // toggle returns the membership after the flip: true on the first call, false on the
        // second.
        assertTrue(store.toggle("fav", 3));
        assertTrue(store.has("fav", 3));
        // set hands out a copy. Adding 9 to it must not put 9 into the stored set.
        Set<String> copy = store.set("fav");
        copy.add("9");
        assertFalse(store.has("fav", 9));
        assertFalse(store.toggle("fav", 3));
        assertFalse(store.has("fav", 3));
    }

    @Test
    public void keepsValuesAcrossStoresWithDefaultsAndClearAll() {
        // These are the defaults for a fresh file: progress 0, rating 0, empty review, reminder
        // off, font 1.0 and age limit 12.
        assertEquals(0, store.progress(1));
        assertEquals(0f, store.userRating(1), 0f);
        assertEquals("", store.review(1));
        assertFalse(store.notif());
        assertEquals(1.0f, store.font(), 0f);
        assertEquals(12, store.familyMaxAge());

        store.setProgress(1, 42);
        store.setUserRating(1, 3.5f);
        store.setReview(1, "رائع");
        store.setNotif(true);
        store.setFont(1.25f);
        store.setFamilyMaxAge(7);
        // A second Store over the same activity sees every value, which shows they are persisted
        // and not only held in the first instance.
        Store again = new Store(activity);
        assertEquals(42, again.progress(1));
        assertEquals(3.5f, again.userRating(1), 0f);
        assertEquals("رائع", again.review(1));
        assertTrue(again.notif());
        assertEquals(1.25f, again.font(), 0f);
        assertEquals(7, again.familyMaxAge());

        store.clearAll();
        // clearAll must empty the whole preferences file, not only the keys set in this test.
        assertTrue(activity.getSharedPreferences("cinema", 0).getAll().isEmpty());
    }

    @Test
    public void togglesEpisodesOnCallerKeys() {
        // Episode keys are used exactly as given. Only the key that was toggled reads as done; a
        // neighbouring key does not.
        assertTrue(store.toggleEpisode("4_2_7"));
        assertTrue(store.episodeDone("4_2_7"));
        assertFalse(store.episodeDone("4_2_8"));
        assertFalse(store.toggleEpisode("4_2_7"));
        assertFalse(store.episodeDone("4_2_7"));
    }

    @Test
    public void keepsBestQuizScoreAndCountsPlays() {
        // Only a higher score replaces the best: 7 stays after 5, then 9 replaces 7. Each
        // incQuizPlayed adds one, so two calls give 2.
        store.setQuizBest(7);
        store.setQuizBest(5);
        assertEquals(7, store.quizBest());
        store.setQuizBest(9);
        assertEquals(9, store.quizBest());
        store.incQuizPlayed();
        store.incQuizPlayed();
        assertEquals(2, store.quizPlayed());
    }

    @Test
    public void availabilityOverrideWinsOverSeed() {
        // The seed value is returned until setAvail stores an override. From then on the override
        // wins and availEdited reports true.
        assertEquals(seeded.availSeed, store.avail(seeded));
        assertFalse(store.availEdited(seeded.id));
        store.setAvail(seeded.id, "مفقود");
        assertEquals("مفقود", store.avail(seeded));
        assertTrue(store.availEdited(seeded.id));
    }

    @Test
    public void tagsAreTrimmedSortedAndMatchedExactly() {
        // Tags are trimmed, blanks are dropped and the result is sorted. allTags is the sorted
        // union without repeats, so four entries give three tags.
        store.setTags(1, Arrays.asList(" كلاسيك ", "", "مفضل"));
        store.setTags(2, Arrays.asList("مفضل", "أبيض"));
        assertEquals(Arrays.asList("كلاسيك", "مفضل"), store.tags(1));
        assertEquals(Arrays.asList("أبيض", "كلاسيك", "مفضل"), store.allTags());
        // idsWithTag gives no order guarantee, so the ids are sorted before comparing.
        List<Integer> ids = store.idsWithTag("مفضل");
        Collections.sort(ids);
        assertEquals(Arrays.asList(1, 2), ids);
        assertEquals(Arrays.asList(1), store.idsWithTag("كلاسيك"));
        // A prefix of a tag must not match; matching is by whole tag only.
        assertTrue(store.idsWithTag("مف").isEmpty());
    }

    @Test
    public void diaryIsNewestFirstAndRemovesOneOfTwins() {
        // Four entries are added, two of them identical. The diary comes back newest first by date
        // string, with the identical pair in the middle.
        store.addDiary(1, "2026-01-05", false, "");
        store.addDiary(2, "2026-03-01", false, "ليلة");
        store.addDiary(1, "2026-02-10", true, "مرة ثانية");
        store.addDiary(1, "2026-02-10", true, "مرة ثانية");
        List<Store.DiaryEntry> d = store.diary();
        assertEquals("2026-03-01", d.get(0).date);
        assertEquals("2026-01-05", d.get(3).date);
        // Both identical entries count, so title 1 has 3 entries.
        assertEquals(3, store.diaryCountFor(1));

        // Index 1 is one of the twins. Removing it must drop just that one entry, leaving 3 in all
        // and the other twin still at index 1.
        store.removeDiary(d.get(1));
        assertEquals(3, store.diary().size());
        assertEquals(2, store.diaryCountFor(1));
        assertEquals("2026-02-10", store.diary().get(1).date);
    }

    @Test
    public void namedListsKeepOrderAndRepeats() {
        // Lists keep their ids in insertion order, repeats included. An empty list comes back with
        // an empty id list.
        Store.UserList l = new Store.UserList("سهرة");
        l.ids.addAll(Arrays.asList(5, 2, 5));
        store.saveLists(Arrays.asList(l, new Store.UserList("فارغة")));
        List<Store.UserList> back = store.lists();
        assertEquals("سهرة", back.get(0).name);
        assertEquals(Arrays.asList(5, 2, 5), back.get(0).ids);
        assertTrue(back.get(1).ids.isEmpty());

        // Raw JSON planted under lists_json with no ids field must still load, with the ids read
        // back as empty.
        activity.getSharedPreferences("cinema", 0).edit()
                .putString("lists_json", "[{\"name\":\"بلا أرقام\"}]").commit();
        assertEquals("بلا أرقام", store.lists().get(0).name);
        assertTrue(store.lists().get(0).ids.isEmpty());
    }

    @Test
    public void backupRoundTripRestoresEveryValue() {
        store.toggle("fav", 3);
        store.toggleEpisode("4_1_2");
        store.setProgress(1, 42);
        store.setUserRating(1, 4f);
        store.setUserRating(2, 3.5f);
        store.setFont(1.0f);
        store.setReview(1, "رائع");
        store.setNotif(true);
        store.addDiary(1, "2026-02-10", true, "مرة ثانية");
        Store.UserList l = new Store.UserList("سهرة");
        l.ids.add(5);
        store.saveLists(Collections.singletonList(l));
        // The key count is taken before export, so importJson must return exactly the number of
        // keys it restores.
        int keys = activity.getSharedPreferences("cinema", 0).getAll().size();

        String json = store.exportJson();
        store.clearAll();
        assertEquals(keys, store.importJson(json));

        assertTrue(store.has("fav", 3));
        assertTrue(store.episodeDone("4_1_2"));
        assertEquals(42, store.progress(1));
        assertEquals(4f, store.userRating(1), 0f);
        assertEquals(3.5f, store.userRating(2), 0f);
        assertEquals(1.0f, store.font(), 0f);
        assertEquals("رائع", store.review(1));
        assertTrue(store.notif());
        assertEquals("مرة ثانية", store.diary().get(0).note);
        assertEquals(Arrays.asList(5), store.lists().get(0).ids);
    }

    @Test
    public void importRejectsForeignOrBrokenBackups() {
        store.setProgress(1, 42);
        // Changing the app marker makes the backup foreign. A bare header naming version 2, and
        // text that is not JSON, are refused too; each refusal returns -1.
        String other = store.exportJson().replace("cinema-zaman", "other-app");
        assertEquals(-1, store.importJson(other));
        assertEquals(-1, store.importJson("{\"app\":\"cinema-zaman\",\"version\":2}"));
        assertEquals(-1, store.importJson("not json"));
        // After the failed imports the file still holds only the single progress key, with its
        // value unchanged.
        assertEquals(1, activity.getSharedPreferences("cinema", 0).getAll().size());
        assertEquals(42, store.progress(1));
    }
}

/*
 * Plain JUnit checks of Title's derived values, with no Android runtime: type labels and icons,
 * era bands by year, episode-spec parsing, duration and age labels, and collection membership.
 * Small helpers build titles that vary only the fields under test and fix the rest, so each
 * assertion isolates one rule.
 */
package com.zalvarex.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest {
    /**
     * Id, name, cast, director, availability and description are fixed because none of the tested
     * methods are expected to depend on them.
     */
    private static Title title(int type, int year, String genre, double rating, int dur, int age,
                               String eps, boolean ramadan) {
        return new Title(1, "س", year, type, genre, "", "", rating, dur, age, eps, ramadan, "", "");
    }

    /**
     * The film helper fixes 90 minutes, age 12 and rating 7, so only the year varies.
     */
    private static Title film(int year) { return title(Title.FILM, year, "", 7, 90, 12, "", false); }

    /**
     * The series helper uses 45 minutes per episode; only the episode spec varies.
     */
    private static Title series(String eps) {
        return title(Title.SERIES, 1990, "", 7, 45, 12, eps, false);
    }

    @Test
    public void labelsTheThreeTypes() {
        assertEquals("فيلم 🎞", film(1990).typeLabel() + " " + film(1990).typeIcon());
        assertEquals("مسلسل 📺", series("").typeLabel() + " " + series("").typeIcon());
        Title play = title(Title.PLAY, 1973, "", 7, 180, 0, "", false);
        assertEquals("مسرحية 🎭", play.typeLabel() + " " + play.typeIcon());
    }

    @Test
    public void eraBandEdgesGoToTheLaterBand() {
        // Each band starts at its boundary year: 1959 stays in the earlier band while 1960 moves
        // on, and the same holds at 2000 and 2015.
        assertEquals("الأربعينات والخمسينات", film(1959).era());
        assertEquals("الستينات والسبعينات", film(1960).era());
        assertEquals("الثمانينات والتسعينات", film(1999).era());
        assertEquals("الألفينات", film(2000).era());
        assertEquals("الألفينات", film(2014).era());
        assertEquals("الحديث", film(2015).era());
    }

    @Test
    public void readsEpisodeSpecs() {
        // For "10,12,8" there are 3 seasons and seasons are numbered from 1, so season 2 has 12.
        // Seasons 0 and 4 fall outside and give -1, and the total is 10+12+8 = 30.
        Title t = series("10,12,8");
        assertEquals(3, t.seasons());
        assertEquals(12, t.episodesInSeason(2));
        assertEquals(-1, t.episodesInSeason(0));
        assertEquals(-1, t.episodesInSeason(4));
        assertEquals(30, t.totalEpisodes());

        // "?4" gives 4 seasons with unknown counts, so both the per-season lookup and the total
        // are -1. An unreadable count after "?" and an empty spec both fall back to 1 season.
        assertEquals(4, series("?4").seasons());
        assertEquals(-1, series("?4").episodesInSeason(1));
        assertEquals(-1, series("?4").totalEpisodes());
        assertEquals(1, series("?x").seasons());
        assertEquals(1, series("").seasons());
        assertEquals(-1, series("").totalEpisodes());

        // One unreadable entry still counts as a season, but it reads -1 and makes the whole total
        // -1. A film has 0 seasons.
        Title bad = series("10,x");
        assertEquals(2, bad.seasons());
        assertEquals(-1, bad.episodesInSeason(2));
        assertEquals(-1, bad.totalEpisodes());
        assertEquals(0, film(1990).seasons());
    }

    @Test
    public void labelsDurationAndAge() {
        // A series labels its per-episode length; other types label the full length. 60 minutes
        // shows whole hours with no minute part, 135 shows 2 hours and 15 minutes, and 200 shows 3
        // hours and 20 minutes.
        assertEquals("الحلقة ≈ 45 دقيقة", series("").durationLabel());
        assertEquals("المدة ≈ 45 دقيقة", title(Title.FILM, 1990, "", 7, 45, 0, "", false).durationLabel());
        assertEquals("المدة ≈ 1 ساعة", title(Title.FILM, 1990, "", 7, 60, 0, "", false).durationLabel());
        assertEquals("المدة ≈ 2 ساعتين و15 دقيقة",
                title(Title.FILM, 1990, "", 7, 135, 0, "", false).durationLabel());
        assertEquals("المدة ≈ 3 ساعات و20 دقيقة",
                title(Title.PLAY, 1990, "", 7, 200, 0, "", false).durationLabel());
        // Age 0 gets the all-ages label; any other age is shown as "+" followed by the number.
        assertEquals("لكل الأعمار", title(Title.FILM, 1990, "", 7, 90, 0, "", false).ageLabel());
        assertEquals("+12", film(1990).ageLabel());
    }

    @Test
    public void matchesEachCollection() {
        // These five fixtures differ in year, type, genre, rating and Ramadan flag, so each
        // collection can be checked against at least one member and one non-member.
        Title old = title(Title.FILM, 1958, "دراما، تشويق", 8.2, 77, 16, "", false);
        Title comedy = title(Title.PLAY, 1973, "كوميديا", 8.0, 210, 0, "", false);
        Title ramadan = title(Title.SERIES, 1995, "جريمة", 8.9, 45, 7, "?5", true);
        Title action = title(Title.FILM, 1990, "أكشن", 6.0, 90, 12, "", false);
        Title classic = title(Title.FILM, 1990, "", 8.3, 90, 12, "", false);

        assertTrue(old.inCollection("أبيض وأسود"));
        assertFalse(comedy.inCollection("أبيض وأسود"));
        assertTrue(ramadan.inCollection("رمضان"));
        assertFalse(old.inCollection("رمضان"));
        assertTrue(comedy.inCollection("كوميدي"));
        assertFalse(old.inCollection("كوميدي"));
        assertTrue(classic.inCollection("كلاسيكيات"));
        assertFalse(ramadan.inCollection("كلاسيكيات"));
        assertFalse(action.inCollection("كلاسيكيات"));
        assertTrue(old.inCollection("أكشن"));
        assertTrue(ramadan.inCollection("أكشن"));
        assertTrue(action.inCollection("أكشن"));
        assertFalse(comedy.inCollection("أكشن"));
        assertTrue(old.inCollection("دراما"));
        assertFalse(comedy.inCollection("دراما"));
        assertTrue(comedy.inCollection("مسرحيات"));
        assertFalse(old.inCollection("مسرحيات"));
        assertTrue(ramadan.inCollection("عائلي"));
        assertFalse(action.inCollection("عائلي"));
        // A collection name that none of the other assertions use is still expected to match.
        assertTrue(action.inCollection("مجموعة أخرى"));
    }
}

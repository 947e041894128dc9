/*
 * Exercises ThemeManager's gacha draw and bonus choices, with Prefs as shared state. The miss
 * count in Prefs forces a hit once it reaches 10, and a hit resets it to 0. Enabled flags survive
 * loadPreferences, while active flags do not.
 */
package app.clock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import common.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ThemeManagerTest {
    private final ThemeManager themes = ThemeManager.getInstance();

    @Test
    public void hitIsSavedAndOutlivesAReloadButItsNewMarkDoesNot() {
        // With 10 misses stored, the next draw has to hit.
        Prefs.getInstance().setMissCount(10);
        ThemeManager.Selection hit = themes.nextSelection();
        assertTrue(hit.selected && hit.index >= 0);
        assertEquals(0, Prefs.getInstance().getMissCount());

        // Reloads from stored preferences: the enabled flag was persisted, but the active flag
        // comes back false.
        themes.loadPreferences();
        if (hit.type == 1) {
            assertTrue(themes.isClockEnabled(hit.index));
            assertFalse(themes.isClockActive(hit.index));
        } else {
            assertTrue(themes.isWallpaperEnabled(hit.index));
            assertFalse(themes.isWallpaperActive(hit.index));
        }
    }

    @Test
    public void tenMissesInARowThenTheFallbackPicksWhatTheDrawCannot() {
        // only clock 0 is left, and the banded draw never returns 0 or 1
        for (int i = 0; i < ThemeManager.NUM_DIGITAL; i++) {
            themes.setClockEnabled(i, i != 0);
            themes.setWallpaperEnabled(i, true);
        }
        // Each miss raises the stored count by one, from 1 up to 10.
        for (int i = 1; i <= 10; i++) {
            assertFalse(themes.nextSelection().selected);
            assertEquals(i, Prefs.getInstance().getMissCount());
        }
        ThemeManager.Selection sel = themes.nextSelection();
        // A later draw may land on clocks or on wallpapers; the 200 tries bound the wait for a
        // clock draw.
        for (int i = 0; i < 200 && !sel.selected; i++) {
            // a wallpaper draw has nothing to fall back on and keeps the count
            assertEquals(10, Prefs.getInstance().getMissCount());
            sel = themes.nextSelection();
        }
        assertEquals(1, sel.type);
        // The fallback gave clock 0, the one item the banded draw could not reach.
        assertEquals(0, sel.index);
        assertTrue(themes.allEnabled());
        assertEquals(0, Prefs.getInstance().getMissCount());
    }

    @Test
    public void bonusChoicesAreFourFreeItemsWhileFiveAreFree() {
        for (int i = 0; i < 49; i++) {
            themes.setClockEnabled(i, true);
            themes.setWallpaperEnabled(i, true);
        }
        // With 0 to 48 enabled, five clocks from 49 up are free, and four distinct ones are
        // offered.
        List<Integer> clocks = themes.randomClockChoices();
        assertEquals(4, new HashSet<>(clocks).size());
        for (int index : clocks) {
            assertTrue(index >= 49);
        }
        assertEquals(4, new HashSet<>(themes.randomWallpaperChoices()).size());

        themes.setClockEnabled(49, true);
        themes.setWallpaperEnabled(49, true);
        // One more of each leaves four free, fewer than five, so no choices are offered, although
        // not everything is enabled yet.
        assertNull(themes.randomClockChoices());
        assertNull(themes.randomWallpaperChoices());
        assertFalse(themes.allEnabled());
    }
}

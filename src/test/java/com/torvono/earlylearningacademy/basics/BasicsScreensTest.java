/*
 * Opens each Basics screen by app URI in the shell activity. The tests check that long presses
 * start a clip and that taps open a WebFragment showing the page named in the string resources. A
 * clip counts as played when its player, looked up in MediaController by the screen's fragment tag
 * and the clip URL, is no longer STATE_IDLE. The page is read from the WebView's last loaded URL,
 * path and query only, so it compares directly with the resource strings.
 */
package com.torvono.earlylearningacademy.basics;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BasicsScreensTest {
    private GenericShellActivity shell;

    @Before
    public void launch() {
        shell = (GenericShellActivity) AppStart.launch();
    }

    /** Opens a screen by its app URI. */
    private Fragment open(Class<? extends Fragment> screen) {
        // The URI path ends in the fragment's simple class name.
        NavigationHelper.handleUri(shell, "aofl://host/basics/" + screen.getSimpleName());
        AppStart.settle(0);
        assertEquals(screen, shell.getCurrentFragment().getClass());
        return shell.getCurrentFragment();
    }

    /** The page shown now, as the path that was asked for, or null when no page is shown. */
    private String page() {
        Fragment f = shell.getCurrentFragment();
        if (!(f instanceof WebFragment)) {
            return null;
        }
        String url = shadowOf((WebView) f.getView()).getLastLoadedUrl();
        return url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private boolean played(Fragment screen, int audioId) {
        return sound(screen, shell.getString(audioId)).getState() != ABCSoundPlayer.STATE_IDLE;
    }

    /** Long-presses one view of a screen and taps another: the first plays its clip, the second opens its page. */
    private void pressAndTap(Class<? extends Fragment> type, int pressId, int audioId, int tapId, int pageId) {
        Fragment screen = open(type);
        assertFalse(played(screen, audioId));
        // The long press goes straight to the view, so no settle runs and no page may open.
        screen.getView().findViewById(pressId).performLongClick();
        assertTrue(played(screen, audioId));
        assertEquals(null, page());
        screen.getView().findViewById(tapId).performClick();
        AppStart.settle(0);
        assertEquals(shell.getString(pageId), page());
    }

    /** A map plays its intro, and its button calls the handler that the JSON names. */
    private void tapMap(Class<? extends Fragment> type, int introId, String button, int pageId) {
        Fragment screen = open(type);
        assertTrue(played(screen, introId));
        // The button is found by its shown label, because find falls back to matching text.
        AppStart.find(button).performClick();
        AppStart.settle(0);
        assertEquals(shell.getString(pageId), page());
    }

    private ABCSoundPlayer sound(Fragment screen, String url) {
        return MediaController.getInstance().getSound(screen.getTag(), url);
    }

    /**
     * Taps and long-presses each cell of a grid: a tile opens the page and plays the clip of the
     * word its drawable shows, a blank cell opens nothing.
     */
    private void checkGrid(Class<? extends Fragment> type, String drawablePrefix, String stem, int... blanks) {
        Fragment screen = open(type);
        GridView gv = screen.getView().findViewById(R.id.gv);
        int blank = 0;
        for (int pos = 0; pos < gv.getCount(); pos++) {
            // Each grid item is a drawable id, and 0 marks a blank cell.
            int tile = (Integer) gv.getItemAtPosition(pos);
            // The drawable's entry name is the prefix followed by the word, and the page and clip
            // names are the stem followed by the same word.
            String word = tile == 0 ? null : shell.getResources().getResourceEntryName(tile).substring(drawablePrefix.length());
            if (word == null) {
                // Blank positions must come in the order given.
                assertEquals(blanks[blank++], pos);
            }
            // A tile adds exactly one back-stack entry, and a blank adds none.
            int screens = shell.getSupportFragmentManager().getBackStackEntryCount();
            gv.performItemClick(null, pos, pos);
            AppStart.settle(0);
            assertEquals(screens + (word == null ? 0 : 1), shell.getSupportFragmentManager().getBackStackEntryCount());
            if (word != null) {
                assertEquals("/html/basics.html?page=" + stem + word, page());
                String clip = "/audio/basics.wav?clip=" + stem + word;
                assertEquals(ABCSoundPlayer.STATE_IDLE, sound(screen, clip).getState());
                // The long press calls the listener directly with no view, and that is enough to
                // start the clip.
                gv.getOnItemLongClickListener().onItemLongClick(gv, null, pos, pos);
                assertNotEquals("clip at " + pos, ABCSoundPlayer.STATE_IDLE, sound(screen, clip).getState());
            }
        }
        // Every listed blank must have been met.
        assertEquals(blanks.length, blank);
    }

    @Test
    public void gridTilesOpenTheirWordsPageAndBlanksDoNothing() {
        checkGrid(BasicsAlphabetFragment.class, "basics_alphabet_", "alphabets_", 6, 11, 18, 23);
        checkGrid(BasicsSightWordsKinderFragment.class, "basics_sight_kinder_", "basics_sight_words_", 0, 7, 48, 55);
        checkGrid(BasicsSightWordsPreFragment.class, "basics_sight_pre_", "basics_sight_words_");
        checkGrid(BasicsSightWordsFirstGradeFragment.class, "basics_sight_first_", "basics_sight_words_");
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-xhdpi")
    public void sightWordRowsFitTheScreenAtHighDensity() {
        Fragment screen = open(BasicsSightWordsKinderFragment.class);
        GridView gv = screen.getView().findViewById(R.id.gv);
        View header = screen.getView().findViewById(R.id.tv_header);
        // measure(0, 0) uses UNSPECIFIED specs, so the header reports its natural height.
        header.measure(0, 0);
        // The count of rows assumes 8 columns.
        int rows = gv.getCount() / 8;
        int margin = shell.getResources().getDimensionPixelSize(R.dimen.basics_grid_view_margin_bottom);
        // For example, a content height of 960 px, an 80-px header and 8 rows give 110 px, minus
        // the bottom margin and toPx(20).
        int row = (DisplayHelper.getInstance().getContentHeight() - header.getMeasuredHeight()) / rows - margin - DisplayHelper.toPx(20);
        assertEquals(row, gv.getAdapter().getView(0, null, gv).getLayoutParams().height);
    }

    @Test
    public void picturesOpenTheirPageAndPlayTheirClip() {
        pressAndTap(BasicsFamiliesFragment.class, R.id.iv11, R.string.basicsFamiliesRunRollOverAudioURL, R.id.iv1, R.string.basicsFamiliesHam);
        pressAndTap(BasicsShapesFragment.class, R.id.iv8, R.string.basicsShapeStarRollOverAudioURL, R.id.iv, R.string.basicsShapePuzzle);
    }

    @Test
    public void sightWordsMenuOpensTheGradeScreens() {
        Fragment menu = open(BasicsSightWordsFragment.class);
        // Only the pre-school tile's rollover is checked here.
        menu.getView().findViewById(R.id.iv_pre).performLongClick();
        assertTrue(played(menu, R.string.basicsSightWordsPreARollOverAudioURL));
        int[] tiles = {R.id.iv_pre, R.id.iv_kinder, R.id.iv_firstgrade};
        Class<?>[] grades = {BasicsSightWordsPreFragment.class, BasicsSightWordsKinderFragment.class, BasicsSightWordsFirstGradeFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.getView().findViewById(tiles[i]).performClick();
            AppStart.settle(0);
            assertEquals(grades[i], shell.getCurrentFragment().getClass());
            // Back returns to the menu before the next tile is tapped.
            shell.onBackPressed();
            AppStart.settle(0);
        }
    }

    @Test
    public void mapButtonsCallTheHandlerTheirJsonNames() {
        tapMap(BasicsBookFragment.class, R.string.basicsBooksIntroRollOverAudioURL, "Fiction", R.string.basicsFiction);
        tapMap(NumbersOneToTenFragment.class, R.string.basicsNumbersIntroRollOverAudioURL, "7", R.string.basicsSeven);
        // Map buttons are found by their labels, such as "11-20".
        tapMap(NumbersElevenToTwentyFragment.class, R.string.basicsNumbersIntroRollOverAudioURL, "11-20", R.string.basicsElevenToTwenty);
        tapMap(NumbersTwentyOneToHundredFragment.class, R.string.basicsNumbersIntroRollOverAudioURL, "81-90", R.string.basicsEightOne);
    }
}

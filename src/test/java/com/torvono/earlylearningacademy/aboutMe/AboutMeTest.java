/*
 * Logs in as users the stub server knows, opens About Me screens by app URI, and checks counts,
 * opened pages, avatar pixels and the clips played. A media info provider set before launch
 * records each clip's name into played, and open clears the list, so each check sees only the
 * clips after the screen has settled. The helpers go through AppStart, so taps, backs and settling
 * behave as in the start command.
 */
package com.torvono.earlylearningacademy.aboutMe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.shopping.ShoppingFurnitureFragment;
import com.torvono.earlylearningacademy.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About Me screens against the server replacement's statistics (stubs/data/stats). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutMeTest {
    /** The clips played, as the file names after /audio/. */
    private final List<String> played = new ArrayList<>();

    @Before
    public void start() {
        // Every clip lasts 100 ms, and its name is the path after /audio/ without .wav; for
        // example, …/audio/numbers/20.wav becomes numbers/20.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            played.add(url.replaceAll(".*/audio/", "").replace(".wav", ""));
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        AppStart.launch();
    }

    /** Logs in through the login popup and opens the screen by its app URI. */
    private void open(String user, String password, String screen) {
        // find throws AssertionError when the login fields are not shown, and then the popup is
        // opened first.
        try {
            AppStart.find("loginUserName");
        } catch (AssertionError notShown) {
            NavigationHelper.showLoginPopup((GenericActivity) AppStart.current);
            AppStart.settle(0);
        }
        AppStart.logIn(user, password);
        // The screen is named by its fragment class in the URI path.
        NavigationHelper.handleUri(AppStart.current, "aofl://host/aboutMe/" + screen);
        AppStart.settle(100);
        // the image loader hands out its replies in batches, 100 ms apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Clips played while the screen opened do not count toward a test's checks.
        played.clear();
    }

    private static String text(String id) {
        return ((TextView) AppStart.find(id)).getText().toString();
    }

    private static Fragment screen() {
        return ((GenericActivity) AppStart.current).getCurrentFragment();
    }

    /** Taps and lets the sounds play out. */
    private static void tap(String id) {
        AppStart.step("click " + id);
        // Three seconds lets a run of 100-ms clips play out in full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String page() {
        Fragment f = screen();
        // A web screen is named by the text after "page=" in its unresolved URL argument, for
        // example room; any other screen is named by its class.
        return f instanceof WebFragment ? f.getArguments().getString("url").replaceAll(".*page=", "") : f.getClass().getSimpleName();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int avatarColor() {
        // The avatar's ImageView is the frame's first child.
        ImageView image = (ImageView) ((ViewGroup) AppStart.find("changeMyAvatarFrame")).getChildAt(0);
        return centre(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void libraryShowsAvatarOpensPagesAndPlaysRollovers() throws Exception {
        open("mia", "sunflower", "AboutMeLibraryFragment");
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/files/images/avatar_u100.png"));
        BitmapFactory.Options asLoaded = new BitmapFactory.Options();
        asLoaded.inPreferredConfig = Bitmap.Config.RGB_565;
        // The file is decoded at RGB_565, like the shown bitmap, so the two centre pixels can
        // compare equal.
        assertEquals(centre(BitmapFactory.decodeByteArray(png, 0, png.length, asLoaded)), avatarColor());

        // Each pair is a button id and the page it must open; back returns to the library before
        // the next button.
        String[][] buttons = {{"changeMyAvatarFrame", "avatar_picker"}, {"myRoomButton", "room"},
                {"myHamsterButton", "hamster"}, {"myAquariumButton", "aquarium"}};
        for (String[] b : buttons) {
            AppStart.step("click " + b[0]);
            assertEquals(b[1], page());
            AppStart.step("back");
        }
        AppStart.step("click saveMyProgressButton");
        assertEquals("Not available", text("popupTitle"));
        AppStart.step("click popupAffirm");
        // Long presses play rollover clips without opening anything; one more second lets both
        // finish.
        AppStart.step("longclick myHamsterButton");
        AppStart.step("longclick loginToMyAccountButton");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("aboutme/hamster", "aboutme/login"), played);

        AppStart.step("click loginToMyAccountButton");
        // omar's avatar shows the no_user drawable.
        open("omar", "autumn", "AboutMeLibraryFragment");
        assertEquals(centre(BitmapFactory.decodeResource(AppStart.current.getResources(), R.drawable.no_user)), avatarColor());
    }

    @Test
    public void myStatsShowsServerCountsAndSpeaksATappedCount() {
        open("omar", "autumn", "MyStatsFragment");
        String[] ids = {"booksRead", "artCompletions", "puzzlesCompleted", "songsPlayed", "gamesPlayed",
                "whiteStars", "goldStars", "dailyTickets", "totalActivities"};
        List<String> counts = new ArrayList<>();
        for (String id : ids) {
            // Each count view's id is the stat id with "Count" appended.
            counts.add(text(id + "Count"));
        }
        assertEquals(Arrays.asList("8", "3", "6", "2", "6", "13", "12", "25", "25"), counts);

        tap("dailyTickets");
        // A count of 25 is spoken as 20 then 5, between a start clip and an end clip.
        assertEquals(Arrays.asList("mystats/daily_tickets_start", "numbers/20", "numbers/5", "mystats/daily_tickets_end"), played);
    }

    @Test
    public void myStatsWithoutTheByTypeBlockShowsAndSaysZero() {
        open("olga", "winter", "MyStatsFragment");
        assertEquals("0", text("booksReadCount"));
        assertEquals("14", text("goldStarsCount"));

        tap("songsPlayed");
        // The missing block gives 0, which is spoken as numbers/0.
        assertEquals(Arrays.asList("mystats/songs_start", "numbers/0", "mystats/songs_end"), played);
    }

    /** The tickets on each page of the pager, and the number of indicator dots. */
    private static List<Integer> pages() {
        PagerAdapter adapter = ((ViewPager) AppStart.find("ticketsViewPager")).getAdapter();
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment grid = ((FragmentStatePagerAdapter) adapter).getItem(i);
            pages.add(((GridView) grid.getView()).getAdapter().getCount());
        }
        // Each page must have one indicator dot.
        assertEquals(pages.size(), ((ViewGroup) AppStart.find("pageIndicatorContainer")).getChildCount());
        return pages;
    }

    @Test
    public void myTicketsPagesHoldTwentyFiveTickets() {
        open("demo", "demo", "MyTicketsFragment");
        // demo has no tickets and so no pages, omar's 25 fill one page, and olga's 26 spill one
        // ticket onto a second page.
        assertEquals(Arrays.asList(), pages());
        open("omar", "autumn", "MyTicketsFragment");
        assertEquals(Arrays.asList(25), pages());
        open("olga", "winter", "MyTicketsFragment");
        assertEquals(Arrays.asList(25, 1), pages());
        assertEquals("You earned 26 tickets today!", text("mytickets_earnedToday"));
        assertEquals("57", text("tv_total_tickets_count"));
    }

    @Test
    public void countByTenFillsThePagesAndSpeaksEachNumber() {
        open("olga", "winter", "MyTicketsFragment");
        tap("countBy10");
        // With 26 tickets the count is spoken as 10 and 20, then the total as 20 and 6, and the
        // pager ends on the second page.
        assertEquals(Arrays.asList("numbers/10", "numbers/20", "numbers/20", "numbers/6"), played);
        assertEquals(Arrays.asList(25, 1), pages());
        assertEquals(1, ((ViewPager) AppStart.find("ticketsViewPager")).getCurrentItem());
    }

    @Test
    public void shopButtonsOpenTheShops() {
        open("olga", "winter", "MyTicketsFragment");
        AppStart.step("click ll_scalable_avatar");
        // olga's avatar shop is clothing_girl, and omar's is clothing_boy.
        assertEquals("clothing_girl", page());
        AppStart.step("back");
        AppStart.step("click ll_scalable_room");
        assertTrue(screen() instanceof ShoppingFurnitureFragment);
        AppStart.step("back");
        AppStart.step("click ll_scalable_aquarium");
        assertEquals("shopping_aquarium", page());

        open("omar", "autumn", "MyTicketsFragment");
        AppStart.step("click ll_scalable_avatar");
        assertEquals("clothing_boy", page());
    }
}

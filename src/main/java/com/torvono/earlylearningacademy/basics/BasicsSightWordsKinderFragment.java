/*
 * Shows a grid of kindergarten sight-word images, eight columns wide. A tap opens the web page for
 * a word, and a long press plays its audio clip. onCreate registers one rollover clip per word,
 * plus a sub-intro clip, with the shared MediaController under this fragment's tag. onCreateView
 * plays the sub-intro, builds the cell list from a resource array with four blank corner cells
 * added, and sizes the cells so every row fits the content height. The click handlers get the same
 * grid position that indexes that cell list, so navigate and longClick switch on raw positions,
 * and their cases must stay in step with the array order and the blank positions.
 */
package com.torvono.earlylearningacademy.basics;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.web.WebFragment;

/**
 * The instance is retained across configuration changes. So onCreate's sound registration runs
 * once per instance, while onCreateView runs each time the view is rebuilt and recomputes every
 * layout field below.
 */
public class BasicsSightWordsKinderFragment extends GenericFragment {

    /**
     * Column count for the grid. The corner checks and the row count both depend on it, so the
     * literals 48 and 55 in onCreateView are row ends only while this stays 8 and the grid has
     * seven rows.
     */
    private final int NUM_COLS = 8;
    /**
     * Rows in the grid, computed as len / NUM_COLS with integer division. A partial last row would
     * be dropped from the height split.
     */
    private int mRows;
    /**
     * Pixel height given to the adapter for each cell. It is recomputed on every onCreateView and
     * can come out zero or negative, because no lower bound is applied.
     */
    private int mResizeValue;
    /**
     * Bottom margin in pixels, read from a dimension resource. It is subtracted from each cell's
     * height, so the whole grid loses mRows times this value.
     */
    private int mMarginBottom;
    /**
     * Natural height of the header text. It is measured before layout so it can be taken out of
     * the height the rows share.
     */
    private int mHeaderHeight;
    /**
     * Shared singleton instance. Sounds are added and resumed with getTag() as the first argument,
     * so the same tag must be in effect at both calls.
     */
    private MediaController mediaController;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty. All setup happens in onCreate and onCreateView instead.
     */
    public BasicsSightWordsKinderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers every word's rollover clip up front, so longClick and onCreateView only need
        // to resume by URL. Each string passed to resume later must be one of the URLs added here,
        // or that call has nothing registered to play.
        mediaController = MediaController.getInstance();
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAllRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAmRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAreRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAtRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAteRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBlackRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBrownRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsButRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsCameRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsDidRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsDoRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsEatRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsFourRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsGetRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsGoodRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHaveRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsIntoRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsLikeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMustRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsNewRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsNoRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsNowRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOnRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOurRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOutRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsPleaseRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsPrettyRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRanRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRideRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSawRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSayRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSheRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSoRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSoonRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThatRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThereRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTheyRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThisRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTooRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsUnderRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWantRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWasRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWellRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWentRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhatRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhiteRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhoRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWillRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWithRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsYesRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        // The sub-intro clip has no grid cell. Only onCreateView resumes it, once each time the
        // view is built.
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);

        // A retained instance survives rotation and skips onCreate, so these 53 addSound calls are
        // not repeated for the same object. onCreateView still runs again and replays the
        // sub-intro.
        setRetainInstance(true);
    }

    /**
     * Sets the analytics section name on the parent, then queues one event for the kindergarten
     * sight-words page, marked as free play.
     */
    @Override
    protected void configureAnalytics() {
        super.configureAnalytics("native basics");
        Event event = new Event("native member::native basics::native sight words::native kindergarten sight words");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the LEGACY copy returned by copyFor goes into the inherited mEventList. The event
        // built above is not itself added.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    /**
     * Builds the grid in a fixed order: play the sub-intro, read the bottom margin, fill the
     * image-id array with corner blanks, size the cells from the content height, then attach tap,
     * long-press and drag handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.basic_generic_grid_fragment, container, false);

        // This call sits in onCreateView rather than onCreate, so the sub-intro plays again
        // whenever the fragment's view is recreated.
        mediaController.resume(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL));

        // getDimension returns a float already in pixels. The int cast truncates it, so 12.6
        // becomes 12.
        mMarginBottom = (int) getResources().getDimension(R.dimen.basics_grid_view_margin_bottom);

        TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
        tvHeader.setText(getActivity().getResources().getString(R.string.basics_header_click_word));

        // The grid is forced to NUM_COLS columns, so the corner positions chosen below land at the
        // two ends of the first and last rows.
        GridView gv = (GridView) view.findViewById(R.id.gv);
        gv.setNumColumns(NUM_COLS);


        // Each entry is one word's image resource, in the same order the navigate and longClick
        // cases assume.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.arryBasicsSightWordsKinder);
        int len = (typedArray.length() + 4); // Added 4 blank corner cells
        // One slot per grid cell, for words and blanks alike. A new int array starts as all zeros.
        int[] imageIds = new int[len];

        int pos = 0; // Position For Original Array Index

        // Walks every grid cell and copies the next array entry into each non-corner cell. pos
        // therefore trails i by the number of corners passed so far.
        for (int i = 0; i < len; i++) {
            // The corners are cells 0 and 7 of the top row, plus 48 and 55. With 52 array entries,
            // len is 56, giving seven rows, and 48 and 55 are then the first and last cells of the
            // bottom row. If the array length changes, these literals and the switch cases below
            // must change with it.
            if (i == 0 || i == (NUM_COLS - 1)
                    || i == 48
                    || i == 55) {
                // 0 marks a blank corner. It is also the default getResourceId returns below for
                // an entry that holds no resource, so a missing image and a corner end up with the
                // same value.
                imageIds[i] = 0;
            } else {
                // Worked example: at i = 8, corners 0 and 7 have been skipped, so pos is 6 and the
                // seventh array entry fills cell 8. At i = 49, three corners are behind, so pos is
                // 46.
                imageIds[i] = typedArray.getResourceId(pos, 0);
                // pos advances only on word cells, so after the loop it equals len - 4 when all
                // four corner indices fall inside len.
                pos++;
            }
        }

        // The TypedArray is recycled only after all ids have been copied into imageIds. Reading from
        // it after recycle is not allowed.
        typedArray.recycle();


        // find Rows and header height
        mRows = (len / NUM_COLS);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the header reports its natural
        // height before the first layout pass. Without this call, getMeasuredHeight would still
        // return 0 here. mRows above, for 56 cells, is 56 / 8 = 7.
        tvHeader.measure(0, 0);
        mHeaderHeight = tvHeader.getMeasuredHeight();

        // calculate Resize Value
        mResizeValue = (DisplayHelper.getInstance().getContentHeight() - mHeaderHeight) / mRows;
        // mMarginBottom is already a pixel value from getDimension.
        mResizeValue -= mMarginBottom; // Removes the Margin Bottom Value to fit everything to screen with just one screen
        // toPx is given 20 and its result is taken off every cell, after the margin.
        mResizeValue -= DisplayHelper.toPx(20); // arbitrary number for alignment

        // Worked example with sample values: a content height of 1000 px, a 60 px header and 7
        // rows give (1000 - 60) / 7 = 134 with integer division. A 10 px margin brings that to 124
        // before the toPx(20) amount is subtracted. The adapter receives the final per-cell height
        // along with the id array, where zeros mark the corners.
        gv.setAdapter(new BasicsGenericAdapter(getActivity(), imageIds, mResizeValue, false));

        // A tap passes the raw grid position to navigate. Corner positions have no case there, so
        // tapping a blank cell does nothing.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigate(position);
            }
        });
        // A long press passes the same raw position to longClick, which plays that word's clip.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longClick(position);
                // Returning true consumes the long press, so the grid does not also deliver an
                // item click, which would open the word's page after the sound starts.
                return true;
            }
        });
        // Returning true only for ACTION_MOVE swallows drag events so the grid cannot scroll. Down
        // and up events still reach the GridView, so taps and long presses keep working.
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        return view;
    }

    /**
     * Replaces this screen with a WebFragment for the word at grid position pos. Positions map
     * back to the resource array as pos - 1 for 1 to 6, pos - 2 for 8 to 47 and pos - 3 for 49 to
     * 54, the inverse of the fill loop in onCreateView. Positions 0, 7, 48 and 55 match no case
     * and are ignored.
     */
    private void navigate(int pos) {
        // The cast throws ClassCastException if the host activity is not a GenericShellActivity,
        // even for a tap on a corner, because it runs before the switch.
        GenericShellActivity activity = (GenericShellActivity) getActivity();

        switch (pos) {
            case 1:
                // Each case builds a WebFragment whose initial URL comes from that word's string
                // resource and hands it to the shell activity to replace this content.
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAll)).build());
                break;
            case 2:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAm)).build());
                break;
            case 3:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAre)).build());
                break;
            case 4:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAt)).build());
                break;
            case 5:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAte)).build());
                break;
            case 6:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBe)).build());
                break;
            // Case 7 is skipped because it is the top-right corner, so the word after position 6
            // sits at 8.
            case 8:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBlack)).build());
                break;
            case 9:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBrown)).build());
                break;
            case 10:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBut)).build());
                break;
            case 11:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsCame)).build());
                break;
            case 12:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsDid)).build());
                break;
            case 13:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsDo)).build());
                break;
            case 14:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsEat)).build());
                break;
            case 15:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFour)).build());
                break;
            case 16:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsGet)).build());
                break;
            case 17:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsGood)).build());
                break;
            case 18:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHave)).build());
                break;
            case 19:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHe)).build());
                break;
            case 20:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsInto)).build());
                break;
            case 21:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsLike)).build());
                break;
            case 22:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMust)).build());
                break;
            case 23:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsNew)).build());
                break;
            case 24:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsNo)).build());
                break;
            case 25:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsNow)).build());
                break;
            case 26:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOn)).build());
                break;
            case 27:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOur)).build());
                break;
            case 28:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOut)).build());
                break;
            case 29:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsPlease)).build());
                break;
            case 30:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsPretty)).build());
                break;
            case 31:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsRan)).build());
                break;
            case 32:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsRide)).build());
                break;
            case 33:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSaw)).build());
                break;
            case 34:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSay)).build());
                break;
            case 35:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsShe)).build());
                break;
            case 36:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSo)).build());
                break;
            case 37:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSoon)).build());
                break;
            case 38:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThat)).build());
                break;
            case 39:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThere)).build());
                break;
            case 40:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThey)).build());
                break;
            case 41:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThis)).build());
                break;
            case 42:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsToo)).build());
                break;
            case 43:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsUnder)).build());
                break;
            case 44:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWant)).build());
                break;
            case 45:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWas)).build());
                break;
            case 46:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWell)).build());
                break;
            case 47:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWent)).build());
                break;
            // Case 48 is skipped because it is the bottom-left corner. The bottom-right corner,
            // 55, lies past the last case.
            case 49:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWhat)).build());
                break;
            case 50:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWhite)).build());
                break;
            case 51:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWho)).build());
                break;
            case 52:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWill)).build());
                break;
            case 53:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWith)).build());
                break;
            case 54:
                // Position 54 is the last word cell and reads the final array entry, index 51.
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsYes)).build());
                break;
        }
    }

    /**
     * Plays the clip for the word at grid position pos, using the same position-to-word mapping as
     * navigate. Adding a word therefore needs an addSound call in onCreate, a case here and a case
     * in navigate, all at the matching position.
     */
    private void longClick(int pos) {
        switch (pos) {
            case 1:
                // The tag and URL pair matches one registered in onCreate. resume is what plays
                // the clip, both here and for the sub-intro.
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAllRollOverAudioURL));
                break;
            case 2:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAmRollOverAudioURL));
                break;
            case 3:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAreRollOverAudioURL));
                break;
            case 4:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAtRollOverAudioURL));
                break;
            case 5:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAteRollOverAudioURL));
                break;
            case 6:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsBeRollOverAudioURL));
                break;
            // As in navigate, position 7 is a corner and has no clip.
            case 8:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsBlackRollOverAudioURL));
                break;
            case 9:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsBrownRollOverAudioURL));
                break;
            case 10:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsButRollOverAudioURL));
                break;
            case 11:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsCameRollOverAudioURL));
                break;
            case 12:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsDidRollOverAudioURL));
                break;
            case 13:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsDoRollOverAudioURL));
                break;
            case 14:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsEatRollOverAudioURL));
                break;
            case 15:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsFourRollOverAudioURL));
                break;
            case 16:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsGetRollOverAudioURL));
                break;
            case 17:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsGoodRollOverAudioURL));
                break;
            case 18:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsHaveRollOverAudioURL));
                break;
            case 19:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsHeRollOverAudioURL));
                break;
            case 20:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsIntoRollOverAudioURL));
                break;
            case 21:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsLikeRollOverAudioURL));
                break;
            case 22:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsMustRollOverAudioURL));
                break;
            case 23:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsNewRollOverAudioURL));
                break;
            case 24:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsNoRollOverAudioURL));
                break;
            case 25:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsNowRollOverAudioURL));
                break;
            case 26:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsOnRollOverAudioURL));
                break;
            case 27:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsOurRollOverAudioURL));
                break;
            case 28:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsOutRollOverAudioURL));
                break;
            case 29:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsPleaseRollOverAudioURL));
                break;
            case 30:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsPrettyRollOverAudioURL));
                break;
            case 31:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsRanRollOverAudioURL));
                break;
            case 32:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsRideRollOverAudioURL));
                break;
            case 33:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSawRollOverAudioURL));
                break;
            case 34:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSayRollOverAudioURL));
                break;
            case 35:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSheRollOverAudioURL));
                break;
            case 36:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSoRollOverAudioURL));
                break;
            case 37:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSoonRollOverAudioURL));
                break;
            case 38:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsThatRollOverAudioURL));
                break;
            case 39:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsThereRollOverAudioURL));
                break;
            case 40:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsTheyRollOverAudioURL));
                break;
            case 41:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsThisRollOverAudioURL));
                break;
            case 42:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsTooRollOverAudioURL));
                break;
            case 43:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsUnderRollOverAudioURL));
                break;
            case 44:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWantRollOverAudioURL));
                break;
            case 45:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWasRollOverAudioURL));
                break;
            case 46:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWellRollOverAudioURL));
                break;
            case 47:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWentRollOverAudioURL));
                break;
            // Position 48 is the bottom-left corner, so the word after position 47 sits at 49.
            case 49:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhatRollOverAudioURL));
                break;
            case 50:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhiteRollOverAudioURL));
                break;
            case 51:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhoRollOverAudioURL));
                break;
            case 52:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWillRollOverAudioURL));
                break;
            case 53:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWithRollOverAudioURL));
                break;
            case 54:
                // The last case, for position 54. The corner at 55 and any position outside 1 to
                // 54 fall through with no sound.
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsYesRollOverAudioURL));
                break;
        }
    }
}

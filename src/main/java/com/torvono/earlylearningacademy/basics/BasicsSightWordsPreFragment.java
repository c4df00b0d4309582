/*
 * Shows a grid of sight-word images, read from a resource array and laid out in eight columns,
 * inside a GenericShellActivity. onCreate registers one rollover sound per word, plus an intro
 * sound, with the shared MediaController under this fragment's tag. onCreateView then builds the
 * grid, starts the intro sound and works out how tall each cell may be. A tap on a cell goes to
 * navigate, which swaps in a WebFragment for that word's URL, and a long press goes to longClick,
 * which resumes that word's sound. Both switches use the grid position as the word index, so their
 * case order must match the order of the image array.
 */
package com.torvono.earlylearningacademy.basics;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
 * Keeps the MediaController and the layout numbers as fields. The layout numbers are set and used
 * only inside onCreateView.
 */
public class BasicsSightWordsPreFragment extends GenericFragment{

    /**
     * Set in onCreate and used by onCreateView and longClick. onCreate must therefore run before
     * either of them, which the fragment lifecycle provides.
     */
    private MediaController mediaController;

    /**
     * Full rows in the grid, found by integer division of the item count by NUM_COLS, so a partial
     * last row is not counted.
     */
    private int mRows;
    /**
     * Natural height of the header text in pixels, measured before layout, since a normal layout
     * pass has not run yet at that point.
     */
    private int mHeaderHeight;
    /**
     * Height in pixels handed to BasicsGenericAdapter for each cell; see the worked example in
     * onCreateView.
     */
    private int mResizeValue; //resize the gridview to the leftover space available
    /**
     * Column count for the grid, also the divisor that turns the item count into mRows.
     */
    private final int NUM_COLS = 8;
    /**
     * Bottom margin in pixels, subtracted once per cell from the per-row share of free height.
     */
    private int mMarginBottom;
    /**
     * Extra pixels taken off each cell after the margin, from the basics_pre_k_offset dimension.
     */
    private int mOffset;


    /**
     * Every sound is registered under getTag(), so the tag must be set when the fragment is added,
     * and longClick must use the same tag to reach these sounds. Each getString call resolves a
     * URL string resource, and that exact string is the key that resume is later called with. With
     * setRetainInstance(true), onCreate is not run again when the activity is recreated for a
     * configuration change. The sounds are therefore registered once per fragment instance, while
     * onCreateView runs again for each new view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //load the roll over sounds for the life of this fragment
        mediaController = MediaController.getInstance();
        // Registration order here follows the word order in navigate and longClick. Only the URL
        // passed to resume selects a sound, so the order matters for readability and not for
        // lookup. Each call passes a null final argument and the ROLLOVER sound type.
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsARollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAndRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAwayRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBigRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBlueRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsCanRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsComeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsDownRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsFindRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsForRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsFunnyRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsGoRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHelpRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHereRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsIRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsInRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsIsRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsItRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsJumpRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsLittleRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsLookRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMakeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMyRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsNotRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOneRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsPlayRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRedRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRunRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSaidRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSeeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTheRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThreeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsToRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTwoRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsUpRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWeRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhereRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsYellowRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsYouRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        //intro sound played when the view is created
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);

        //keep this fragment instance across configuration changes
        setRetainInstance(true);
    }

    /**
     * Sets up analytics for this screen. It first passes the section name to the base class, then
     * queues one event for the sight-words pre-K page in mEventList, which the base class owns.
     */
    @Override
    protected void configureAnalytics(){
        super.configureAnalytics("native basics");

        // The event name is a fixed "::"-separated path that ends at this screen. Keep it stable
        // if reports group events by this path.
        Event e = new Event("native member::native basics::native sight words::native prek sight words");
        // Marks the visit as free play rather than a guided lesson mode.
        e.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // The list gets a copy made for the LEGACY analytics type, not the event built above.
        mEventList.add(e.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    /**
     * Runs each time a view is needed, including after a configuration change while the instance
     * is retained. Because of that, the intro sound is resumed again and the cell height is
     * recomputed for the current screen. The order matters: the header must be measured before
     * mResizeValue is computed, and the adapter is built only after that.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout params and the fragment
        // returns the view to the framework to attach.
        View view = inflater.inflate(R.layout.basic_generic_grid_fragment, container, false);

        // Resumes the intro sound through the tag and URL pair registered in onCreate. If those
        // strings differ, this call does not reach the registered sound.
        mediaController.resume(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL));


        // These dimensions are read in pixels by getDimension and used as they are.
        mMarginBottom = (int)getResources().getDimension(R.dimen.basics_grid_view_margin_bottom);
        // The float pixel value is truncated by the int cast, so a dimension of 12.75 px becomes
        // 12.
        mOffset = (int)getResources().getDimension(R.dimen.basics_pre_k_offset);

        // The shared layout basic_generic_grid_fragment is expected to contain both tv_header and
        // gv. If either is missing, findViewById returns null and the next line throws.
        TextView tvHeader = (TextView)view.findViewById(R.id.tv_header);
        // The header text must be set before measure is called below, because its measured height
        // depends on the text.
        tvHeader.setText(getActivity().getResources().getString(R.string.basics_header_click_word));
        GridView gv = (GridView)view.findViewById(R.id.gv);
        // Must match NUM_COLS as used in the row count; otherwise the computed cell height is for
        // a different number of rows.
        gv.setNumColumns(NUM_COLS);


        // Each entry of arryBasicsSightWordsPre is expected to be a drawable reference. The entry
        // at index i is the cell at grid position i, which the switches below rely on.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.arryBasicsSightWordsPre);
        int len = typedArray.length();
        int[] imageIds = new int[len];
        for (int i = 0; i < len; i++) {
            // An entry that is not a resource reference gives the default 0, and that 0 is passed
            // on to the adapter unchanged.
            imageIds[i] = typedArray.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after its last read and must not be touched afterwards;
        // the ids are already copied into imageIds.
        typedArray.recycle();



        // Integer division: 40 items gives 5 rows, and 41 items still gives 5. The array needs at
        // least NUM_COLS entries. Otherwise mRows is 0 and the division in the cell-height formula
        // throws ArithmeticException.
        mRows = len / NUM_COLS;//number of rows we have

        //get header height
        tvHeader.measure(0, 0);     //must call measure!

        // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes. The result is the
        // header's unconstrained height, which can differ from its laid-out height if the text
        // would wrap.
        mHeaderHeight = tvHeader.getMeasuredHeight();
        // By Java precedence, the free height is divided by the rows before the margin is
        // subtracted, so the margin is taken once per cell. Example: content height 1000, header
        // 80, 5 rows, margin 10 gives (1000 - 80) / 5 = 184, then 184 - 10 = 174.
        mResizeValue = (DisplayHelper.getInstance().getContentHeight() - mHeaderHeight) / mRows - mMarginBottom;
        // Continuing the example with an offset of 6: 174 - 6 = 168 px per cell. A small screen or
        // large dimensions can push this to zero or below, and the value is passed on without a
        // check.
        mResizeValue -= mOffset;

        // The adapter gets the activity as context, the image ids in array order, the cell height
        // and false as its final argument.
        gv.setAdapter(new BasicsGenericAdapter(getActivity(), imageIds, mResizeValue, false));

        // Gets the grid position and calls navigate.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                navigate(position);
            }
        });

        // Gets the grid position and calls longClick.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {//long press plays the word's sound
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                longClick(position);
                // Returning true consumes the long press, so the grid does not also perform an
                // item click for it. Without this, a long press would both play the sound and
                // leave for the WebFragment.
                return true;
            }
        });

        // The view is returned unattached; the framework adds it to the container.
        return view;
    }


    /**
     * Turns a grid position into a word page URL and asks the host activity to replace the current
     * content with a WebFragment built for that URL. A position outside 0 to 39 matches no case
     * and does nothing.
     */
    private void navigate(int pos){
        // The host must be a GenericShellActivity, or this cast throws ClassCastException on the
        // first tap.
        GenericShellActivity activity = (GenericShellActivity) getActivity();
        // Each case index must match the image at the same position in arryBasicsSightWordsPre. If
        // a word is added or the array is reordered, the cases here, the cases in longClick and
        // the registrations in onCreate must all change with it.
        switch (pos) {
            // Position 0 is the first cell of the top row, and cells go left to right across
            // NUM_COLS columns. For example, position 8 is the first cell of the second row.
            case 0:
                // Each case builds a new WebFragment whose initial URL comes from the word's
                // string resource. The cases differ only in that resource.
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsA)).build());
                break;
            case 1:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAnd)).build());
                break;
            case 2:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAway)).build());
                break;
            case 3:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBig)).build());
                break;
            case 4:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBlue)).build());
                break;
            case 5:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsCan)).build());
                break;
            case 6:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsCome)).build());
                break;
            case 7:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsDown)).build());
                break;
            case 8:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFind)).build());
                break;
            case 9:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFor)).build());
                break;
            case 10:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFunny)).build());
                break;
            case 11:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsGo)).build());
                break;
            case 12:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHelp)).build());
                break;
            case 13:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHere)).build());
                break;
            case 14:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsI)).build());
                break;
            case 15:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsIn)).build());
                break;
            case 16:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsIs)).build());
                break;
            case 17:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsIt)).build());
                break;
            case 18:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsJump)).build());
                break;
            case 19:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsLittle)).build());
                break;
            case 20:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsLook)).build());
                break;
            case 21:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMake)).build());
                break;
            case 22:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMe)).build());
                break;
            case 23:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMy)).build());
                break;
            case 24:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsNot)).build());
                break;
            case 25:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOne)).build());
                break;
            case 26:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsPlay)).build());
                break;
            case 27:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsRed)).build());
                break;
            case 28:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsRun)).build());
                break;
            case 29:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSaid)).build());
                break;
            case 30:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSee)).build());
                break;
            case 31:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThe)).build());
                break;
            case 32:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThree)).build());
                break;
            case 33:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsTo)).build());
                break;
            case 34:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsTwo)).build());
                break;
            case 35:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsUp)).build());
                break;
            case 36:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWe)).build());
                break;
            case 37:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWhere)).build());
                break;
            case 38:
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsYellow)).build());
                break;
            case 39:
                // Position 39 is the last word, the last cell of the fifth row when the array has
                // 40 entries.
                activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsYou)).build());
                break;
        }

    }

    /**
     * Resumes the rollover sound for the word at the given grid position. It uses the same tag and
     * URL that onCreate registered, so the sound must already be registered under that pair. A
     * position with no case does nothing.
     */
    private void longClick(int pos){
        // This case order must stay the same as in navigate, so that a long press and a tap on one
        // cell refer to the same word.
        switch (pos) {
            // getString is evaluated again on each long press. It returns the same URL string used
            // at registration, which is the key that ties this call to the registered sound.
            case 0:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsARollOverAudioURL));
                break;
            case 1:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAndRollOverAudioURL));
                break;
            case 2:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsAwayRollOverAudioURL));
                break;
            case 3:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsBigRollOverAudioURL));
                break;
            case 4:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsBlueRollOverAudioURL));
                break;
            case 5:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsCanRollOverAudioURL));
                break;
            case 6:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsComeRollOverAudioURL));
                break;
            case 7:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsDownRollOverAudioURL));
                break;
            case 8:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsFindRollOverAudioURL));
                break;
            case 9:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsForRollOverAudioURL));
                break;
            case 10:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsFunnyRollOverAudioURL));
                break;
            case 11:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsGoRollOverAudioURL));
                break;
            case 12:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsHelpRollOverAudioURL));
                break;
            case 13:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsHereRollOverAudioURL));
                break;
            case 14:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsIRollOverAudioURL));
                break;
            case 15:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsInRollOverAudioURL));
                break;
            case 16:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsIsRollOverAudioURL));
                break;
            case 17:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsItRollOverAudioURL));
                break;
            case 18:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsJumpRollOverAudioURL));
                break;
            case 19:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsLittleRollOverAudioURL));
                break;
            case 20:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsLookRollOverAudioURL));
                break;
            case 21:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsMakeRollOverAudioURL));
                break;
            case 22:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsMeRollOverAudioURL));
                break;
            case 23:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsMyRollOverAudioURL));
                break;
            case 24:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsNotRollOverAudioURL));
                break;
            case 25:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsOneRollOverAudioURL));
                break;
            case 26:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsPlayRollOverAudioURL));
                break;
            case 27:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsRedRollOverAudioURL));
                break;
            case 28:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsRunRollOverAudioURL));
                break;
            case 29:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSaidRollOverAudioURL));
                break;
            case 30:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsSeeRollOverAudioURL));
                break;
            case 31:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsTheRollOverAudioURL));
                break;
            case 32:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsThreeRollOverAudioURL));
                break;
            case 33:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsToRollOverAudioURL));
                break;
            case 34:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsTwoRollOverAudioURL));
                break;
            case 35:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsUpRollOverAudioURL));
                break;
            case 36:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWeRollOverAudioURL));
                break;
            case 37:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhereRollOverAudioURL));
                break;
            case 38:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsYellowRollOverAudioURL));
                break;
            // The last case pairs with the You registration and with case 39 in navigate.
            case 39:
                mediaController.resume(getTag(), getString(R.string.basicsSightWordsYouRollOverAudioURL));
                break;
        }

    }
}

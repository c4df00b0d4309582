/*
 * Shows a six-column grid of first-grade sight-word images that are read from a resource array,
 * and links each cell to a word page and a spoken word. onCreate registers rollover sounds with
 * the shared MediaController under this fragment's tag. onCreateView inflates the grid, builds
 * parallel image-id and analytics-key arrays from the same resource array, and wires the grid
 * listeners. A tap logs a link click and hands the grid position to navigate, which opens a
 * WebFragment for that word. A long press hands the position to longClick, which asks the
 * controller to resume the matching sound. Both switches depend on grid positions following the
 * order of arryBasicsSightWordsFirstGrade.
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
import com.torvono.earlylearningacademy.web.WebFragment;

/**
 * Extends GenericFragment, which supplies configureAnalytics(String) and mEventList, used below.
 * The shell activity hosting it must be a GenericShellActivity, because navigate casts to that
 * type.
 */
public class BasicsSightWordsFirstGradeFragment extends GenericFragment {
    /**
     * Holds the shared controller obtained in onCreate. onCreateView, the sub-intro playback and
     * longClick all rely on it, and the framework always runs onCreate before onCreateView.
     */
    private MediaController mediaController;
    /**
     * Sets the grid's column count and is the divisor for mRows. Changing it reflows the grid,
     * which changes what sits at each position but not the position-to-word mapping, since that
     * mapping is linear, not row-and-column based.
     */
    private final int NUM_COLS = 6;
    /**
     * onCreateView fills these layout figures: two dimensions in pixels, a full-row count and the
     * header's natural height. The code shown here doesn't read them after that.
     */
    private int mHeaderHeight, mRows, mMarginBottom, mOffset;
    /**
     * Holds one analytics key per grid position, built in onCreateView. The item click listener
     * reads it by position, so it must hold the same number of entries as the image array given to
     * the adapter.
     */
    private String[] analyticsKeyList;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and take no parameters.
     */
    public BasicsSightWordsFirstGradeFragment() {
    }

    /**
     * Registers every rollover sound that longClick or onCreateView will later resume, then keeps
     * the fragment instance across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the process-wide controller instead of creating one, so sounds registered here
        // share the store with other screens and are told apart by the fragment tag.
        mediaController = MediaController.getInstance();

        // Each registration uses the fragment tag, the URL string from a resource and the ROLLOVER
        // type. longClick later passes the same tag and the same resource string to resume, so a
        // word added to the grid needs a matching entry both here and in longClick.
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAboutRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAfterRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAgainRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAnRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsAsRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBecauseRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBeenRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBeforeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsBoyRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsByRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsCalledRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsCouldRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsDayRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsEachRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsFirstRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsFromRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsGiveRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsGoingRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHadRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHasRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHerRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHimRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHisRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsHowRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsIfRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsItsRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsJustRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsKnowRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsLiveRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsLongRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMadeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMadeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsManRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsManyRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMayRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMoreRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMostRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMotherRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsMuchRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOfRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOldRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOnceRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOnlyRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOpenRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOrRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOtherRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOverRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsPeopleRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsPutRollOverOldAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsOtherRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRoundRollOverOnceAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSomeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsStopRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTakeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThanRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThankRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTheirRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThemRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThenRollOverOnceAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTheseRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsThinkRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsTimeRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsUseRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsVeryRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWalkRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWaterRollOverOldAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWayRollOverOnceAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWereRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhenRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWhichRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        // This entry uses basicsSightWordsRollOverAudioURL, the resource with no word in its name.
        // longClick resumes that same resource for grid position 68, so both places must change
        // together.
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWorkRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWouldRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsWereRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsYourRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        // The sub-intro sound is registered here so onCreateView can resume it as soon as the grid
        // view is inflated.
        mediaController.addSound(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);

        // With the instance retained, a rotation doesn't run onCreate again, so these
        // registrations happen once per fragment instance. onCreateView still runs again and
        // rebuilds the grid and analyticsKeyList.
        setRetainInstance(true);
    }

    /**
     * Builds the analytics events for this screen. The parent sets the section name first, then
     * one page event is added to the inherited mEventList.
     */
    @Override
    protected void configureAnalytics() {
        // The parent receives the section name; the code below adds the event to the parent's
        // mEventList.
        super.configureAnalytics("native basics");
        // The event name is a "::"-separated path from member area down to this word list.
        Event event = new Event("native member::native basics::native sight words::native first grade sight words list");
        // The learning mode is set before copying, so the copy made on the next line carries
        // FREE_PLAY too, assuming copyFor copies that field.
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the LEGACY-typed copy goes into the list; the original event object is not added.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    /**
     * Builds the grid and computes its layout figures. It also fills analyticsKeyList, which the
     * click listener needs, before returning the view to the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.basic_generic_grid_fragment, container, false);
        // Plays the sub-intro each time the view is created. It works because onCreate already
        // registered this same URL resource under the same tag.
        mediaController.resume(getTag(), getString(R.string.basicsSightWordsSubIntroRollOverAudioURL));

        // getDimension returns a float in pixels, and the cast truncates toward zero, so 12.75
        // becomes 12.
        mMarginBottom = (int) getResources().getDimension(R.dimen.basics_grid_view_margin_bottom);
        // Converted the same way as the margin above: float pixels truncated to int.
        mOffset = (int) getResources().getDimension(R.dimen.basics_first_grade_offset);

        //header
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
        // The header text comes from a string resource through the hosting activity's resources.
        tvHeader.setText(getActivity().getResources().getString(R.string.basics_header_click_word));

        //GridView
        GridView gv = (GridView) view.findViewById(R.id.gv);
        // Sets the grid's column count from NUM_COLS.
        gv.setNumColumns(NUM_COLS);

        // The TypedArray must be recycled once it has been read. Every value is copied into imageIds
        // and analyticsKeyList before recycle is called.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.arryBasicsSightWordsFirstGrade);
        // The array's length sets the size of both parallel arrays below, so index i in each
        // refers to the same array item.
        int len = typedArray.length();
        int[] imageIds = new int[len];
        // Assigned here rather than in onCreate, so it is rebuilt on every view creation from the
        // current resources.
        analyticsKeyList = new String[len];
        for(int i=0;i<len;i++){
            // analytics key is the resource file name without path, prefix and extension
            String key = typedArray.getString(i);
            // The underscore is stripped first. For "res/drawable/sight_word_about.png" this
            // leaves "about.png". If there is no underscore, lastIndexOf returns -1 and the +1
            // makes the start 0, so the string is kept whole.
            key = key.substring(key.lastIndexOf("_")+1);
            // The slash step handles names whose last underscore comes before the last slash. For
            // "res/a_b/about.png" the first step gives "b/about.png" and this step gives
            // "about.png". With no slash the start is again 0 and nothing changes.
            key = key.substring(key.lastIndexOf("/")+1);
            // Drops everything from the last dot, so "about.png" becomes "about". If the name has
            // no dot, lastIndexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException, so every array item must have an extension.
            analyticsKeyList[i] = key.substring(0,key.lastIndexOf("."));
            // Returns 0 when the item at i isn't a resource reference. That 0 is what the adapter
            // then receives for that cell.
            imageIds[i] = typedArray.getResourceId(i,0);
        }
        typedArray.recycle();

        // Integer division counts only full rows. 72 items over 6 columns give 12, and 75 items
        // also give 12, because the 3 items of the partial row are dropped.
        mRows = len/NUM_COLS;
        // A measure spec of 0 is UNSPECIFIED with size 0, so the header reports its natural height
        // even though no layout pass has happened yet.
        tvHeader.measure(0, 0);
        // Read right after measure; before that call getMeasuredHeight would return 0.
        mHeaderHeight = tvHeader.getMeasuredHeight();

        // The adapter receives imageIds in array order, which is the order navigate and longClick
        // assume when they switch on position.
        gv.setAdapter(new BasicsGenericAdapter(getActivity(), imageIds, 0, false));

        // A tap records analytics first and then navigates. Because analyticsKeyList is indexed by
        // the same position, a grid with more cells than keys would throw
        // ArrayIndexOutOfBoundsException here before navigation.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tracked link is the fixed prefix plus the key derived above, for example
                // "native basics:first grade sight words list:about".
                AnalyticsController.trackLinkClick("native basics:first grade sight words list:"+analyticsKeyList[position]);
                // navigate replaces this fragment's content, so logging is done first, while this
                // fragment is still current.
                navigate(position);
            }
        });

        // Long press plays a word's sound and stays on this screen.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
                // longClick only resumes audio and does nothing for positions it has no case for.
                longClick(position);
                // Returning true consumes the long press, so the grid doesn't also fire the item
                // click and navigate away after the sound starts.
                return true;
            }
        });
        // The returned view is attached to the container by the framework.
        return view;
    }

    /**
     * Maps a grid position to the string resource for that word's page and swaps the shell
     * activity's content to a WebFragment loading it. Positions 0 to 71 have cases, and any other
     * position has no case and does nothing.
     */
    private void navigate(int pos){
        // The cast throws ClassCastException if the host activity isn't a GenericShellActivity,
        // which is the precondition for this method.
        GenericShellActivity activity= (GenericShellActivity)getActivity();
        // The switch has no default, so a position with no case neither navigates nor reports
        // anything.
        switch (pos){
            // Each case builds a new WebFragment with only an initial URL and hands it to
            // replaceContentFragment. The case number is the word's index in
            // arryBasicsSightWordsFirstGrade.
            case 0: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAbout)).build()); break;
            case 1: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAfter)).build()); break;
            case 2: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAgain)).build()); break;
            case 3: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAn)).build()); break;
            case 4: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsAs)).build()); break;
            case 5: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBecause)).build()); break;
            case 6: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBeen)).build()); break;
            case 7: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBefore)).build()); break;
            case 8: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBoy)).build()); break;
            case 9: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsBy)).build()); break;
            case 10: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsCalled)).build()); break;
            case 11: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsCould)).build()); break;
            case 12: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsDay)).build()); break;
            case 13: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsEach)).build()); break;
            case 14: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFirst)).build()); break;
            case 15: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsFrom)).build()); break;
            case 16: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsGive)).build()); break;
            case 17: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsGoing)).build()); break;
            case 18: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHad)).build()); break;
            case 19: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHas)).build()); break;
            case 20: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHer)).build()); break;
            case 21: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHim)).build()); break;
            case 22: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHis)).build()); break;
            case 23: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsHow)).build()); break;
            case 24: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsIf)).build()); break;
            case 25: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsIts)).build()); break;
            case 26: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsJust)).build()); break;
            case 27: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsKnow)).build()); break;
            case 28: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsLive)).build()); break;
            case 29: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsLong)).build()); break;
            case 30: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMade)).build()); break;
            case 31: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMan)).build()); break;
            case 32: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMany)).build()); break;
            case 33: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMay)).build()); break;
            case 34: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMore)).build()); break;
            case 35: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMost)).build()); break;
            case 36: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMother)).build()); break;
            case 37: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsMuch)).build()); break;
            case 38: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOf)).build()); break;
            case 39: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOld)).build()); break;
            case 40: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOnce)).build()); break;
            case 41: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOnly)).build()); break;
            case 42: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOpen)).build()); break;
            case 43: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOr)).build()); break;
            case 44: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOther)).build()); break;
            case 45: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsOver)).build()); break;
            case 46: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsPeople)).build()); break;
            case 47: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsPut)).build()); break;
            case 48: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsRound)).build()); break;
            case 49: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsSome)).build()); break;
            case 50: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsStop)).build()); break;
            case 51: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsTake)).build()); break;
            case 52: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThan)).build()); break;
            case 53: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThank)).build()); break;
            case 54: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsTheir)).build()); break;
            case 55: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThem)).build()); break;
            case 56: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThen)).build()); break;
            case 57: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThese)).build()); break;
            case 58: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsThink)).build()); break;
            case 59: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsTime)).build()); break;
            case 60: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsUse)).build()); break;
            case 61: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsVery)).build()); break;
            case 62: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWalk)).build()); break;
            case 63: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWater)).build()); break;
            case 64: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWay)).build()); break;
            case 65: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWere)).build()); break;
            case 66: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWhen)).build()); break;
            case 67: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWhich)).build()); break;
            // Position 68 opens basicsSightWordsWords. Its sound in longClick is
            // basicsSightWordsRollOverAudioURL, so the two switches don't share a naming pattern
            // at this position.
            case 68: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWords)).build()); break;
            case 69: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWork)).build()); break;
            case 70: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsWould)).build()); break;
            // Position 71 is the highest case; an item appended to the resource array needs a new
            // case here and in longClick.
            case 71: activity.replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsSightWordsYour)).build()); break;
        }
    }

    /**
     * Maps a grid position to a rollover sound URL resource and asks the controller to resume it
     * under this fragment's tag. The URL must have been registered in onCreate with the same
     * resource for the controller to find it.
     */
    private void longClick(int pos){
        // Like navigate, the switch has no default, so positions without a case leave audio
        // untouched.
        switch (pos){
            // Each case passes the fragment tag and the URL string for the word at that position,
            // matching an addSound call in onCreate.
            case 0: mediaController.resume(getTag(), getString(R.string.basicsSightWordsAboutRollOverAudioURL)); break;
            case 1: mediaController.resume(getTag(), getString(R.string.basicsSightWordsAfterRollOverAudioURL)); break;
            case 2: mediaController.resume(getTag(), getString(R.string.basicsSightWordsAgainRollOverAudioURL)); break;
            case 3: mediaController.resume(getTag(), getString(R.string.basicsSightWordsAnRollOverAudioURL)); break;
            case 4: mediaController.resume(getTag(), getString(R.string.basicsSightWordsAsRollOverAudioURL)); break;
            case 5: mediaController.resume(getTag(), getString(R.string.basicsSightWordsBecauseRollOverAudioURL)); break;
            case 6: mediaController.resume(getTag(), getString(R.string.basicsSightWordsBeenRollOverAudioURL)); break;
            case 7: mediaController.resume(getTag(), getString(R.string.basicsSightWordsBeforeRollOverAudioURL)); break;
            case 8: mediaController.resume(getTag(), getString(R.string.basicsSightWordsBoyRollOverAudioURL)); break;
            case 9: mediaController.resume(getTag(), getString(R.string.basicsSightWordsByRollOverAudioURL)); break;
            case 10: mediaController.resume(getTag(), getString(R.string.basicsSightWordsCalledRollOverAudioURL)); break;
            case 11: mediaController.resume(getTag(), getString(R.string.basicsSightWordsCouldRollOverAudioURL)); break;
            case 12: mediaController.resume(getTag(), getString(R.string.basicsSightWordsDayRollOverAudioURL)); break;
            case 13: mediaController.resume(getTag(), getString(R.string.basicsSightWordsEachRollOverAudioURL)); break;
            case 14: mediaController.resume(getTag(), getString(R.string.basicsSightWordsFirstRollOverAudioURL)); break;
            case 15: mediaController.resume(getTag(), getString(R.string.basicsSightWordsFromRollOverAudioURL)); break;
            case 16: mediaController.resume(getTag(), getString(R.string.basicsSightWordsGiveRollOverAudioURL)); break;
            case 17: mediaController.resume(getTag(), getString(R.string.basicsSightWordsGoingRollOverAudioURL)); break;
            case 18: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHadRollOverAudioURL)); break;
            case 19: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHasRollOverAudioURL)); break;
            case 20: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHerRollOverAudioURL)); break;
            case 21: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHimRollOverAudioURL)); break;
            case 22: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHisRollOverAudioURL)); break;
            case 23: mediaController.resume(getTag(), getString(R.string.basicsSightWordsHowRollOverAudioURL)); break;
            case 24: mediaController.resume(getTag(), getString(R.string.basicsSightWordsIfRollOverAudioURL)); break;
            case 25: mediaController.resume(getTag(), getString(R.string.basicsSightWordsItsRollOverAudioURL)); break;
            case 26: mediaController.resume(getTag(), getString(R.string.basicsSightWordsJustRollOverAudioURL)); break;
            case 27: mediaController.resume(getTag(), getString(R.string.basicsSightWordsKnowRollOverAudioURL)); break;
            case 28: mediaController.resume(getTag(), getString(R.string.basicsSightWordsLiveRollOverAudioURL)); break;
            case 29: mediaController.resume(getTag(), getString(R.string.basicsSightWordsLongRollOverAudioURL)); break;
            case 30: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMadeRollOverAudioURL)); break;
            case 31: mediaController.resume(getTag(), getString(R.string.basicsSightWordsManRollOverAudioURL)); break;
            case 32: mediaController.resume(getTag(), getString(R.string.basicsSightWordsManyRollOverAudioURL)); break;
            case 33: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMayRollOverAudioURL)); break;
            case 34: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMoreRollOverAudioURL)); break;
            case 35: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMostRollOverAudioURL)); break;
            case 36: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMotherRollOverAudioURL)); break;
            case 37: mediaController.resume(getTag(), getString(R.string.basicsSightWordsMuchRollOverAudioURL)); break;
            case 38: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOfRollOverAudioURL)); break;
            case 39: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOldRollOverAudioURL)); break;
            case 40: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOnceRollOverAudioURL)); break;
            case 41: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOnlyRollOverAudioURL)); break;
            case 42: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOpenRollOverAudioURL)); break;
            case 43: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOrRollOverAudioURL)); break;
            case 44: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOtherRollOverAudioURL)); break;
            case 45: mediaController.resume(getTag(), getString(R.string.basicsSightWordsOverRollOverAudioURL)); break;
            case 46: mediaController.resume(getTag(), getString(R.string.basicsSightWordsPeopleRollOverAudioURL)); break;
            // Position 47 uses basicsSightWordsPutRollOverOldAudioURL, the exact resource
            // registered in onCreate; because the name differs from the usual pattern, a rename
            // must update both places.
            case 47: mediaController.resume(getTag(), getString(R.string.basicsSightWordsPutRollOverOldAudioURL)); break;
            case 48: mediaController.resume(getTag(), getString(R.string.basicsSightWordsRoundRollOverOnceAudioURL)); break;
            case 49: mediaController.resume(getTag(), getString(R.string.basicsSightWordsSomeRollOverAudioURL)); break;
            case 50: mediaController.resume(getTag(), getString(R.string.basicsSightWordsStopRollOverAudioURL)); break;
            case 51: mediaController.resume(getTag(), getString(R.string.basicsSightWordsTakeRollOverAudioURL)); break;
            case 52: mediaController.resume(getTag(), getString(R.string.basicsSightWordsThanRollOverAudioURL)); break;
            case 53: mediaController.resume(getTag(), getString(R.string.basicsSightWordsThankRollOverAudioURL)); break;
            case 54: mediaController.resume(getTag(), getString(R.string.basicsSightWordsTheirRollOverAudioURL)); break;
            case 55: mediaController.resume(getTag(), getString(R.string.basicsSightWordsThemRollOverAudioURL)); break;
            case 56: mediaController.resume(getTag(), getString(R.string.basicsSightWordsThenRollOverOnceAudioURL)); break;
            case 57: mediaController.resume(getTag(), getString(R.string.basicsSightWordsTheseRollOverAudioURL)); break;
            case 58: mediaController.resume(getTag(), getString(R.string.basicsSightWordsThinkRollOverAudioURL)); break;
            case 59: mediaController.resume(getTag(), getString(R.string.basicsSightWordsTimeRollOverAudioURL)); break;
            case 60: mediaController.resume(getTag(), getString(R.string.basicsSightWordsUseRollOverAudioURL)); break;
            case 61: mediaController.resume(getTag(), getString(R.string.basicsSightWordsVeryRollOverAudioURL)); break;
            case 62: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWalkRollOverAudioURL)); break;
            // Position 63 uses basicsSightWordsWaterRollOverOldAudioURL, which onCreate registered
            // under the same resource name.
            case 63: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWaterRollOverOldAudioURL)); break;
            case 64: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWayRollOverOnceAudioURL)); break;
            case 65: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWereRollOverAudioURL)); break;
            case 66: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhenRollOverAudioURL)); break;
            case 67: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWhichRollOverAudioURL)); break;
            // Position 68 resumes basicsSightWordsRollOverAudioURL, the resource registered in
            // onCreate just before the Work entry.
            case 68: mediaController.resume(getTag(), getString(R.string.basicsSightWordsRollOverAudioURL)); break;
            case 69: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWorkRollOverAudioURL)); break;
            case 70: mediaController.resume(getTag(), getString(R.string.basicsSightWordsWouldRollOverAudioURL)); break;
            // Position 71 plays the Your sound, mirroring the last case in navigate; both switches
            // must stay aligned with the resource array's order.
            case 71: mediaController.resume(getTag(), getString(R.string.basicsSightWordsYourRollOverAudioURL)); break;
        }
    }
}

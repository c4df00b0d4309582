/*
 * Shows the alphabet as a six-column grid of letter images, with blank cells that break the rows
 * at fixed points, and routes taps to web pages. onCreate registers a rollover sound for each
 * letter, plus an intro and a background sound, with MediaController under this fragment's tag,
 * and starts the background sound. onCreateView starts the intro, builds the image id array with
 * gaps, sizes the rows to fit the screen height and wires the listeners. A tap maps the grid
 * position to a letter URL in navigate(), and a long press maps it to that letter's sound in
 * longClick(). The array builder and both switches assume gaps at positions 6, 11, 18 and 23, so
 * changing the layout means changing all three places.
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
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.web.WebFragment;

public class BasicsAlphabetFragment extends GenericFragment {

    private static final String TAG = BasicsAlphabetFragment.class.getName();

    private TextView tvHeader;
    /**
     * mMarginBottom is the grid's bottom margin in pixels and mHeaderHeight the measured header.
     * mRows is derived from the cell count, and mResizeValue is the per-row value computed from
     * these and passed to BasicsGenericAdapter.
     */
    private int mMarginBottom, mResizeValue, mRows, mHeaderHeight;
    /**
     * Column count used for the grid, the blank-cell index and the row count.
     */
    private final int NUM_COLS = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every sound is added under getTag(). The later resume() calls pass the same tag and the
        // same URL string to pick the sound they play.
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsARollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsBRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsCRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsDRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsERollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsFRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsGRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsHRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsIRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsJRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsKRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsLRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsMRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsMRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsNRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsORollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsPRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsQRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsRRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsSRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsTRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsURollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsVRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsWRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsXRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsYRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsZRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER,null);

        // The intro sound is registered here but started from onCreateView, so it is started again
        // each time the view is recreated.
        MediaController.getInstance().addSound(getTag(),getString(R.string.alphabetsIntroRollOverAudioURL),ABCSoundPlayer.SoundType.ROLLOVER,null);

        // Only this sound uses the BACKGROUND type. It is started at once below, while the
        // rollover sounds wait for a long press.
        MediaController.getInstance().addSound(getTag(), getString(R.string.alphabetsBackgroundRollOverAudioURL), ABCSoundPlayer.SoundType.BACKGROUND, null);

        MediaController.getInstance().resume(getTag(),getString(R.string.alphabetsBackgroundRollOverAudioURL));

        // A retained fragment keeps its instance across configuration changes. onCreate is
        // therefore not repeated when the activity is recreated, so the sound registration and
        // background start are not repeated either, while onCreateView still runs again.
        setRetainInstance(true);
    }

    @Override
    protected void configureAnalytics() {
        // The section name goes to the parent's shared analytics setup. The event built here is
        // stored in the inherited mEventList as a LEGACY copy marked as free play.
        super.configureAnalytics("native basics");

        Event event = new Event("native member::native basics::native alphabet::native alphabet main");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.basic_generic_grid_fragment,container,false);

        MediaController.getInstance().resume(getTag(),getString(R.string.alphabetsIntroRollOverAudioURL));

        // getDimension returns a float in pixels, and the cast truncates it, so 12.75 becomes 12.
        mMarginBottom = (int) getResources().getDimension(R.dimen.basics_grid_view_margin_bottom);

        tvHeader = (TextView) view.findViewById(R.id.tv_header);
        tvHeader.setText(getActivity().getResources().getString(R.string.basics_header_click_letter_alphabet));

        GridView gv = (GridView) view.findViewById(R.id.gv);
        gv.setNumColumns(NUM_COLS);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.arryBasicsAlphabet);
        // The four extra slots are the blank cells. With 26 letter images len is 30. Positions 0-5
        // hold A-F, 6 is blank, 7-10 hold G-J, 11 is blank, 12-17 hold K-P, 18 is blank, 19-22
        // hold Q-T, 23 is blank and 24-29 hold U-Z. This is the mapping navigate() and longClick()
        // switch on.
        int len = typedArray.length() + 4;
        // pos walks the TypedArray separately from i and advances only on non-blank cells, so no
        // image is skipped after a blank.
        int pos = 0;
        int[] imageIds = new int[len];

        // empty cells at the end of the first four rows
        for (int i = 0; i < len; i++) {
            // A blank gets id 0, which is never a valid resource id. The array must hold at least
            // 20 entries so that len reaches 24 and all four blank indices fall inside it;
            // otherwise fewer blanks are inserted and pos reaches indices past the array's end.
            if (i == NUM_COLS || i == 11 || i == 18 || i == 23) {
                imageIds[i] = 0;
            } else {
                // getResourceId returns the default 0 if the entry at pos is not a resource
                // reference.
                imageIds[i] = typedArray.getResourceId(pos, 0);
                pos++;
            }
        }

        // TypedArray is a pooled object. It must be recycled once all ids have been copied into
        // imageIds.
        typedArray.recycle();
        // This is integer division: 30 cells give 5 rows. A count that is not a multiple of 6
        // leaves the partial row out of the count, and fewer than 6 cells give 0 rows and a
        // division by zero below.
        mRows = len / NUM_COLS;
        // A MeasureSpec of 0 is UNSPECIFIED, so the header reports its natural height before any
        // layout pass; without this call getMeasuredHeight() would still return 0.
        tvHeader.measure(0, 0); //must call measure!
        mHeaderHeight = tvHeader.getMeasuredHeight(); //get height

        // Splits the content height left after the header evenly across the rows and subtracts the
        // grid's bottom margin. For example, 1000 px of content, a 100 px header, 5 rows and a 10
        // px margin give 900 / 5 - 10 = 170.
        mResizeValue = (DisplayHelper.getInstance().getContentHeight() - mHeaderHeight) / mRows - mMarginBottom;
        // A further DisplayHelper.toPx(20) comes off each row. If that call returns 40 px, the
        // example above ends at 130.
        mResizeValue = mResizeValue - DisplayHelper.toPx(20);

        gv.setAdapter(new BasicsGenericAdapter(getActivity(),imageIds,mResizeValue,false));

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e(TAG, "gridview item click");
                // Blank positions and any position without a case pass through navigate() without
                // opening anything.
                navigate(position);
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e(TAG,"gridview item long click" + position);
                // Returning true marks the long press as consumed, so the grid does not also
                // deliver an item click for the same press.
                longClick(position);
                return true;
            }
        });

        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE stops the GridView from scrolling, while down and up
                // events still pass through, so taps and long presses keep working.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        return view;
    }

    /**
     * Each case replaces this fragment with a WebFragment for the letter's URL through the hosting
     * activity, which must be a GenericShellActivity for the cast to succeed. Positions 6, 11, 18
     * and 23 have no case.
     */
    private void navigate(int pos) {
        switch (pos) {
            case 0:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsAUrl)).build());
                break;
            case 1:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsBUrl)).build());
                break;
            case 2:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsCUrl)).build());
                break;
            case 3:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsDUrl)).build());
                break;
            case 4:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsEUrl)).build());
                break;
            case 5:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsFUrl)).build());
                break;
            // Position 7 is G because position 6 is the first blank cell.
            case 7:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsGUrl)).build());
                break;
            case 8:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsHUrl)).build());
                break;
            case 9:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsIUrl)).build());
                break;
            case 10:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsJUrl)).build());
                break;
            // K is at 12, after the blank at 11 that ends the second row.
            case 12:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsKUrl)).build());
                break;
            case 13:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsLUrl)).build());
                break;
            case 14:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsMUrl)).build());
                break;
            case 15:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsNUrl)).build());
                break;
            case 16:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsOUrl)).build());
                break;
            case 17:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsPUrl)).build());
                break;
            // Q is at 19, after the blank at 18 that ends the third row.
            case 19:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsQUrl)).build());
                break;
            case 20:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsRUrl)).build());
                break;
            case 21:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsSUrl)).build());
                break;
            case 22:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsTUrl)).build());
                break;
            // U is at 24, after the last blank at 23, and starts the fifth row.
            case 24:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsUUrl)).build());
                break;
            case 25:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsVUrl)).build());
                break;
            case 26:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsWUrl)).build());
                break;
            case 27:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsXUrl)).build());
                break;
            case 28:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsYUrl)).build());
                break;
            case 29:
                ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.alphabetsZUrl)).build());
                break;
        }
    }

    /**
     * Plays the rollover sound registered for the letter at pos in onCreate, passing the same tag
     * and URL string used at registration. The positions match those in navigate().
     */
    private void longClick(int pos) {
        switch (pos) {
            case 0:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsARollOverAudioURL));
                break;
            case 1:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsBRollOverAudioURL));
                break;
            case 2:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsCRollOverAudioURL));
                break;
            case 3:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsDRollOverAudioURL));
                break;
            case 4:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsERollOverAudioURL));
                break;
            case 5:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsFRollOverAudioURL));
                break;
            case 7:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsGRollOverAudioURL));
                break;
            case 8:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsHRollOverAudioURL));
                break;
            case 9:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsIRollOverAudioURL));
                break;
            case 10:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsJRollOverAudioURL));
                break;
            case 12:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsKRollOverAudioURL));
                break;
            case 13:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsLRollOverAudioURL));
                break;
            case 14:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsMRollOverAudioURL));
                break;
            case 15:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsNRollOverAudioURL));
                break;
            case 16:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsORollOverAudioURL));
                break;
            case 17:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsPRollOverAudioURL));
                break;
            case 19:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsQRollOverAudioURL));
                break;
            case 20:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsRRollOverAudioURL));
                break;
            case 21:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsSRollOverAudioURL));
                break;
            case 22:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsTRollOverAudioURL));
                break;
            // As in navigate(), the fifth row starts at 24, after the last blank at 23.
            case 24:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsURollOverAudioURL));
                break;
            case 25:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsVRollOverAudioURL));
                break;
            case 26:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsWRollOverAudioURL));
                break;
            case 27:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsXRollOverAudioURL));
                break;
            case 28:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsYRollOverAudioURL));
                break;
            case 29:
                MediaController.getInstance().resume(getTag(), getString(R.string.alphabetsZRollOverAudioURL));
                break;
            // Blank positions 6, 11, 18 and 23 land here and play nothing.
            default:
                break;
        }
    }

}

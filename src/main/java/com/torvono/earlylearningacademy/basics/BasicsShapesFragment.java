package com.torvono.earlylearningacademy.basics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.gui.ABCImageView;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.web.WebFragment;

/**
 * Class that will handle the Basics Shapes page.
 */
public class BasicsShapesFragment extends GenericFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * when fragment is created (or recreated), registers the rollover sounds of this page
     *
     * @param savedInstanceState a previous state, if available
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As on the word families page, sounds are registered under this fragment's tag after
        // super.onCreate so getTag() is set.
        super.onCreate(savedInstanceState);

        //Set the sounds for long click
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapePuzzleRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Each key here must match the key resumed for the same view in onLongClick.
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeCircleRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeSquareRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeTriangleRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeRectangleRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeDiamondRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeOvalRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeHeartRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Nine shape sounds: the puzzle image plus eight shapes iv1 to iv8.
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeStarRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);

        //Intro sound, played when the view is created
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsShapeIntroRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);

        //Retain this fragment across configuration change.
        setRetainInstance(true);
    }

    /**
     * Setup Analytics for this class.
     */
    @Override
    protected void configureAnalytics() {
        // Shares the "native basics" section with the other basics pages.
        super.configureAnalytics("native basics");
        // Unlike the word families path, this one files shapes under the math level.
        Event event = new Event("native member::native basics::native math::native shapes");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the legacy copy of the event is queued.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    /**
     * when fragment view is created (or recreated), create the views and content that will be displayed
     *
     * @param inflater the inflater to create new GUI resources
     * @param container the container that this view is being placed in
     * @param savedInstanceState a previous state, if any
     * @return the root view which this fragment is presenting
     */
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState ) {
        // attachToRoot is false; the framework attaches the returned view.
        View rootView = inflater.inflate( R.layout.basic_shapes, container, false );

        //Resume the sound
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsShapeIntroRollOverAudioURL));

        // The puzzle image uses a different view type from the eight shape images below.
        ABCImageView iv = ( ABCImageView )rootView.findViewById(R.id.iv);

        // The casts assume basic_shapes holds these types under these ids; a missing id throws at
        // the listener calls.
        CustomNetworkImageViewWithText iv1 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv1 );
        CustomNetworkImageViewWithText iv2 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv2 );
        CustomNetworkImageViewWithText iv3 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv3 );
        CustomNetworkImageViewWithText iv4 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv4 );
        CustomNetworkImageViewWithText iv5 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv5 );
        CustomNetworkImageViewWithText iv6 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv6 );
        CustomNetworkImageViewWithText iv7 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv7 );
        CustomNetworkImageViewWithText iv8 = ( CustomNetworkImageViewWithText )
                rootView.findViewById( R.id.iv8 );

        // One listener for all nine views; the handlers tell them apart by id.
        iv.setOnClickListener(this);
        iv1.setOnClickListener( this );
        iv2.setOnClickListener( this );
        iv3.setOnClickListener( this );
        iv4.setOnClickListener( this );
        iv5.setOnClickListener( this );
        iv6.setOnClickListener( this );
        iv7.setOnClickListener( this );
        iv8.setOnClickListener( this );

        iv.setOnLongClickListener(this);
        iv1.setOnLongClickListener( this );
        iv2.setOnLongClickListener( this );
        iv3.setOnLongClickListener( this );
        iv4.setOnLongClickListener( this );
        iv5.setOnLongClickListener( this );
        iv6.setOnLongClickListener( this );
        iv7.setOnLongClickListener( this );
        iv8.setOnLongClickListener( this );

        // Applied after all listeners are set.
        adjustSafeArea( rootView );

        return rootView;
    }

    /**
     * Handles the click on the images.
     *
     * @param v the view of the item clicked
     */
    @Override
    public void onClick( View v ) {
        // Each view opens its own web page; the puzzle uses id iv and the shapes iv1 to iv8.
        switch (v.getId()) {
            case R.id.iv:
                //On the basics Shapes main page clicking on PUZZLE image shall launch basics
                // Shapes Puzzle URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl(getString(R.string.basicsShapePuzzle)).build() );
                // The cast assumes the host activity is a GenericShellActivity.
                break;
            case R.id.iv1:
                //On the basics Shapes main page clicking on CIRCLE image shall launch basics
                // Shapes Circle URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeCircle ) ).build() );
                break;
            case R.id.iv2:
                //On the basics Shapes main page clicking on SQUARE image shall launch basics
                // Shapes SQUARE URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeSquare ) ).build() );
                break;
            case R.id.iv3:
                //On the basics Shapes main page clicking on TRIANGLE image shall launch basics
                // Shapes TRIANGLE URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeTriangle ) ).build() );
                break;
            case R.id.iv4:
                //On the basics Shapes main page clicking on RECTANGLE image shall launch basics Shapes Rectangle URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeRectangle ) ).build() );
                break;
            case R.id.iv5:
                //On the basics Shapes main page clicking on DIAMOND image shall launch basics
                // Shapes DIAMOND URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeDiamond ) ).build() );
                break;
            case R.id.iv6:
                //On the basics Shapes main page clicking on OVAL image shall launch basics Shapes Oval URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeOval ) ).build() );
                break;
            case R.id.iv7:
                //On the basics Shapes main page clicking on HEART image shall launch basics
                // shapes HEART URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeHeart ) ).build() );
                break;
            case R.id.iv8:
                //On the basics Shapes main page clicking on STAR image shall launch basics Shapes Star URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsShapeStar ) ).build() );
                break;
            // Clicks from other views are ignored.
            default:
                break;
        }
    }

    /**
     * Handles the long press on images
     *
     * @param v the view of the item clicked
     * @return always true, the long click is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        // Replays the rollover sound registered in onCreate for the pressed view.
        switch (v.getId()) {
            case R.id.iv:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapePuzzleRollOverAudioURL));
                break;
            case R.id.iv1:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeCircleRollOverAudioURL));
                break;
            case R.id.iv2:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeSquareRollOverAudioURL));
                break;
            case R.id.iv3:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeTriangleRollOverAudioURL));
                break;
            case R.id.iv4:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeRectangleRollOverAudioURL));
                break;
            case R.id.iv5:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeDiamondRollOverAudioURL));
                break;
            case R.id.iv6:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeOvalRollOverAudioURL));
                break;
            case R.id.iv7:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeHeartRollOverAudioURL));
                break;
            case R.id.iv8:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsShapeStarRollOverAudioURL));
                break;
            default:
                break;
        }
        // Always consumed, so a long press never also fires onClick.
        return true;
    }
}

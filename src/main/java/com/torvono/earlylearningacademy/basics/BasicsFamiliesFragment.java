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
import com.torvono.earlylearningacademy.web.WebFragment;

/**
 * Class that will handle the Basics Word Families page.
 */
public class BasicsFamiliesFragment extends GenericFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * when fragment is created (or recreated), registers the rollover sounds of this page
     *
     * @param savedInstanceState a previous state, if available
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sound registrations below run after super.onCreate, so getTag() already holds the
        // tag the sounds are grouped under; the same tag is used later to resume them.
        super.onCreate(savedInstanceState);

        //Set the sounds for long click
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesHamRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Each rollover key registered here must match the key resumed in onLongClick for the same
        // image, or the long press finds no sound.
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesCanRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesCatRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesHenRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesPetRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesPigRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesSipRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesFogRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesHotRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesBugRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Eleven rollover sounds are registered, one per image iv1 to iv11; adding an image means
        // adding a sound here and a case in both switch statements.
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesRunRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);

        //Intro sound, played when the view is created
        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsFamiliesIntroRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER, null);

        //Retain this fragment across configuration change.
        setRetainInstance(true);
    }

    /**
     * Setup Analytics for this class.
     */
    @Override
    protected void configureAnalytics() {
        // The section name passed to the parent is shared with the other basics pages, so events
        // from all of them are grouped under "native basics".
        super.configureAnalytics("native basics");
        // The event path is built from "::"-separated levels, from member down to this main word
        // families page.
        Event event = new Event("native member::native basics::native word families::native word families main");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the legacy copy of the event is queued; the original event itself is not added to
        // the list.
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
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate( R.layout.basic_word_families, container, false );

        //Resume the sound
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsFamiliesIntroRollOverAudioURL));

        // The casts assume every id in basic_word_families is an ABCImageView; a missing id gives
        // null and the listener calls below throw.
        ABCImageView iv1 = (ABCImageView)rootView.findViewById(R.id.iv1);
        ABCImageView iv2 = (ABCImageView)rootView.findViewById(R.id.iv2);
        ABCImageView iv3 = (ABCImageView)rootView.findViewById(R.id.iv3);
        ABCImageView iv4 = (ABCImageView)rootView.findViewById(R.id.iv4);
        ABCImageView iv5 = (ABCImageView)rootView.findViewById(R.id.iv5);
        ABCImageView iv6 = (ABCImageView)rootView.findViewById(R.id.iv6);
        ABCImageView iv7 = (ABCImageView)rootView.findViewById(R.id.iv7);
        ABCImageView iv8 = (ABCImageView)rootView.findViewById(R.id.iv8);
        ABCImageView iv9 = (ABCImageView)rootView.findViewById(R.id.iv9);
        ABCImageView iv10 = (ABCImageView)rootView.findViewById(R.id.iv10);
        ABCImageView iv11 = (ABCImageView)rootView.findViewById(R.id.iv11);

        // All eleven images share this fragment as listener, and onClick tells them apart by view
        // id.
        iv1.setOnClickListener( this );
        iv2.setOnClickListener( this );
        iv3.setOnClickListener( this );
        iv4.setOnClickListener( this );
        iv5.setOnClickListener( this );
        iv6.setOnClickListener( this );
        iv7.setOnClickListener( this );
        iv8.setOnClickListener( this );
        iv9.setOnClickListener( this );
        iv10.setOnClickListener( this );
        iv11.setOnClickListener( this );

        iv1.setOnLongClickListener( this );
        iv2.setOnLongClickListener( this );
        iv3.setOnLongClickListener( this );
        iv4.setOnLongClickListener( this );
        iv5.setOnLongClickListener( this );
        iv6.setOnLongClickListener( this );
        iv7.setOnLongClickListener( this );
        iv8.setOnLongClickListener( this );
        iv9.setOnLongClickListener( this );
        iv10.setOnLongClickListener( this );
        iv11.setOnLongClickListener( this );

        // Applied after the listeners are set, just before the view is returned.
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
        // The id switch maps each image to its own web page; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.iv1:
                //On the basics Families main page clicking on HAM image shall launch basics Families HAM URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesHam ) ).build() );
                // The cast assumes the host activity is a GenericShellActivity; any other host
                // throws ClassCastException on click.
                break;
            case R.id.iv2:
                //On the basics Families main page clicking on CAN image shall launch basics Families CAN URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesCan ) ).build() );
                break;
            case R.id.iv3:
                //On the basics Families main page clicking on CAT image shall launch basics Families CAT URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesCat ) ).build() );
                break;
            case R.id.iv4:
                //On the basics Families main page clicking on HEN image shall launch basics Families HEN URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesHen ) ).build() );
                break;
            case R.id.iv5:
                //On the basics Families main page clicking on PET image shall launch basics Families PET URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesPet ) ).build() );
                break;
            case R.id.iv6:
                //On the basics Families main page clicking on PIG image shall launch basics Families PIG URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesPig ) ).build() );
                break;
            case R.id.iv7:
                //On the basics Families main page clicking on SIP image shall launch basics Families SIP URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesSip ) ).build() );
                break;
            case R.id.iv8:
                //On the basics Families main page clicking on FOG image shall launch basics Families FOG URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesFog ) ).build() );
                break;
            case R.id.iv9:
                //On the basics Families main page clicking on HOT image shall launch basics Families HOT URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesHot ) ).build() );
                break;
            case R.id.iv10:
                //On the basics Families main page clicking on BUG image shall launch basics Families BUG URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesBug ) ).build() );
                break;
            case R.id.iv11:
                //On the basics Families main page clicking on RUN image shall launch basics Families RUN URL
                ( (GenericShellActivity)getActivity() ).replaceContentFragment( WebFragment.builder()
                .initUrl( getString( R.string.basicsFamiliesRun ) ).build() );
                break;
            // Clicks from views without a case are ignored.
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
        // A long press replays the rollover sound registered in onCreate under the same tag and
        // key.
        switch (v.getId()) {
            case R.id.iv1:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesHamRollOverAudioURL));
                break;
            case R.id.iv2:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesCanRollOverAudioURL));
                break;
            case R.id.iv3:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesCatRollOverAudioURL));
                break;
            case R.id.iv4:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesHenRollOverAudioURL));
                break;
            case R.id.iv5:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesPetRollOverAudioURL));
                break;
            case R.id.iv6:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesPigRollOverAudioURL));
                break;
            case R.id.iv7:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesSipRollOverAudioURL));
                break;
            case R.id.iv8:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesFogRollOverAudioURL));
                break;
            case R.id.iv9:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesHotRollOverAudioURL));
                break;
            case R.id.iv10:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesBugRollOverAudioURL));
                break;
            case R.id.iv11:
                MediaController.getInstance().resume(getTag(),
                        getString(R.string.basicsFamiliesRunRollOverAudioURL));
                break;
            default:
                break;
        }
        // The long press is reported as consumed even for unknown ids, so it never also triggers a
        // normal click.
        return true;
    }
}

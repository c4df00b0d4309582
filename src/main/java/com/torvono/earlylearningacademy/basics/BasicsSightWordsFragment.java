/*
 * Shows a sight-words menu of three grade tiles: a tap logs a link click and swaps the shell
 * activity's content to that grade's fragment, and a long press replays the tile's spoken label.
 * onCreate registers four rollover sounds with the shared MediaController under this fragment's
 * tag. onCreateView and onLongClick later call resume with the same tag and URL strings, so the
 * strings in both places must stay in step. The intro sound is resumed whenever the view is
 * inflated.
 */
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
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;

/**
 * Acts as both listeners for all three tiles, so one click handler and one long-click handler tell
 * the tiles apart by view id.
 */
public class BasicsSightWordsFragment extends GenericFragment implements View.OnClickListener, View.OnLongClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers a sound for each of the three tiles plus the intro; each tag and URL pair must
        // match a later resume call.
        MediaController.getInstance().addSound(getTag(),
                                               getString(R.string.basicsSightWordsPreARollOverAudioURL),
                                               ABCSoundPlayer.SoundType.ROLLOVER,
                                               null);

        MediaController.getInstance().addSound(getTag(),
                                               getString(R.string.basicsSightWordsKinderRollOverAudioURL),
                                               ABCSoundPlayer.SoundType.ROLLOVER,
                                               null);

        MediaController.getInstance().addSound(getTag(),
                                               getString(R.string.basicsSightWordsFirstGradeRollOverAudioURL),
                                               ABCSoundPlayer.SoundType.ROLLOVER,
                                               null);

        MediaController.getInstance().addSound(getTag(),
                getString(R.string.basicsSightWordsIntroRollOverAudioURL),
                ABCSoundPlayer.SoundType.ROLLOVER,
                null);

        // A retained fragment survives configuration changes, so onCreate and these registrations
        // are not repeated on rotation, while onCreateView still runs for the new view.
        setRetainInstance(true);
    }

    @Override
    protected void configureAnalytics()
    {
        super.configureAnalytics("native basics");
        // Only the copy made for the legacy analytics type is queued in mEventList.
        Event event = new Event("native member::native basics::native sight words::native sight words main");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.basic_sight, container, false);
        // Runs on every view inflation, so the intro plays again whenever the view is rebuilt, not
        // only on first display.
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsSightWordsIntroRollOverAudioURL));
        CustomNetworkImageViewWithText ivPre = view.findViewById(R.id.iv_pre);
        CustomNetworkImageViewWithText ivKinder = view.findViewById(R.id.iv_kinder);
        CustomNetworkImageViewWithText ivFirstGrade = view.findViewById(R.id.iv_firstgrade);

        // All three tiles get the same 290 by 78 scaled size, which keeps the grade buttons
        // uniform.
        ivPre.setScaledSize(290, 78);
        ivKinder.setScaledSize(290,78);
        ivFirstGrade.setScaledSize(290, 78);

        ivPre.setOnClickListener(this);
        ivPre.setOnLongClickListener(this);
        ivKinder.setOnClickListener(this);
        ivKinder.setOnLongClickListener(this);
        ivFirstGrade.setOnClickListener(this);
        ivFirstGrade.setOnLongClickListener(this);

        adjustSafeArea(view);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Any id other than the three tiles is ignored, so a listener added to another view would
        // do nothing here.
        switch (v.getId())
        {
            case R.id.iv_pre:
            {
                // The casts in this switch require the host activity to be a GenericShellActivity;
                // any other host throws ClassCastException on tap.
                AnalyticsController.trackLinkClick("native basics:sight words main:prek");
                ((GenericShellActivity) getActivity()).replaceContentFragment(new BasicsSightWordsPreFragment());
                break;
            }
            case R.id.iv_kinder:
            {
                AnalyticsController.trackLinkClick("native basics:sight words main:kindergarten");
                ((GenericShellActivity) getActivity()).replaceContentFragment(new BasicsSightWordsKinderFragment());
                break;
            }
            case R.id.iv_firstgrade:
            {
                AnalyticsController.trackLinkClick("native basics:sight words main:first grade");
                ((GenericShellActivity) getActivity()).replaceContentFragment(new BasicsSightWordsFirstGradeFragment());
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Each case resumes that tile's own rollover sound, never the intro; as in onClick, other
        // ids do nothing.
        switch (v.getId())
        {
            case R.id.iv_pre:
            {
                MediaController.getInstance().resume(getTag(), getString(R.string.basicsSightWordsPreARollOverAudioURL));
                break;
            }
            case R.id.iv_kinder:
            {
                MediaController.getInstance().resume(getTag(), getString(R.string.basicsSightWordsKinderRollOverAudioURL));
                break;
            }
            case R.id.iv_firstgrade:
            {
                MediaController.getInstance().resume(getTag(), getString(R.string.basicsSightWordsFirstGradeRollOverAudioURL));
                break;
            }
        }

        // Returning true consumes the long press, so Android skips the click on release; returning
        // false would play the audio and then also navigate.
        return true;
    }
}

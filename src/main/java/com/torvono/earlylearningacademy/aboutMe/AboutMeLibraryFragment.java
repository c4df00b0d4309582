/*
 * Shows a menu of six image buttons for the current user's own area, each with a spoken rollover
 * clip. onCreate registers one clip per button with MediaController under this fragment's tag.
 * onCreateView binds each button to this fragment as both click and long-click listener, and
 * onResume draws the user's avatar into the avatar button. A click opens a web page, the login
 * popup or a not-supported dialog, then records an analytics link click. A long press replays the
 * button's clip using the same tag and URL string that onCreate registered, so the two lists of
 * string resources must stay in step.
 */
package com.torvono.earlylearningacademy.aboutMe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Acts as the shared listener for all six buttons, telling them apart by view id, and implements
 * LaunchOptions so the shell can ask how to launch it.
 */
public class AboutMeLibraryFragment extends GenericFragment implements View.OnClickListener, View.OnLongClickListener, LaunchOptions {

    public static final String TAG = AboutMeLibraryFragment.class.getSimpleName();

    /**
     * The six button fields stay null until onCreateView runs, and onClick and onLongClick
     * dereference every one of them while looking for a match.
     */
    private CustomNetworkImageViewWithText changeMyAvatarButton;
    private CustomNetworkImageViewWithText myRoomButton;
    private CustomNetworkImageViewWithText myHamsterButton;
    private CustomNetworkImageViewWithText myAquariumButton;
    private CustomNetworkImageViewWithText loginToMyAccountButton;
    private CustomNetworkImageViewWithText saveMyProgressButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each clip is keyed by the pair of fragment tag and resource URL string. Adding a button
        // means registering its clip here and resuming the same pair in onLongClick.
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeAvatarRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeRoomRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeAquariumRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeHamsterRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeLibraryLoginRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.aboutMeLibrarySaveProgressRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
    }

    @Override
    protected void configureAnalytics() {
        // The base class gets the section name first, then mAnalyticsPrefix is set, which onClick
        // passes to every link-click event.
        super.configureAnalytics("native about me");
        mAnalyticsPrefix = getString(R.string.anl_about_me_main_prefix);
        // One page event, marked as free play, is queued in its LEGACY copy only.
        Event e = new Event("native member::native about me::native about me::native about me library");
        e.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        mEventList.add(e.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retVal = inflater.inflate(R.layout.about_me_library_fragment, container, false);
        changeMyAvatarButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.changeMyAvatarFrame);
        // Only the avatar button gets extra padding: 10 on the left, top and right, and 0 on the
        // bottom, scaled by setScaledPadding.
        changeMyAvatarButton.setScaledPadding(10, 10, 10, 0);
        changeMyAvatarButton.setOnClickListener(this);
        changeMyAvatarButton.setOnLongClickListener(this);

        myRoomButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.myRoomButton);
        myRoomButton.setOnClickListener(this);
        myRoomButton.setOnLongClickListener(this);

        myHamsterButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.myHamsterButton);
        myHamsterButton.setOnClickListener(this);
        myHamsterButton.setOnLongClickListener(this);

        myAquariumButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.myAquariumButton);
        myAquariumButton.setOnClickListener(this);
        myAquariumButton.setOnLongClickListener(this);

        loginToMyAccountButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.loginToMyAccountButton);
        loginToMyAccountButton.setOnClickListener(this);
        loginToMyAccountButton.setOnLongClickListener(this);

        saveMyProgressButton = (CustomNetworkImageViewWithText) retVal.findViewById(R.id.saveMyProgressButton);
        saveMyProgressButton.setOnClickListener(this);
        saveMyProgressButton.setOnLongClickListener(this);

        return retVal;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips the avatar update when onResume runs before any view has been created.
        if (changeMyAvatarButton != null) {
            String url = SessionController.getInstance().getCurrentUserAvatarURL();
            if (!Utils.isEmpty(url)) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = APIController.getInstance().getCDN(url);
                }
                // The listener is an anonymous inner class, so it holds this fragment until Volley
                // delivers the image or the error.
                VolleySingleton.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse right away with a null bitmap
                        // while the fetch is still pending, and later again with the image, so
                        // only a non-null bitmap is drawn.
                        if (response.getBitmap() != null) {
                            // The rounding arguments match those used for the default image in the
                            // else branch, so a fetched avatar and the fallback are shaped the
                            // same.
                            changeMyAvatarButton.setImageBitmap(DisplayHelper.getRoundedCornerBitmap(response.getBitmap(), 0, 20, 0f, false, false, true, true));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed fetch the button keeps whatever image it already showed, and
                        // only a log line is written.
                        Logger.e(TAG, (error.getMessage() != null) ? error.getMessage() : "Something went wrong fetching the image");
                    }
                });
            } else {
                // An empty or missing avatar URL falls back to the bundled no_user drawable,
                // rounded the same way.
                changeMyAvatarButton.setImageBitmap(DisplayHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_user), 0, 20, 0f, false, false, true, true));
            }
        }
    }

    @Override
    public void onClick(View view) {
        //Store tag values here, analytics are fired after the section has been replaced.
        int tagValueId = -1;
        // Each branch sets the analytics string id and then acts. The four web buttons swap the
        // shell's content for a WebFragment opened at a URL resource.
        if (view.getId() == changeMyAvatarButton.getId()) {
            tagValueId = R.string.anl_about_me_main_change_my_avatar;
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.avatarPicker)).build());
        }
        else if (view.getId() == myRoomButton.getId()) {
            tagValueId = R.string.anl_about_me_main_my_room;
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.room)).build());
        }
        else if (view.getId() == myHamsterButton.getId()) {
            tagValueId = R.string.anl_about_me_main_my_hamster;
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.hamster)).build());
        }
        else if (view.getId() == myAquariumButton.getId()) {
            tagValueId = R.string.anl_about_me_main_my_aquarium;
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.aquarium)).build());
        }
        else if (view.getId() == loginToMyAccountButton.getId()) {
            tagValueId = R.string.anl_about_me_main_log_in_to_my_account;
            // Login opens a popup over the current screen instead of replacing the content.
            NavigationHelper.showLoginPopup(getActivity());
        }
        else if (view.getId() == saveMyProgressButton.getId()) {
            tagValueId = R.string.anl_about_me_main_save_my_progress;
            // Save-my-progress is still tracked, but it only shows the not-available dialog.
            NavigationHelper.actionNotSupported((GenericActivity)getActivity(), getString(R.string.library_action_not_available_title), getString(R.string.library_action_not_available_body));
        }
        // -1 marks a view that matched no button, so nothing is tracked for it. The event fires
        // after the content swap, and it uses the prefix set in configureAnalytics.
        if (tagValueId != -1) {
            AnalyticsController.trackLinkClick(getString(tagValueId), mAnalyticsPrefix);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press replays the rollover clip registered in onCreate for the matching button.
        if (v.getId() == changeMyAvatarButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeAvatarRollOverAudioURL));
        }
        else if (v.getId() == myRoomButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeRoomRollOverAudioURL));
        }
        else if (v.getId() == myHamsterButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeHamsterRollOverAudioURL));
        }
        else if (v.getId() == myAquariumButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeAquariumRollOverAudioURL));
        }
        else if (v.getId() == loginToMyAccountButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeLibraryLoginRollOverAudioURL));
        }
        else if (v.getId() == saveMyProgressButton.getId()) {
            MediaController.getInstance().resume(getTag(), getString(R.string.aboutMeLibrarySaveProgressRollOverAudioURL));
        }
        // Returning true consumes every long press, even one from an unmatched view, so releasing
        // after a long press does not also fire onClick.
        return true;
    }

    /**
     * Only writes a log entry and changes no state.
     */
    public static void resetAvatar() {
        Logger.e(TAG, "avatar reset");
    }

    @Override
    public int getOptions() {
        // Reports OPTION_ADD_TO_HISTORY as this fragment's only launch option.
        return OPTION_ADD_TO_HISTORY;
    }
}

/*
 * Shows a holiday greeting video and then its end screen. onStart requests the card data and the
 * layout in a single API call, parses both with Gson, and binds the video, the images and the
 * button graphics through Volley. When playback completes, the video is hidden, the last frame,
 * banner and replay button are shown, and a popup appears whose confirm button opens a web
 * fragment at the first activity's URL. The fields stopPosition and isVideoCompleted carry the
 * playback state across pause, resume and replay. The two DTOs are kept when the view is
 * destroyed, so a return to this fragment only rebinds them.
 */
package com.torvono.earlylearningacademy.holidayCard;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageView;
import com.torvono.earlylearningacademy.popups.PopupDialogFragment;
import com.torvono.earlylearningacademy.popups.PopupHolidayCardAction;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class HolidayCardFragment extends GenericFragment {

    private static final String TAG = HolidayCardFragment.class.getSimpleName();

    /**
     * UI references
     */
    private VideoView videoPlayer;
    private NetworkImageView lastFrame;
    private NetworkImageView messageBanner;
    private CustomNetworkImageView backButton;
    private CustomNetworkImageView replyButton;

    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume.
     */
    private int stopPosition;
    /**
     * Selects the layout in updateUI and makes the completion handler run only once per playback;
     * the replay button clears it.
     */
    private boolean isVideoCompleted;

    /**
     * Volley image loader
     */
    private ImageLoader imageLoader;

    /**
     * Data transfer objects
     */
    private HolidayCardDTO holidayCardDTO;
    private HolidayCardLayoutDTO holidayCardLayoutDTO;

    /**
     * Popup images
     */
    private Bitmap popupBackgroundBitmap;
    private Bitmap popupCloseBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");
        // Runs full screen with no shell; the ImageLoader is shared through the Volley singleton.
        mContentMode = GenericShellActivity.ContentMode.WO_SHELL_FIT_SCREEN;
        imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");

        View v = inflater.inflate(R.layout.holiday_card_fragment, container, false);

        backButton = (CustomNetworkImageView) v.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        replyButton = (CustomNetworkImageView) v.findViewById(R.id.replyButton);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenericActivity) getActivity()).showLoadingScreen();
                // Clearing the flag before restarting lets the next completion show the popup
                // again; updateUI brings the video back to the front.
                isVideoCompleted = false;
                videoPlayer.seekTo(0);
                videoPlayer.start();
                updateUI();
            }
        });

        videoPlayer = (VideoView) v.findViewById(R.id.videoPlayer);
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides the loading screen shown by getCardDetails once the video can start.
                Logger.d(TAG, "videoPlayer onPrepared()");
                ((GenericActivity) getActivity()).hideLoadingScreen();
            }
        });

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d(TAG, "videoPlayer onCompletion()");
                if (!isVideoCompleted) {
                    isVideoCompleted = true;
                    updateUI();
                    showPopup();
                }
            }
        });

        lastFrame = (NetworkImageView) v.findViewById(R.id.lastFrame);
        messageBanner = (NetworkImageView) v.findViewById(R.id.messageBanner);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()");

        // Resumes only an unfinished video; on the first resume stopPosition is 0, so playback
        // starts from the beginning.
        if (videoPlayer != null && !videoPlayer.isPlaying() && !isVideoCompleted) {
            videoPlayer.seekTo(stopPosition);
            videoPlayer.start();
        }

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause()");
        ((GenericActivity) getActivity()).hideLoadingScreen();
        // The position is saved only while playing, so a finished or never-started video keeps its
        // earlier value.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            stopPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()");

        // Fragment fields survive onDestroyView, so after the first fetch the stored DTOs are
        // bound to the newly created views instead of being requested again.
        if (holidayCardDTO == null) {
            getCardDetails();
        } else {
            initHolidayCard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView()");
        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.stopPlayback();
            videoPlayer.destroyDrawingCache();
        }
        // The popup bitmaps are dropped along with the view; initHolidayCard in onStart loads them
        // again.
        popupBackgroundBitmap = null;
        popupCloseBitmap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");
    }

    private void updateUI() {
        Logger.d(TAG, "updateUI() isVideoCompleted: " + isVideoCompleted);
        // Completed state: the video is GONE and the end-screen views are shown. Otherwise the
        // end-screen views are INVISIBLE, so they keep their layout space behind the video.
        if (isVideoCompleted) {
            videoPlayer.setVisibility(View.GONE);
            replyButton.setVisibility(View.VISIBLE);
            lastFrame.setVisibility(View.VISIBLE);
            messageBanner.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            replyButton.setVisibility(View.INVISIBLE);
            lastFrame.setVisibility(View.INVISIBLE);
            messageBanner.setVisibility(View.INVISIBLE);
        }
    }

    private void showPopup() {
        Logger.d(TAG, "showPopup()");

        final GenericActivity activity = (GenericActivity) getActivity();
        // The popup bitmaps may still be null here if their Volley loads have not finished.
        final PopupHolidayCardAction popup = PopupHolidayCardAction.newInstance(popupBackgroundBitmap,
                popupCloseBitmap,
                holidayCardLayoutDTO.holidayCardLayoutInfo.popupVOUrl);
        popup.setOnAffirmListener(new PopupDialogFragment.OnAffirmListener() {
            @Override
            public void onAffirm() {
                popup.dismiss();
                WebFragment webFragment = WebFragment.builder()
                        .initUrl(holidayCardDTO.engineInfo.get(holidayCardDTO.cIds[0]).activityInfo.url)
                        .build();
                ((GenericShellActivity) activity).replaceContentFragment(webFragment);
            }
        });
        popup.show(activity.getSupportFragmentManager());
    }

    private void getCardDetails() {
        Logger.d(TAG, "getCardDetails()");
        ((GenericActivity) getActivity()).showLoadingScreen();
        APIController.Listener apiListener = new APIController.Listener() {
            @Override
            public void onSuccess(String response, String layout) {
                try {
                    // The layout DTO is parsed first, so a syntax error in the card response can
                    // leave the layout set and the card null; initHolidayCard then returns without
                    // binding.
                    holidayCardLayoutDTO = new Gson().fromJson(layout, HolidayCardLayoutDTO.class);
                    holidayCardDTO = new Gson().fromJson(response, HolidayCardDTO.class);
                    holidayCardDTO.holidayCardInfo.setVideoUrl();
                } catch (JsonSyntaxException e) {
                    Logger.d(TAG, "getCardDetails() e: " + e);
                    ((GenericActivity) getActivity()).hideLoadingScreen();
                }
                initHolidayCard();
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                Logger.e(TAG, "getCardDetails onFailure: " + failure);
                ((GenericActivity) getActivity()).hideLoadingScreen();
            }
        };

        // Sends the content area as WIDTHxHEIGHT, for example 1280x720, as the single request
        // argument.
        String screenSize = DisplayHelper.getInstance().getContentWidth() +
                "x" + DisplayHelper.getInstance().getContentHeight();
        APIRequest request = new APIRequest(APIController.getInstance().getEndpoints().holidayCardURL,
                new String[]{screenSize},
                apiListener);
        APIController.getInstance().makeRequest(request);
    }

    private void initHolidayCard() {
        // Skips binding until both DTOs exist; onStart calls this again on later starts.
        if (holidayCardLayoutDTO == null || holidayCardDTO == null) {
            return;
        }
        Logger.d(TAG, "initHolidayCard()");

        // Card media resolve through getCDNContent and layout graphics through getRealCDN.
        videoPlayer.setVideoPath(APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.videoUrl));
        lastFrame.setImageUrl(APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.lastFrame),
                imageLoader);
        messageBanner.setImageUrl(APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.messageBannerUrl),
                imageLoader);
        backButton.setImageUrl(APIController.getInstance()
                .getRealCDN(holidayCardLayoutDTO.holidayCardLayoutInfo.backButtonUrl), imageLoader);
        replyButton.setImageUrl(APIController.getInstance()
                .getRealCDN(holidayCardLayoutDTO.holidayCardLayoutInfo.replyButtonUrl), imageLoader);
        imageLoader.get(APIController.getInstance()
                .getRealCDN(holidayCardLayoutDTO.holidayCardLayoutInfo.popupBackgroundUrl), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Logger.d(TAG, "initHolidayCard() popupBackgroundBitmap is ready");
                // Volley may first call this with a null bitmap and isImmediate true when the
                // image is not cached, and then call it again with the loaded image.
                popupBackgroundBitmap = imageContainer.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        imageLoader.get(APIController.getInstance()
                .getRealCDN(holidayCardLayoutDTO.holidayCardLayoutInfo.popupCloseButtonUrl), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Logger.d(TAG, "initHolidayCard() popupCloseBitmap is ready");
                popupCloseBitmap = imageContainer.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        Logger.d(TAG, "videoUrl: " + APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.videoUrl));
        Logger.d(TAG, "lastFrame: " + APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.lastFrame));
        Logger.d(TAG, "messageBanner: " + APIController.getInstance().getCDNContent(holidayCardDTO.holidayCardInfo.messageBannerUrl));
        Logger.d(TAG, "popupBackgroundUrl: " + APIController.getInstance()
                .getRealCDN(holidayCardLayoutDTO.holidayCardLayoutInfo.popupBackgroundUrl));
    }
}

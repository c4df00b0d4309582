/*
 * Shows a record button, a play button and a save button for one audio item and ties them to the
 * shared RecordingController and a MediaPlayer. Tapping record starts or stops the animated
 * progress view, whose callbacks start and stop the controller. The controller's callbacks,
 * registered in onResume, set the flags isNewRecordExists, isStoredRecordExists and isPlaying,
 * which updateUI turns into button icons and visibility. Playback prefers a new take over the
 * stored one. Saving uploads the take and pops the fragment, and onDestroy reports the item id,
 * type and saved flag to the hosting GenericActivity.
 */
package com.torvono.earlylearningacademy.recording;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.gui.ABCCircularAnimProgressView;
import com.torvono.earlylearningacademy.gui.ABCImageView;
import com.torvono.earlylearningacademy.popups.PopupMessage;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment allows users to make a record (can be played or saved) and to review previously
 * recorded sounds.
 * Recorded sound (or reference to previously stored sound) is returned to the fragment parent - you
 * can handle it using notifyRecorderClosed() method of GenericActivity class.
 */
public class RecordingFragment extends GenericFragment {
    private static final String TAG = RecordingFragment.class.getName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String PARAM_CID = "cid";
    private static final String PARAM_RECORD_TYPE = "type";

    private static final String PARAM_STORED_RECORD_URI = "storedRecordUri";
    private static final String PARAM_PAGE_SECTION = "pageSection";
    private static final String RECORD_TYPE_ACTIVITY = "activity";
    private static final String RECORD_TYPE_CARD = "card";

    /**
     * Used both as the JSON value stored under the item id and as the name of the file attachment
     * in sendRecording.
     */
    private static final String FILE_NAME = "file1";

    private String mCid;
    private String mRecordType;
    private String mStoredRecordUri;
    private ABCCircularAnimProgressView mRecordView;
    private ABCImageView mPlayView;
    private ABCImageView mSaveView;
    private View mMainLayout;
    /**
     * True while record taps are ignored; set when record is tapped and cleared only when a
     * controller callback reports start, end or failure.
     */
    private boolean isUIBlocked;
    private boolean isPlaying;
    /**
     * Set when a take ends successfully, cleared when a new take starts or fails.
     */
    private boolean isNewRecordExists;
    /**
     * True when a previously uploaded recording can be played; cleared by any start or end of a
     * take and restored on failure if a stored URI was given.
     */
    private boolean isStoredRecordExists;
    private MediaPlayer mPlayer;
    /**
     * Read in onDestroy; true only after a successful upload.
     */
    private boolean isSaved;
    private String mPageSection;

    /**
     * Use this factory method to create a new instance of RecordingFragment using the provided parameters.
     *
     * @param cid Generic resource id which can identify any audio object (dialog, check, song)
     * @param type This type can be used to identify/group records with a particular user behaviour scenario (activity, card, etc)
     * @param storedRecordUri Previously stored (sent to server) audio file which is going to be set as a source for MediaPlayer if new Record doesn't exist
     * @param pageSection Page section for analytics
     * @return New instance of RecordingFragment
     */
    public static RecordingFragment newInstance(String cid, String type,
                                                String storedRecordUri, String pageSection) {
        // Values go in the arguments Bundle, which the framework keeps when it re-creates the
        // fragment.
        RecordingFragment frag = new RecordingFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_CID, cid);
        args.putString(PARAM_RECORD_TYPE, type);
        args.putString(PARAM_STORED_RECORD_URI, storedRecordUri);
        args.putString(PARAM_PAGE_SECTION, pageSection);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCid = getArguments().getString(PARAM_CID);
        // A missing or null type falls back to activity, so sendRecording then picks the activity
        // endpoint.
        mRecordType = getArguments().getString(PARAM_RECORD_TYPE, RECORD_TYPE_ACTIVITY);
        mStoredRecordUri = getArguments().getString(PARAM_STORED_RECORD_URI);
        if (!Utils.isEmpty(mStoredRecordUri)) {
            isStoredRecordExists = true;
        }
        // Without a page section the analytics link name carries "undefined".
        mPageSection = getArguments().getString(PARAM_PAGE_SECTION, "undefined");
        View v = inflater.inflate(R.layout.recording_fragment, container, false);

        // Configure fragment sub-components
        mMainLayout = v.findViewById(R.id.mainLayout);
        // A tap on the background closes the recorder without saving; isSaved false is what
        // onDestroy then reports.
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaved = false;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mRecordView = (ABCCircularAnimProgressView) v.findViewById(R.id.recordView);
        mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block set here is lifted only by the controller callbacks, so further taps
                // are ignored until recording has actually started, ended or failed. The view's
                // onStart and onStop callbacks below make the recorder calls; playback is stopped
                // first so player and recorder do not run together.
                if (!isUIBlocked) {
                    setUIBlockState(true, 0);
                    if (mRecordView.isRunning()) {
                        mRecordView.stopProgress();
                    } else {
                        if (isPlaying) {
                            stopPlaying();
                        }
                        mRecordView.startProgress();
                        trackEvent("record");
                    }
                }
            }
        });

        mRecordView.setProgressStateListener(new ABCCircularAnimProgressView.ProgressStateListener() {
            @Override
            public void onStart() {
                RecordingController.getInstance().startRecording();
            }

            @Override
            public void onStop() {
                RecordingController.getInstance().stopRecording();
            }

            @Override
            public void onTimeEnd() {
                RecordingController.getInstance().stopRecording();
            }
        });

        mPlayView = (ABCImageView) v.findViewById(R.id.playView);
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlaying();
                } else {
                    // A new take is played before any stored recording. A stored URI that is
                    // already a network URL is used as is; anything else is resolved through
                    // APIController.getCDN. With neither recording nothing is played, though the
                    // play event is still tracked.
                    if (isNewRecordExists) {
                        startPlaying(RecordingController.getInstance().getRecordPath());
                    } else if (isStoredRecordExists) {
                        if (URLUtil.isNetworkUrl(mStoredRecordUri)) {
                            startPlaying(mStoredRecordUri);
                        } else {
                            startPlaying(APIController.getInstance().getCDN(mStoredRecordUri));
                        }
                    }
                    trackEvent("play");
                }
            }
        });

        mSaveView = (ABCImageView) v.findViewById(R.id.saveView);
        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until a take exists; the loading screen shown here is hidden
                // by either API callback in sendRecording.
                if (isNewRecordExists) {
                    ((GenericActivity) getActivity()).showLoadingScreen();
                    sendRecording();
                    trackEvent("save");
                }
            }
        });

        updateUI();
        trackEvent("start");
        return v;
    }

    @Override
    public void onDestroy() {
        // Reports the item id, type and isSaved to the parent activity, however the fragment was
        // closed.
        super.onDestroy();
        ((GenericActivity) getActivity()).notifyRecorderClosed(mCid, mRecordType, isSaved);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume because releaseResources in onPause clears the listener, so
        // only the resumed fragment receives recording events.
        RecordingController.getInstance().setRecordingListener(new RecordingController.RecordingListener() {
            @Override
            public void onRecordingStart() {
                // During a take no recording is playable, so play and save are hidden;
                // setRecordState also drops the stored flag.
                setRecordState(false);
                setUIBlockState(false, 0);
            }
            @Override
            public void onRecordingEnd() {
                // The new take is now playable and savable.
                setRecordState(true);
                setUIBlockState(false, 0);
            }
            @Override
            public void onRecordingFail() {
                setRecordState(false);
                // The failed take leaves the stored recording, if any, to play.
                isStoredRecordExists = !Utils.isEmpty(mStoredRecordUri);
                updateUI();
                Context c = getActivity();
                String title = c.getString(R.string.popup_rec_failed_title);
                String body = c.getString(R.string.popup_rec_failed_body);
                String ok = c.getString(R.string.affirm);
                PopupMessage.newInstance(title, body, true, ok).show(getActivity().getSupportFragmentManager(), null);
                // If stopping the view triggers its onStop callback, the stopRecording call
                // returns at once, because every failure path has already cleared the controller's
                // recording flag.
                mRecordView.stopProgress();
                // Taps stay blocked for another 100 ms after the failure popup is shown.
                setUIBlockState(false, 100);
            }
            @Override
            public void onAudioLevelChanged(int level) {
                // The level is the raw peak amplitude from the controller, 0 when silent.
                mRecordView.setAnimationLevel(level);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any take and playback before releaseResources frees the recorder and drops this
        // fragment's listener.
        if (mRecordView.isRunning()) {
            mRecordView.stopProgress();
        }
        if (isPlaying) {
            stopPlaying();
        }
        RecordingController.getInstance().releaseResources();
    }

    @Override
    protected void configureAnalytics() {
        super.configureAnalytics();
    }

    private void trackEvent(String actionSource) {
        // For example actionSource "play", page section "undefined" and id "42" give "native
        // recorder:play:undefined:42"; the data map is sent empty.
        String linkname = "native recorder:" + actionSource + ":" + mPageSection + ":" + mCid;
        Map<String, String> data = new HashMap<>();
        AnalyticsController.trackLinkClickData(linkname, data);
    }

    private void sendRecording() {
        JSONObject jObj = new JSONObject();
        try {
            // The body maps the item id to the attachment name, e.g. {"42": "file1"}; on a JSON
            // error the trace is printed and the request is still sent.
            jObj.put(mCid, FILE_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIController.Listener apiListener = new APIController.Listener() {
            @Override
            public void onSuccess(String response) {
                // Both outcomes hide the loader and close the fragment; only isSaved differs, and
                // onDestroy passes it on.
                isSaved = true;
                ((GenericActivity) getActivity()).hideLoadingScreen();
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                isSaved = false;
                ((GenericActivity) getActivity()).hideLoadingScreen();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };

        String endpoint;
        // The default label falls through into the activity case, so any type other than card
        // uploads to the activity endpoint.
        switch (mRecordType) {
            case RECORD_TYPE_CARD:
                endpoint = APIController.getInstance().getEndpoints().uploadCardRecordingUrl;
                break;
            default:
            case RECORD_TYPE_ACTIVITY:
                endpoint = APIController.getInstance().getEndpoints().uploadActivityRecordingUrl;
                break;
        }

        APIRequest request = new APIRequest(endpoint, null, jObj, apiListener);
        // The file is the controller's fixed recording path, which holds the latest take.
        request.addAttachment(FILE_NAME, RecordingController.getInstance().getRecordPath());
        APIController.getInstance().makeRequest(request);
    }

    private void startPlaying(String fileName) {
        fileName = Utils.withInternationalCookie(fileName);
        Logger.d(TAG, "RecordingFragment.startPlaying() filename = " + fileName);
        mPlayer = new MediaPlayer();
        // Completion only resets the state and icon; the player object stays in mPlayer.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayingState(false);
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mPlayer.setDataSource(fileName);
            // prepareAsync() readies the source, for a network URL its download, off the main
            // thread; playback starts once it is prepared.
            mPlayer.prepareAsync();
            // The playing state is set right after the asynchronous prepare is queued, so the
            // button shows stop while the source is still loading.
            setPlayingState(true);
        } catch (Exception e) {
            setPlayingState(false);
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopPlaying() {
        // Called only while isPlaying is true. mPlayer is non-null in that state, because
        // setPlayingState(true) runs only after prepareAsync succeeds.
        mPlayer.release();
        mPlayer = null;
        setPlayingState(false);
    }

    private void setUIBlockState(final boolean state, long delayMillis) {
        // Even with zero delay the assignment is posted, so it runs after the current click or
        // callback code finishes; the Handler uses the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isUIBlocked = state;
            }
        }, delayMillis);
    }

    private void setPlayingState(boolean state) {
        isPlaying = state;
        updateUI();
    }

    /**
     * Any start, end or failure of a take hides the stored recording; onRecordingFail restores it
     * afterwards.
     */
    private void setRecordState(boolean state) {
        isNewRecordExists = state;
        isStoredRecordExists = false;
        updateUI();
    }

    /**
     * Play shows whenever either recording exists and switches to a stop icon while playing; save
     * shows only for a new take.
     */
    private void updateUI() {
        mPlayView.setImageResource(isPlaying ? R.drawable.rec_stop_btn_blue : R.drawable.rec_play_btn);
        mPlayView.setVisibility(isNewRecordExists || isStoredRecordExists ? View.VISIBLE : View.INVISIBLE);
        mSaveView.setVisibility(isNewRecordExists ? View.VISIBLE : View.INVISIBLE);
    }
}

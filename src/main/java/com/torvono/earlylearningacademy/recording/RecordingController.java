/*
 * Records microphone audio to one fixed AAC file in the app's external files directory and reports
 * progress to a single listener. startRecording prepares the shared MediaRecorder and starts a
 * self-rescheduling poll that forwards the peak amplitude every 60 ms and treats a long run of
 * silent samples as a failure. stopRecording cancels the poll and stops the recorder 400 ms later.
 * The isRecording flag is shared by all three paths and decides which of them still act. The poll
 * runs only while a listener is set, and releaseResources drops both the recorder and the
 * listener.
 */
package com.torvono.earlylearningacademy.recording;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.utils.Utils;

import java.io.IOException;

public class RecordingController {
    private static final String TAG = RecordingController.class.getName();

    private static final String FILE_EXTENSION = ".m4a";
    private static final boolean USE_INTERNAL_STORAGE = false;
    private static final int LEVEL_CHANGE_BROADCAST_INTERVAL = 60; // in milliseconds
    // number of consecutive zero-amplitude samples tolerated before recording is treated as failed
    private static final int LEVEL_CHANGE_RETRY_LIMIT = 1500 / LEVEL_CHANGE_BROADCAST_INTERVAL;

    private MediaRecorder mRecorder;
    private String mRecordingFilePath;
    private Handler mAudioLevelHandler;
    private boolean isRecording;
    private int mLevelChangeRetryCount;
    private RecordingListener mRecordingListener;

    public interface RecordingListener {
        void onAudioLevelChanged(int level);
        void onRecordingStart();
        void onRecordingEnd();
        void onRecordingFail();
    }

    /**
     * Holder class: the JVM creates the instance once, the first time getInstance touches it,
     * without explicit locking.
     */
    private static class SingletonHelper {
        private static final RecordingController instance = new RecordingController();
    }

    public static RecordingController getInstance() {
        return SingletonHelper.instance;
    }

    private RecordingController() {}

    /**
     * Prepares the recorder for a new take. A recorder reused from an earlier take is reset to its
     * initial state first, because MediaRecorder accepts these setters only in that state. The
     * setters follow the order MediaRecorder requires: source, then output format, then encoder
     * settings and output file, all before prepare(). Every take writes to the same path, so a new
     * take overwrites the previous file.
     */
    private void init() {
        // Initialize MediaRecorder
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        } else {
            mRecorder.reset();
        }

        if (mAudioLevelHandler == null) {
            // Handler() binds to the calling thread's Looper, so the first init must run on a
            // thread that has one, such as the main thread; all polls then run on that thread.
            mAudioLevelHandler = new Handler();
        }

        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioEncodingBitRate(88200);
        mRecorder.setAudioSamplingRate(16000);

        mRecordingFilePath = CalleRelApplication.getInstance().getApplicationContext()
                .getExternalFilesDir(null).getAbsolutePath() + "/_record" + FILE_EXTENSION;
        mRecorder.setOutputFile(mRecordingFilePath);
    }

    public void startRecording() {
        if (!isRecording) {
            // The flag is set before init so a second call during setup is ignored; the catch
            // clears it again so a failed start can be retried.
            isRecording = true;
            try {
                init();
                mRecorder.prepare();
                mRecorder.start();
                if (mRecordingListener != null) {
                    mRecordingListener.onRecordingStart();
                }
                mLevelChangeRetryCount = 0;
                scheduleLevelChangeBroadcast();
            } catch (IOException | RuntimeException e) {
                isRecording = false;
                if (mRecordingListener != null) {
                    mRecordingListener.onRecordingFail();
                }
                Log.e(TAG, "startRecording() failed");
            }
        }
    }

    public void stopRecording() {
        if (isRecording) {
            isRecording = false;
            // Cancels the pending amplitude poll so no level update arrives after the stop
            // request.
            mAudioLevelHandler.removeCallbacksAndMessages(null);
            // Stop the recorder after a 400 millisecond delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked after the delay: if startRecording ran in the meantime, the new
                    // take is left running and no end is reported.
                    if (!isRecording) {
                        try {
                            // MediaRecorder.stop() throws a RuntimeException when no valid data
                            // was recorded, for example on a very short take; that case is
                            // reported as a failure.
                            mRecorder.stop();
                            if (mRecordingListener != null) {
                                mRecordingListener.onRecordingEnd();
                            }
                        } catch (RuntimeException e) {
                            if (mRecordingListener != null) {
                                mRecordingListener.onRecordingFail();
                            }
                        }
                    }
                }
            }, 400);

        }
    }

    public void releaseResources() {
        // Stop is requested first; the listener is cleared so the delayed stop and any later
        // callback do not reach the former owner.
        stopRecording();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mRecordingListener = null;
    }

    private void scheduleLevelChangeBroadcast() {
        if (isRecording && mRecorder != null && mRecordingListener != null) {
            // getMaxAmplitude returns the peak since the previous call, so each sample covers one
            // poll interval; 0 means no signal in that span.
            int maxAmplitude = mRecorder.getMaxAmplitude();
            if (maxAmplitude == 0) {
                mLevelChangeRetryCount++;
                // The limit is 1500 / 60 = 25 by integer division, so the take fails on the 26th
                // consecutive silent sample, about 1.56 s of silence; any nonzero sample resets
                // the count.
                if (mLevelChangeRetryCount > LEVEL_CHANGE_RETRY_LIMIT) {
                    // stop recording if retry limit exceeded
                    mLevelChangeRetryCount = 0;
                    // Clearing the flag ends this polling loop. The guard at the top then fails
                    // and nothing more is posted. The reset stops the recorder and frees the
                    // microphone; the failed take is not kept.
                    isRecording = false;
                    mRecorder.reset();
                    mRecordingListener.onRecordingFail();
                }
            } else {
                mLevelChangeRetryCount = 0;
            }

            // Sent on every poll, silent or not, so the listener can also show a zero level.
            mRecordingListener.onAudioLevelChanged(maxAmplitude);

            mAudioLevelHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleLevelChangeBroadcast();
                }
            }, LEVEL_CHANGE_BROADCAST_INTERVAL);
        }
    }

    public void setRecordingListener(RecordingListener l) {
        mRecordingListener = l;
    }

    public String getRecordPath() {
        return mRecordingFilePath;
    }

    public static boolean hasMicrophone() {
        return CalleRelApplication.getInstance().getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean hasRecordingPermission() {
        return Utils.hasPermission(Manifest.permission.RECORD_AUDIO);
    }
}

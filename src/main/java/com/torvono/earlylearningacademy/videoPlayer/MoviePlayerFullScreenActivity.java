/*
 * Plays a video full screen on a SurfaceView, using one static MediaPlayer that is shared across
 * instances of this activity. onCreate reads the URL and start position from the intent and wires
 * up the views and listeners. surfaceCreated attaches the display and calls playVideo, which
 * prepares the player on a background thread. onPrepared then sizes the surface to the video's
 * aspect ratio, seeks, and either starts playback or shows the controls and waits for a press on
 * play. One Handler runs a 100 ms seek bar refresh and a delayed hide of the controls. onPause
 * resets the player, a back press returns the current position to the caller, and completion
 * returns RESULT_MOVIE_COMPLETE.
 */
package com.torvono.earlylearningacademy.videoPlayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.gui.ABCImageView;
import com.torvono.earlylearningacademy.gui.CustomButton;
import com.torvono.earlylearningacademy.gui.CustomToggleButton;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;

import java.util.Timer;

public class MoviePlayerFullScreenActivity extends GenericActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener, View.OnTouchListener, MediaPlayer.OnErrorListener, CalleRelApplication.BackgroundListener {
	private static final String TAG = "VideoPlayer";

	/**
	 * Taken from the "videoUrl" extra; playVideo appends ".mp4" when Utils finds no file type in
	 * it.
	 */
	private String videoUrl;
	/**
	 * Set in onPrepared and read by onBackPressed, which reports -1 instead of a position if the
	 * player was never prepared.
	 */
	private boolean wasPrepared;

	/**
	 * How far in the video to seek to when the activity starts playing
	 */
	private int seekPosition;
	/**
	 * Static, so a later instance reuses the same player; onCreate re-registers this instance's
	 * listeners on it every time.
	 */
	private static MediaPlayer mPlayer;
	private SurfaceHolder mHolder;

	private RelativeLayout rootFrame;
	private LinearLayout controlsFrame;
	private SurfaceView surfaceViewFrame;
	private SeekBar mProgressBar;
	private CustomToggleButton mVideoControlPlay;
	private CustomButton mVideoControlBack;
	private CustomButton mVideoControlForward;
	private ABCImageView nonFullScreenButton;
	
	private Timer updateTimer;
	private final Runnable mSeekBarRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mPlayer != null) {
				mProgressBar.setProgress(mPlayer.getCurrentPosition());
				mVideoControlPlay.setChecked(mPlayer.isPlaying());
			}
			// Reposts itself every 100 ms whether or not a player exists, so once started the seek
			// bar and play toggle keep following playback until onDestroy removes it.
			mHandler.postDelayed(this, 100);
		}
	};
	
	
	public static final int RESULT_MOVIE_COMPLETE = 0;
	public static final int RESULT_NON_FULLSCREEN = 1;
	
	
	/**
	 * Set by onPause after reset() and cleared by onPrepared or onCompletion, so a completion that
	 * follows a reset does not end the activity.
	 */
	private boolean wasReset = false;
	
	
	/**
	 * Should the start button be pressed by the user to continue playing?
	 */
	private boolean isPlayPressRequired = false;
	
	/**
	 * the amount that the video forwards and seeks
	 */
	private final int SKIP_AMOUNT = 10000; 
	
	
	/**
	 * the amount of time it takes for the controls frame to 
	 * animate to and from its hidden position.
	 */
	private final int ANIMATION_TIMING = 0;
	
	/**
	 * The amount of time there is no interaction with the video player before the controller hides.
	 */
	private final int HIDE_DELAY = 4000;
	
	private final Runnable mHideControllsRunnable = new Runnable() {
        public void run() {
        	Utils.collapse(controlsFrame, 0);
        }
    };
    
    /**
     * Read from the layout params in onCreate, before any collapse changes them, and passed to
     * Utils.expand as the height to restore.
     */
    private int controlsHeight;
	private final Handler mHandler; 

	{
		// A no-argument Handler binds to the looper of the thread creating the activity, so the
		// seek bar and hide runnables run on the UI thread.
		mHandler = new Handler();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (updateTimer != null) { 
			updateTimer.cancel();
		}
		// onPause resets the player and sets wasReset, so a completion callback that comes before the
		// player is prepared again clears the flag instead of finishing with RESULT_MOVIE_COMPLETE.
		if (!wasReset) {
			setResult(RESULT_MOVIE_COMPLETE);
			finish();
		}
		wasReset = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		final int videoWidth = mPlayer.getVideoWidth();
		final int videoHeight = mPlayer.getVideoHeight();
		
		// Width over height; for example, 1280x720 gives about 1.78.
		final float videoProportion = (float) videoWidth / (float) videoHeight;

		final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		final float screenProportion = (float) screenWidth / (float) screenHeight;

		// Get the size of the container frame
		final ViewGroup.LayoutParams lp = surfaceViewFrame.getLayoutParams();

		// set the size of the SurfaceView showing the video

		if (videoProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = (int) ((float) screenWidth / videoProportion);
		} else {
			lp.width = (int) (videoProportion * (float) screenHeight);
			lp.height = screenHeight;
		}

		surfaceViewFrame.setLayoutParams(lp);
		
		// The duration is in milliseconds, so the seek bar's progress can be set straight from
		// getCurrentPosition.
		mProgressBar.setMax(mPlayer.getDuration());
		
		// seekPosition is either the intent's "position" or the point saved by onPause, so
		// playback resumes there after the player is prepared again.
		mPlayer.seekTo(seekPosition);
		wasPrepared = true;
		wasReset = false;
		// isPlayPressRequired is set once the app goes to the background; in that case the
		// controls are shown and held open with no auto-hide until play is pressed.
		if (!isPlayPressRequired) {
			mPlayer.start();
			mSeekBarRunnable.run();
			mHandler.postDelayed(mHideControllsRunnable, HIDE_DELAY);
		} else {
			Utils.expand(controlsFrame, ANIMATION_TIMING, controlsHeight);
			mHandler.removeCallbacks(mHideControllsRunnable);
		}
		surfaceViewFrame.setClickable(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder != null) {

			// The display must be attached before prepare; because onPause resets the player, each
			// new surface leads to a new setDataSource and prepare.
			mPlayer.setDisplay(holder);
			playVideo();

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void playVideo() {

		// Set the data source and prepare synchronously off the UI thread;
		// playback starts in onPrepared

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only valid while the player is idle, which holds for a new player or one
					// just reset by onPause.
					mPlayer.setDataSource(Utils.isEmpty(Utils.getFileTypeFromFilePath(videoUrl)) ? videoUrl + ".mp4" : videoUrl);
					// prepare() blocks, hence the worker thread; if it throws, the error is only
					// logged and onPrepared never runs.
					mPlayer.prepare();
				} catch (Exception e) {
					Logger.e(TAG, "Error playing full screen video", e);
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_player_full_screen_activity);
		
		final Bundle extras = getIntent().getExtras();
		videoUrl = extras.getString("videoUrl", "www.youtube.com");
		seekPosition = extras.getInt("position", 0);
		wasPrepared = false;
		
		
		// Look up the root frame
		rootFrame = (RelativeLayout) findViewById(R.id.fullscreen_rootFrame);
		rootFrame.setOnTouchListener(this);

		// Look up the controls frame
		controlsFrame =  (LinearLayout) findViewById(R.id.fullscreen_controlsFrame);
		// This must be read before the controls are ever collapsed.
		controlsHeight = controlsFrame.getLayoutParams().height;
		
		
		// Look up the SurfaceView the video is shown in
		surfaceViewFrame = (SurfaceView) findViewById(R.id.fullscreen_surfaceViewFrame);
		surfaceViewFrame.setClickable(true);
		surfaceViewFrame.setOnClickListener(this);
		surfaceViewFrame.setOnTouchListener(this);
		
		// Obtain a SurfaceHolder. 
		mHolder = surfaceViewFrame.getHolder();
		mHolder.addCallback(this);

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		// Prevent the screen from dimming during playback
		mPlayer.setScreenOnWhilePlaying(true);
		
		nonFullScreenButton = (ABCImageView) findViewById(R.id.fullscreen_nonFullScreenButton);
		nonFullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		mProgressBar = (SeekBar) findViewById(R.id.fullscreen_progressBar);
		mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Do nothing
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Progress is in milliseconds, the same unit as the duration set as max; a
					// user drag also restarts playback if it was paused.
					mPlayer.seekTo(progress);
					if (mPlayer.isPlaying() == false) {
						mPlayer.start();
					}
					resetHideControllsRunnable();
				}
			}
		});

		mVideoControlPlay = (CustomToggleButton) findViewById(R.id.fullscreen_videoControlPlay);
		mVideoControlPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				resetHideControllsRunnable();
				// When checked, playback resumes and the play-press requirement is cleared. When
				// unchecked, playback pauses and the pending hide is cancelled, so the controls
				// stay visible while paused.
				if(mVideoControlPlay.isChecked()) {
					isPlayPressRequired = false;
					mPlayer.start();
				} else {
					mPlayer.pause();
					mHandler.removeCallbacks(mHideControllsRunnable);
				}
			}
		});
		
		
		mVideoControlBack = (CustomButton) findViewById(R.id.fullscreen_videoControlBack);
		mVideoControlBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Seeks SKIP_AMOUNT (10000 ms) back from the current position and restarts the
				// hide countdown.
				mPlayer.seekTo(mPlayer.getCurrentPosition() - SKIP_AMOUNT);
				resetHideControllsRunnable();
			}
		});
		
		
		mVideoControlForward = (CustomButton) findViewById(R.id.fullscreen_videoControlForward);
		mVideoControlForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Seeks SKIP_AMOUNT (10000 ms) forward and restarts the hide countdown.
				mPlayer.seekTo(mPlayer.getCurrentPosition() + SKIP_AMOUNT);
				resetHideControllsRunnable();
			}
		});
		
		
		CalleRelApplication.getInstance().addBackgroundListener(this);
	}

	@Override
	protected void onPause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		// The position must be read before reset(), which clears the player's state; the next
		// onPrepared seeks back to it.
		seekPosition = mPlayer.getCurrentPosition();
		mPlayer.reset();
		// Lets onCompletion tell a completion caused by this reset apart from the real end of the
		// video.
		wasReset = true;
		super.onPause();
	}
	
	
	@Override
	public void onBackPressed() {
		final Intent data = new Intent();
		// The caller receives the current position in milliseconds, or -1 if the video was never
		// prepared.
		data.putExtra("position", wasPrepared ? mPlayer.getCurrentPosition() : -1);
		setResult(RESULT_NON_FULLSCREEN, data);
		super.onBackPressed();
	}
	
	@Override
	public boolean isConnectionRequired() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// A click on the video toggles the controls: showing them schedules the auto-hide and
		// hiding them cancels it.
		if (v.getId() == R.id.fullscreen_surfaceViewFrame && (mPlayer != null)) {
			if(controlsFrame.getVisibility() == View.VISIBLE ) {
				Utils.collapse(controlsFrame, ANIMATION_TIMING);
				mHandler.removeCallbacks(mHideControllsRunnable);
			} else {
				Utils.expand(controlsFrame, ANIMATION_TIMING, controlsHeight);
				mHandler.postDelayed(mHideControllsRunnable, HIDE_DELAY);
			}
		}
	}

	 @Override
     public boolean onTouch(final View v, final MotionEvent event) {
        // While the controls are visible, pressing down cancels the auto-hide and lifting the
        // finger or hover exit reschedules it. Returning false lets the click on the surface still
        // be handled.
        if( controlsFrame.getVisibility() == View.VISIBLE ) {
     	  switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
            	   mHandler.removeCallbacks(mHideControllsRunnable);
                   break;
               case MotionEvent.ACTION_UP:
            	   mHandler.postDelayed(mHideControllsRunnable, HIDE_DELAY);
                   break;
               case MotionEvent.ACTION_HOVER_EXIT:
            	   mHandler.postDelayed(mHideControllsRunnable, HIDE_DELAY);
            	   break;
           }
        }
        return false;
    }

    
    /**
     * Removing before posting leaves a single pending hide and restarts the full 4000 ms
     * countdown.
     */
    private void resetHideControllsRunnable() {
    	mHandler.removeCallbacks(mHideControllsRunnable);
    	mHandler.postDelayed(mHideControllsRunnable, HIDE_DELAY);
    }
    
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		Logger.e(TAG, String.format("error (%d, %d", what, extra));
		// Returning true marks the error as handled, and MediaPlayer then skips its completion
		// callback, so the activity is not finished.
		return true;
	}

	@Override
	protected void onDestroy() {
		CalleRelApplication.getInstance().removeBackgroundListener(this);
		// The seek bar runnable reposts itself forever, so it has to be removed here to stop it.
		mHandler.removeCallbacks(mSeekBarRunnable);
		super.onDestroy();
	}

	@Override
	public void onBecameForeground() {		
		// Do nothing
	}
	
	@Override
	public void onBecameBackground() {
		// Only sets the flag; the next onPrepared reads it and waits for the user to press play
		// instead of starting on its own.
		isPlayPressRequired = true;
	}
}

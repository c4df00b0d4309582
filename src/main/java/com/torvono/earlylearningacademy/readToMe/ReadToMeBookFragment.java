/*
 * Plays a narrated book animation with its own play/pause button and seek bar. onCreate reads the
 * content URL and splits its cid query value into an id and a group id. onViewCreated then fetches
 * a JSON layout description, and volleySuccess turns it into a playing VideoView plus image-based
 * controls. Each control position from the JSON is multiplied by ratioWidth or ratioHeight, which
 * come from the foreground image's on-screen size over its bitmap size. For that reason the button
 * and seek bar appear only after that bitmap arrives. A self-reposting Runnable keeps the seek bar
 * in step with playback, and an ABCActivityController is started with the ids, ended on completion
 * and cancelled on destroy.
 */
package com.torvono.earlylearningacademy.readToMe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCActivityController;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Listens for video completion so that finishing the animation ends the tracked activity.
 */
public class ReadToMeBookFragment extends GenericFragment implements  MediaPlayer.OnCompletionListener {
    private static final String TAG = ReadToMeBookFragment.class.getSimpleName();

    private static final String PARAM_URL     = "url";
    private static final String PARAM_PATH_ID = "pathId";
    private static final String PARAM_LESSON_ID  = "lessonId";

    /**
     * This instance's video, set by each onCreateView.
     */
    private VideoView videoView;
    /**
     * Bound to the looper of the thread that constructs the fragment; only the cover-hiding poll
     * is posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * Cover shown over the video until playback passes 500 ms, and shown again on pause.
     */
    private View backgroundImage;
    private NetworkImageView foregroundImage;
    private SeekBar seekBar;
    private ToggleButton playButton;

    private ImageLoader
            imageLoader;

    private Bitmap
            play,
            pause;
    /**
     * Scale from foreground bitmap pixels to the view's on-screen pixels; both stay 0 until the
     * foreground image request answers, and initPlayButton treats a 0 width ratio as not ready.
     */
    private double
            ratioWidth,
            ratioHeight;
    /**
     * shouldUpdateVideoPosition is true only while the user drags, so setProgress calls from
     * setDuration never seek the video; isFromBackground is set in onPause and tells onPlayButton
     * to seek back to stopPosition.
     */
    private boolean
            shouldUpdateVideoPosition,
            isDestroy, isFromBackground = false;
    /**
     * Playback position in milliseconds captured in onPause.
     */
    private int
            stopPosition;
    private ReadToMeBookFragmentDTO
            dto;
    /**
     * A Runnable that reposts itself on handler, not a separate thread.
     */
    private Runnable
            videoPositionThread;

    private String url, pathId, lessonId, cid, groupId, pageArea;
    private ABCActivityController mABCActivityController;

    private ReadToMeBookFragment(){}

    /**
     * The three values travel in the arguments bundle and are read back in onCreate; url needs a
     * cid query parameter because onCreate splits it without a null check.
     */
    public static ReadToMeBookFragment newInstance(String url, String pathId, String lessonId){
        ReadToMeBookFragment frag = new ReadToMeBookFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putString(PARAM_PATH_ID, pathId);
        args.putString(PARAM_LESSON_ID, lessonId);

        frag.setArguments(args);

        return frag;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mABCActivityController = new ABCActivityController();
        url = getArguments().getString(PARAM_URL);
        pathId = getArguments().getString(PARAM_PATH_ID);
        lessonId = getArguments().getString(PARAM_LESSON_ID);
        // The id comes from the URL's cid query parameter, not from the JSON's gameid.
        Uri uri = Uri.parse(url);
        cid = uri.getQueryParameter("cid");

        // For cid "123,45" this yields cid "123" and groupId "45"; for "123" groupId becomes "0";
        // parts after the second are ignored.
        String[] ids = cid.split(",");
        if (ids.length > 1) {
            groupId = ids[1];
        } else {
            groupId = "0";
        }
        cid = ids[0];
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes only if the toggle is in its playing state; once the activity is
        // completed the video is not restarted and only the cover is hidden.
        if(videoView!=null && playButton.isChecked()){
            if(isFromBackground){
                isFromBackground=false;
            }
            if(!mABCActivityController.isActivityCompleted()){
                videoView.seekTo(stopPosition);
                videoView.start();
            }else{
                backgroundImage.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records where playback stopped so onResume or the next play press can seek back to it.
        isFromBackground = true;
        stopPosition = videoView.getCurrentPosition();
        if(videoView!=null){
            videoView.pause();
            backgroundImage.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void configureAnalytics() {
        // The page area is looked up once and then reused on later calls.
        if(Utils.isEmpty(pageArea)){
            pageArea = AnalyticsController.getPageArea();
        }
        super.configureAnalytics(pageArea);
        Event event = new Event("native member::native activities::native books::native read to me");
        event.setLearningMode(AnalyticsController.areaToLearningMode(pageArea));
        event.addContextData("cId", cid);
        // Only the legacy-type copy of the event is queued in the inherited event list.
        mEventList.add( event.copyFor(AnalyticsController.AnalyticsType.LEGACY ));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.read_to_me_fragment, container, false);

        videoView = (VideoView)view.findViewById(R.id.videoView);
        backgroundImage = view.findViewById(R.id.background);
        foregroundImage = (NetworkImageView)view.findViewById(R.id.foregroundImage);
        playButton = (ToggleButton)view.findViewById(R.id.playButton);
        // Both controls stay hidden until their images and the scale ratios are available.
        playButton.setVisibility(View.GONE);
        seekBar = (SeekBar)view.findViewById(R.id.seekBar);
        seekBar.setVisibility(View.GONE);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayButton();
            }
        });

        adjustSafeArea(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because afterViewsData wires the seek bar and
        // volleySuccess drives the VideoView.
        afterViewsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the video, and isDestroy below ends the setDuration polling loop.
        if(videoView!=null){
            videoView.pause();
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
        }

        isDestroy=true;

        mABCActivityController.cancelABCActivity();

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the tracked activity with an empty string argument when the animation reaches its
        // end.
        mABCActivityController.endABCActivity("");
    }

    public void afterViewsData() {
        // Skips loading when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            Logger.d(TAG, "afterViewsData()");
            ((GenericActivity) getActivity()).showLoadingScreen();
            // Resetting isDestroy lets the setDuration loop run again for this view.
            isDestroy = false;
            shouldUpdateVideoPosition = false;
            RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The response may arrive after the user has left, so the same
                            // attachment checks are repeated before touching views.
                            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                Logger.d(TAG, "onResponse" + response);
                                if (isAdded()) {
                                    volleySuccess(response);
                                }
                            }
                        }
                    }, this);

            queue.add(jsObjRequest);

            // The listener only acts during a user drag; setDuration's programmatic progress
            // updates pass through without seeking.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (shouldUpdateVideoPosition) {
                        // Seeks, starts playback, then lets onPlayButton apply the toggle state:
                        // if the toggle is off, the video is paused again at the new position, so
                        // dragging never overrides a paused state.
                        videoView.seekTo(progress);
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                        onPlayButton();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    shouldUpdateVideoPosition = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    shouldUpdateVideoPosition = false;
                }
            });
        }
    }

    protected void volleySuccess(JSONObject response) {
        Logger.d(TAG, "volleySuccess()");

        Gson
                gson = new Gson();

        // Gson fills only the DTO's annotated fields; absent numbers stay 0 and absent strings
        // stay null.
        dto = gson.fromJson(response.toString(), ReadToMeBookFragmentDTO.class);

        // A bar width of exactly 32 is replaced by 370 before setSeekBar scales it.
        if(dto.slider_bar_width == 32){
            dto.slider_bar_width = 370;
        }
        imageLoader = VolleySingleton.getInstance().getImageLoader();
        // The NetworkImageView displays the foreground, while the separate request below fetches
        // the same bitmap only to measure its pixel size.
        foregroundImage.setImageUrl(dto.foregroundPath, imageLoader);

        ImageRequest foregroundRequest = new ImageRequest(dto.foregroundPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Example: a 1080-pixel-wide view showing a 720-pixel bitmap gives ratioWidth 1.5,
                // so a JSON left of 100 becomes 150 pixels.
                ratioWidth = foregroundImage.getWidth()/(double)response.getWidth();
                ratioHeight = foregroundImage.getHeight()/(double)response.getHeight();
                setSeekBar();
                // initPlayButton is also called when the pause image arrives; whichever response
                // comes last actually places the button, since it needs both pause and ratioWidth.
                initPlayButton();
            }
        },0,0, null, null);

        VolleySingleton.getInstance().getRequestQueue().add(foregroundRequest);

        ImageRequest playButtonIR = new ImageRequest(dto.playButtonPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                Logger.d(TAG, "ImageRequest onResponse() play");
                // The play image is only stored; it is shown when the user pauses.
                play = response;
            }
        },0,0, null, null);

        VolleySingleton.getInstance().getRequestQueue().add(playButtonIR);

        ImageRequest pauseButtonIR = new ImageRequest(dto.pauseButtonPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                Logger.d(TAG, "ImageRequest onResponse() pause");
                pause = response;
                initPlayButton();
            }
        },0,0, null, null);

        VolleySingleton.getInstance().getRequestQueue().add(pauseButtonIR);
        // Playback is requested at once; the prepared listener below hides the loading screen once
        // the media is ready.
        videoView.setVideoPath(dto.animationPath);
        videoView.start();
        ABCActivityController.Params params = new ABCActivityController.Params();
        params.cId = cid;
        params.groupId = groupId;
        params.pathId = pathId;
        params.lessonId = lessonId;
        params.trackEvent = true;
        mABCActivityController.startABCActivity(params);


        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                ((GenericActivity) getActivity()).hideLoadingScreen();
                // Every 500 ms checks whether the video is playing and past 500 ms; if so it hides
                // the cover and stops, otherwise it reposts, and it stops silently once the
                // fragment has no activity.
                videoPositionThread = new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (mp.isPlaying() && mp.getCurrentPosition() > 500) {
                                backgroundImage.setVisibility(View.GONE);
                                handler.removeCallbacks(videoPositionThread);
                            } else {
                                handler.postDelayed(videoPositionThread, 500);
                            }
                        }
                    }
                };
                handler.postDelayed(videoPositionThread, 500);
            }
        });
        // Starts the 100 ms seek bar refresh loop.
        setDuration();
    }

    /**
     * Sizes the button to the pause bitmap and positions it, both scaled by the ratios. Example:
     * playPause_top 600 with ratioHeight 1.5 gives 900, minus a 48-pixel bar size gives a top
     * margin of 852.
     */
    private void initPlayButton(){
        Logger.d(TAG, "initPlayButton() pause: " + pause + ", ratioWidth: " + ratioWidth);
        if(pause != null && ratioWidth != 0){
            playButton.setBackgroundDrawable(new BitmapDrawable(getResources(), pause));
            FrameLayout.LayoutParams endLp = new FrameLayout.LayoutParams((int) (pause.getWidth() * ratioWidth), (int) (pause.getHeight() * ratioHeight));

            int topMargin = (int) (dto.playPause_top * ratioHeight);
            topMargin -= DisplayHelper.getInstance().getHorizontalBarSize();
            endLp.setMargins(
                    (int) (dto.playPause_left * ratioWidth),
                    topMargin,
                    0, 0);

            playButton.setLayoutParams(endLp);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after ratioWidth and ratioHeight are set, which is why it is called from the
     * foreground image response.
     */
    private void setSeekBar(){
        Logger.d(TAG, "setSeekBar()");
        ImageRequest thumbRequest = new ImageRequest(dto.sliderPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (isAdded()) {
                    Logger.d(TAG, "setSeekBar() onResponse");
                    // The thumb bitmap is rescaled by the same ratios as every other control.
                    int width = (int) (response.getWidth() * ratioWidth);
                    int height = (int) (response.getHeight() * ratioHeight);
                    Bitmap bitmapResized = Bitmap.createScaledBitmap(response, width, height, false);

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmapResized);
                    // Gravity.CENTER centers the thumb inside its drawable bounds.
                    bitmapDrawable.setGravity(Gravity.CENTER);
                    seekBar.setThumb(bitmapDrawable);
                    seekBar.setThumbOffset(0);

                    int borderRadius = (int) dto.slider_bar_borderRadius;
                    int sliderBgColor = Color.parseColor(dto.slider_bar_bgColor.trim());

                    int sliderColor;
                    // The filled part uses slider_bar_color and falls back to slider_color when
                    // that is empty.
                    if(!Utils.isEmpty(dto.slider_bar_color)){
                        sliderColor = Color.parseColor(dto.slider_bar_color.trim());
                    }else{
                        sliderColor = Color.parseColor(dto.slider_color.trim());
                    }
                    int newHeight = (int) (dto.slider_bar_height * ratioHeight);
                    int newWidth = (int) (dto.slider_bar_width * ratioWidth);
                    int topOffset = 0;
                    // A thumb taller than the bar makes the bar grow, with the track inset to stay centered
                    if(height > newHeight){
                        // Example: a 60-pixel thumb on a 20-pixel bar gives topOffset 20 and a
                        // 60-pixel view, leaving a 20-pixel track in the middle.
                        topOffset = (height - newHeight)/2;
                        newHeight = height;
                    }
                    setSeekBarProgress(newWidth, newHeight, borderRadius, topOffset, sliderBgColor, sliderColor);

                    FrameLayout.LayoutParams seekBarLayoutParam  = new FrameLayout.LayoutParams(newWidth, newHeight);

                    int top;
                    int left;

                    // A bar position of 0 counts as unset, so the plain slider position is used
                    // instead.
                    if(dto.slider_bar_top == 0){
                        top = (int) (dto.slider_top * ratioHeight);
                    }else{
                        top = (int) (dto.slider_bar_top * ratioHeight);
                    }

                    // The horizontal bar size from DisplayHelper is subtracted, as for the play
                    // button, so both controls share the same vertical origin.
                    top -= DisplayHelper.getInstance().getHorizontalBarSize();


                    if(dto.slider_bar_left == 0){
                        left = (int) (dto.slider_left * ratioWidth);
                    }else{
                        left = (int) (dto.slider_bar_left * ratioWidth);
                    }

                    seekBarLayoutParam.setMargins(left, top, 0, 0);
                    seekBar.setLayoutParams(seekBarLayoutParam);

                    seekBar.setVisibility(View.VISIBLE);
                }
            }
        },0,0, null, null);
        VolleySingleton.getInstance().getRequestQueue().add(thumbRequest);
    }

    /**
     * Builds the two-layer progress drawable: an inset rounded background track, and a
     * same-colored-shape fill that SeekBar reveals from the left through the ClipDrawable's level
     * as progress grows.
     */
    private void setSeekBarProgress(int width, int height, int borderRadius, int topOffset, int sliderBgColor, int sliderColor){
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(sliderBgColor); // Changes this drawable to use a single color instead of a gradient
        gd.setSize(width, height);
        gd.setCornerRadius(borderRadius);

        // Insetting top and bottom by topOffset keeps the background track at the bar height
        // inside a view enlarged for a tall thumb.
        InsetDrawable background = new InsetDrawable( gd, 0, topOffset, 0, topOffset );

        GradientDrawable progress = new GradientDrawable();
        progress.setColor(sliderColor);
        progress.setCornerRadius(borderRadius);
        progress.setSize(width, height);
        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background,clipDrawable});

        seekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Reschedules itself on the VideoView every 100 ms until isDestroy is set. The seek bar is
     * updated only while the video is playing, so its value freezes while paused.
     */
    private void setDuration() {
        if (!isDestroy) {
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoView.isPlaying()) {
                        seekBar.setMax(videoView.getDuration());
                        seekBar.setProgress(videoView.getCurrentPosition());
                    }
                    setDuration();
                }
            }, 100);
        }
    }

    /**
     * ToggleButton flips its checked state before the click listener runs, so isChecked here is
     * the state just chosen: checked means play.
     */
    private void onPlayButton(){
        Logger.d(TAG, "onPlayButton() playButton.isChecked(): " + playButton.isChecked());

        if (playButton.isChecked()){
            if(isFromBackground){
                isFromBackground=false;
                // After a return from the background, playback restarts from the position saved in
                // onPause rather than wherever the player was left.
                videoView.seekTo(stopPosition);
            }

            videoView.start();
            playButton.setBackgroundDrawable(new BitmapDrawable(getResources(), pause));

        }else{
            videoView.pause();
            playButton.setBackgroundDrawable(new BitmapDrawable(getResources(), play));

        }
    }
}

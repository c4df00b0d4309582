/*
 * Shows the post-game ticket reward panel as a fragment. It sizes its views from the display
 * helper and animates one ticket per earned ticket, flying from the slot to the activity's ticket
 * tab. It also offers buttons to replay, save a favorite, browse more content, shop, open the
 * learning path or continue to the area the player came from. onAttach registers the machine and
 * ticket sounds, onCreateView sizes the views and records the last area, and onActivityCreated
 * then builds the go-to target, listeners, rollover sounds and the ObjectAnimator in that order.
 * The earned total and the running counter live in the base class; startAnimation, resetUI,
 * hideTicketMachine and the animator callbacks all write the counter, with -1 marking a machine
 * that has not played yet.
 */
package com.torvono.earlylearningacademy.ticketMachine;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.ABCActivityController;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.gui.ABCImageView;
import com.torvono.earlylearningacademy.gui.AutoResizeTextView;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.learningPath.LearningPathFragment;
import com.torvono.earlylearningacademy.login.UserDTO;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.parentHome.LimitedParentFragment;
import com.torvono.earlylearningacademy.popups.PopupAddedToFavorites;
import com.torvono.earlylearningacademy.shopping.ShoppingFragment;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.torvono.earlylearningacademy.utils.animations.AnimatorPath;
import com.torvono.earlylearningacademy.utils.animations.PathEvaluator;
import com.torvono.earlylearningacademy.utils.animations.PathPoint;
import com.torvono.earlylearningacademy.web.WebClient;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Ticket machine laid out in one third of the content width. The layout numbers below are unscaled
 * sizes; they pass through DisplayHelper.getScaledSize or the views' setScaled methods before use.
 */
public class ShortTicketMachine extends BaseTicketMachine {
    private static String TAG = ShortTicketMachine.class.getName();

    //default dimensions
    private static final int DEFAULT_PLAY_AGAIN_HEIGHT = 40;
    /**
     * The matrix button pair sizes the favorites, more, shopping and learning path buttons. The
     * tab trio sizes both the close button here and the activity's ticket tab in init, so the two
     * sit at the same spot.
     */
    private static final int DEFAULT_PLAY_AGAIN_WIDTH = 160;
    private static final int DEFAULT_MATRIX_BUTTON_WIDTH = 120;
    private static final int DEFAULT_MATRIX_BUTTON_HEIGHT = 70;
    private static final int DEFAULT_COUNTER_HEIGHT = 24;
    private static final int DEFAULT_COUNTER_WIDTH = 16;
    private static final int DEFAULT_EARNED_TEXT_WIDTH = 180;
    private static final int DEFAULT_EARNED_TEXT_HEIGHT = 24;
    private static final int DEFAULT_GO_TO_TEXT_WIDTH = 180;
    private static final int DEFAULT_GO_TO_TEXT_HEIGHT = 24;
    private static final int DEFAULT_GO_TO_IMAGE_WIDTH = 180;
    private static final int DEFAULT_GO_TO_IMAGE_HEIGHT = 160;
    private static final int DEFAULT_GO_TO_HEIGHT = 200;
    private static final int DEFAULT_RANDOM_MOUSE_HEIGHT = 200;
    private static final int DEFAULT_TICKET_SLOT_WIDTH = 80;
    private static final int DEFAULT_TICKET_SLOT_HEIGHT = 20;
    private static final int DEFAULT_TICKET_HEIGHT = 105;
    private static final int DEFAULT_TICKET_WIDTH = 60;
    private static final int DEFAULT_TAB_WIDTH = 40;
    private static final int DEFAULT_TAB_HEIGHT = 60;
    private static final int DEFAULT_GO_TO_WIDTH = 210;
    private static final int DEFAULT_TAB_TOP_MARGIN = 47;

    /**
     * Five mouse illustrations: one is picked at random in onCreateView and again in
     * randomizeMouse for each new game. Both calls request indexes 0 to 4, so adding a drawable
     * means widening those calls too.
     */
    private final int[] mRandomMouseDrawables = {
            R.drawable.short_ticket_machine_callerel1,
            R.drawable.short_ticket_machine_callerel2,
            R.drawable.short_ticket_machine_callerel3,
            R.drawable.short_ticket_machine_callerel4,
            R.drawable.short_ticket_machine_callerel5
    };

    //UI
    private FrameLayout mMachineContainer;
    private LinearLayout mPanelContainer;
    private RelativeLayout mCounterContainer;
    private LinearLayout mTicketFrame;
    private LinearLayout mGoToContainer;
    private CustomNetworkImageViewWithText mPlayAgainButton;
    private CustomNetworkImageViewWithText mAddToFavoritesButton;
    private CustomNetworkImageViewWithText mMoreButton;
    private CustomNetworkImageViewWithText mGoShoppingButton;
    private CustomNetworkImageViewWithText mLearningPathButton;
    private CustomNetworkImageViewWithText mGoToButton;
    private ABCImageView mTicketSlotTop;
    private ABCImageView mTicketSlot;
    private AutoResizeTextView mTicketsEarnedView;
    private ABCImageView mTicket;
    private AutoResizeTextView mTicketCounterNumber;
    private ABCImageView mRandomMouseImage;
    private AutoResizeTextView mContinueToLabel;

    /**
     * Close tab, sized like the activity's ticket tab; a click hides the machine and reopens the
     * tab.
     */
    private View mCloseButton;

    /**
     * Rollover sound for the go-to button. generateGoToArea sets it and the long-press listener
     * reads it at press time, so it matches the area last chosen.
     */
    private String mGoToRolloverAudioURL;
    /**
     * App intent prefix, built in onActivityCreated from the domain string. generateGoToArea needs
     * it for the toddler area, so it must be set before that runs.
     */
    private String mAOFLIntentURLBase;
    /**
     * Area key of the current activity, read in onCreateView and setGameInfo and matched against
     * the string cases in generateGoToArea.
     */
    private String mLastArea;
    /**
     * Destination for the go-to button. A value containing the app scheme is opened as an intent;
     * any other loads in a WebFragment unless it names the theater fragment.
     */
    private String mLastAreaURL;

    /**
     * Master account, looked up each time favorites is tapped.
     */
    private UserDTO masterAccountUserDTO;
    private int rot = 0; //ticket rotation amount during the animation
    /**
     * Flight animator created in init. It drives setTicketLoc through the property name ticketLoc
     * and repeats once per earned ticket.
     */
    private ObjectAnimator anim;

    /**
     * Runs the delayed tab reopen and the delayed counter increments; removeCallbacks in
     * onAnimationCancel drops an increment that is still pending.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reopens the activity's ticket tab after a delay. The null check covers the fragment
     * detaching before the delay ends.
     */
    private final Runnable mOpenTabRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                ((GenericShellActivity) getActivity()).showTicketMachineTab();
            }
        }
    };

    /**
     * Wraps incrementTicketCount so it can be posted 1800 ms into each 2000 ms loop, which bumps
     * the count just before the ticket finishes its flight.
     */
    private final Runnable mIncrementTicketCountRunnable = new Runnable() {
        @Override
        public void run() {
            incrementTicketCount();
        }
    };


    public ShortTicketMachine() {
    }

    public static ShortTicketMachine newInstance() {
        return new ShortTicketMachine();
    }

    /**
     * Registers the machine and ticket effect sounds under this fragment's tag before the base
     * attach runs. The animator listener later plays them with resume, using the same tag and URL
     * strings.
     */
    @Override
    public void onAttach(Activity activity) {
        MediaController.getInstance().addSound(getTag(), getString(R.string.ticketMachineSoundsURL), ABCSoundPlayer.SoundType.EFFECT, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.ticketSoundsURL), ABCSoundPlayer.SoundType.EFFECT, null);
        super.onAttach(activity);
    }

    /**
     * Inflates the layout and sizes each view from the content area. Widths use one third of the
     * content width, the machine's column; the counter column and mouse image subtract the tab
     * width because the close tab sits beside them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.short_ticket_machine_fragment, container, false);

        //container
        mMachineContainer = (FrameLayout) v.findViewById(R.id.short_ticket_machine_container);

        //panelContainer
        mPanelContainer = (LinearLayout) v.findViewById(R.id.short_panelContainer);
        RelativeLayout.LayoutParams relParams;
        relParams = (RelativeLayout.LayoutParams) mPanelContainer.getLayoutParams();
        relParams.width = DisplayHelper.getInstance().getContentWidth() / 3;
        mPanelContainer.setLayoutParams(relParams);

        //ticketCounterContainer
        mCounterContainer = (RelativeLayout) v.findViewById(R.id.short_ticketCounterContainer);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCounterContainer.getLayoutParams();
        // Counter column excludes the close tab. Example, taking getScaledSize as returning its
        // input: a content width of 900 gives 300 - 40 = 260.
        params.width = DisplayHelper.getInstance().getContentWidth() / 3 - DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_WIDTH);
        mCounterContainer.setLayoutParams(params);

        //goToButton Container
        mGoToContainer = (LinearLayout) v.findViewById(R.id.short_goToContainer);
        params = (LinearLayout.LayoutParams) mGoToContainer.getLayoutParams();
        params.width = DisplayHelper.getInstance().getScaledSize(DEFAULT_GO_TO_WIDTH);
        params.height = DisplayHelper.getInstance().getScaledSize(DEFAULT_GO_TO_HEIGHT);
        mGoToContainer.setLayoutParams(params);

        //ticketsEarned view
        mTicketsEarnedView = (AutoResizeTextView) v.findViewById(R.id.short_ticketsEarned);
        mTicketsEarnedView.setScaledSize(DEFAULT_EARNED_TEXT_WIDTH, DEFAULT_EARNED_TEXT_HEIGHT);

        //ticket count view
        mTicketCounterNumber = (AutoResizeTextView) v.findViewById(R.id.short_ticketCounterNumber);
        // Fixed scaled offsets place the number on the counter artwork.
        mTicketCounterNumber.setScaledMargin(125, 155, 0, 0);
        mTicketCounterNumber.setScaledSize(DEFAULT_COUNTER_WIDTH, DEFAULT_COUNTER_HEIGHT);

        //Random Mouse
        mRandomMouseImage = (ABCImageView) v.findViewById(R.id.random_mouse_image);
        relParams = (RelativeLayout.LayoutParams) mRandomMouseImage.getLayoutParams();
        relParams.width = DisplayHelper.getInstance().getContentWidth() / 3 - DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_WIDTH);
        relParams.height = DisplayHelper.getInstance().getScaledSize(DEFAULT_RANDOM_MOUSE_HEIGHT);
        mRandomMouseImage.setLayoutParams(relParams);
        // Picks one of the five mice at random; setGameInfo picks again through randomizeMouse.
        mRandomMouseImage.setImageResource(mRandomMouseDrawables[Utils.randInt(0, 4)]);

        //close Button
        mCloseButton = v.findViewById(R.id.short_closeButton);
        params = (LinearLayout.LayoutParams) mCloseButton.getLayoutParams();
        params.width = DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_WIDTH);
        params.height = DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_HEIGHT);
        // Same tab size and top margin as the activity's ticket tab in init, so the close tab and
        // the open tab line up.
        params.topMargin = DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_TOP_MARGIN);
        mCloseButton.setLayoutParams(params);

        //play again button
        mPlayAgainButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_playAgain);
        mPlayAgainButton.setScaledSize(DEFAULT_PLAY_AGAIN_WIDTH, DEFAULT_PLAY_AGAIN_HEIGHT);
        mPlayAgainButton.setScaledMargin(0, 0, 10, 0);

        //add to favorites
        mAddToFavoritesButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_favorite);
        mAddToFavoritesButton.setScaledSize(DEFAULT_MATRIX_BUTTON_WIDTH, DEFAULT_MATRIX_BUTTON_HEIGHT);

        //more games button
        mMoreButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_more);
        mMoreButton.setScaledSize(DEFAULT_MATRIX_BUTTON_WIDTH, DEFAULT_MATRIX_BUTTON_HEIGHT);

        //go shopping button
        mGoShoppingButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_shopping);
        mGoShoppingButton.setScaledSize(DEFAULT_MATRIX_BUTTON_WIDTH, DEFAULT_MATRIX_BUTTON_HEIGHT);

        //go LearningPath button
        mLearningPathButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_learningPath);
        mLearningPathButton.setScaledSize(DEFAULT_MATRIX_BUTTON_WIDTH, DEFAULT_MATRIX_BUTTON_HEIGHT);

        //continue to button
        mGoToButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.short_continueToButton);
        mGoToButton.setScaledSize(DEFAULT_GO_TO_IMAGE_WIDTH, DEFAULT_GO_TO_IMAGE_HEIGHT);

        mContinueToLabel = (AutoResizeTextView) v.findViewById(R.id.short_continueToLabel);
        mContinueToLabel.setScaledMargin(0, 15, 0, 0);
        mContinueToLabel.setScaledSize(DEFAULT_GO_TO_TEXT_WIDTH, DEFAULT_GO_TO_TEXT_HEIGHT);
        mContinueToLabel.setScaledPadding(5, 0, 5, 0);

        //ticket slot
        mTicketSlotTop = (ABCImageView) v.findViewById(R.id.short_ticketSlotTop);
        mTicketSlotTop.setScaledHeight(10);

        // measure(0, 0) uses unspecified specs so getMeasuredHeight is usable before layout has
        // run; the ticket frame height below depends on it.
        mTicketSlotTop.measure(0, 0);

        mTicketSlot = (ABCImageView) v.findViewById(R.id.short_ticketSlot);
        mTicketSlot.setScaledHeight(DEFAULT_TICKET_SLOT_HEIGHT);

        // ticketFrame fill the rest in
        mTicketFrame = (LinearLayout) v.findViewById(R.id.short_ticketFrame);
        relParams = (RelativeLayout.LayoutParams) mTicketFrame.getLayoutParams();
        // The ticket frame fills the height left over: content height minus the slot top's
        // measured height minus the go-to block. Example with 600 content, a 10 slot top and a 200
        // go-to block: 390.
        relParams.height = DisplayHelper.getInstance().getContentHeight() - mTicketSlotTop.getMeasuredHeight() - DisplayHelper.getInstance().getScaledSize(DEFAULT_GO_TO_HEIGHT);

        mTicketFrame.setLayoutParams(relParams);

        //ticket
        mTicket = (ABCImageView) v.findViewById(R.id.short_ticket);
        mTicket.setScaledSize(DEFAULT_TICKET_WIDTH, DEFAULT_TICKET_HEIGHT);
        params = (LinearLayout.LayoutParams) mTicket.getLayoutParams();
        //center the ticket horizontally in the counter column
        int rightMargin = (DisplayHelper.getInstance().getContentWidth() / 3 - DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_WIDTH)) / 2 - (DisplayHelper.getInstance().getScaledSize(DEFAULT_TICKET_WIDTH) / 2);
        // Example, with getScaledSize returning its input and a content width of 900: the column
        // is 260, its half is 130, and subtracting half of the 60-wide ticket gives a right margin
        // of 100.
        params.setMargins(0, 0, rightMargin, 0);
        mTicket.setLayoutParams(params);

        //mark the area
        mLastArea = ABCActivityController.getCurrentActivityLastArea();

        return v;
    }

    /**
     * Runs the setup that needs both the inflated views and the host activity. Order matters: the
     * intent prefix must exist before generateGoToArea uses it for the toddler area, and
     * generateGoToArea must set the rollover URL before setRollovers registers it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        //base url
        mAOFLIntentURLBase = "aofl://" + getString(R.string.domain_url);

        generateGoToArea();

        setListeners();
        setRollovers();

        updateTicketsEarnedView();

        // init builds the animator; startAnimation calls anim.start, so it relies on this having
        // run.
        init();


        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the ticket flight and sizes the activity's ticket tab. Positions come from
     * getLocationOnScreen at the moment this runs, so the end point is fixed then and does not
     * follow the views if they move later.
     */
    private void init() {
        final View ticketCountButton = getActivity().findViewById(R.id.ticketMachineTab);

        //set animation initial coords
        final int[] buttonCoords = {0, 0};
        final int[] ticketCoords = {0, 0};
        ticketCountButton.getLocationOnScreen(buttonCoords);
        mTicket.getLocationOnScreen(ticketCoords);
        // Gives the ticket a measured height before layout; centerY uses it to lift the end point.
        mTicket.measure(0, 0);
        // The path is in translation units relative to the ticket's laid-out spot, so the end
        // point is the screen gap from ticket to tab, raised by twice the ticket height. Example:
        // tab at (40, 300), ticket at (140, 500), height 105 gives (-100, -410).
        float centerX = buttonCoords[0] - ticketCoords[0];
        float centerY = (buttonCoords[1] - ticketCoords[1]) - (mTicket.getMeasuredHeight() * 2);

        AnimatorPath path = new AnimatorPath();
        // Starts 120 above the laid-out spot, drops to 25 below it, then curves through two
        // control points to the tab.
        path.moveTo(0, -120);
        path.lineTo(0, 25);
        path.curveTo(-400, 800, -600, -200, centerX, centerY);

        // ofObject finds the setter setTicketLoc by name through reflection. Renaming that method
        // or making it non-public stops the animation from moving the ticket.
        anim = ObjectAnimator.ofObject(this, "ticketLoc", new PathEvaluator(), path.getPoints().toArray());
        // Each loop lasts 2000 ms; the 1800 ms increment delay in the listener is tied to this
        // length.
        anim.setDuration(2000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Plays the sounds registered in onAttach.
                MediaController.getInstance().resume(getTag(), getString(R.string.ticketSoundsURL)); //play ticket sound
                MediaController.getInstance().resume(getTag(), getString(R.string.ticketMachineSoundsURL)); //play ticket machine sound

                mHandler.postDelayed(mIncrementTicketCountRunnable, 1800); //increment count, it catches up with the animation for every loop
                // Shows the number this ticket will bring before the delayed increment lands.
                // After startAnimation sets the counter to 0, the first loop shows 1.
                mTicketCounterNumber.setText(String.valueOf(ticketJustEarnedCounter + 1));
                // resetTicket zeros rot and restores scale, rotation and visibility, so each loop
                // starts from a flat, full-size ticket.
                resetTicket();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hands the final count to the base class once every loop has run.
                updateTicketCountWithTotal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The ticket is set to GONE and the pending increment is dropped, so a cancelled
                // loop cannot bump the counter afterward.
                mTicket.setVisibility(View.GONE);
                mHandler.removeCallbacks(mIncrementTicketCountRunnable);
                updateTicketCountWithTotal();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Only the ticket sound replays on each repeat, not the machine sound; the counter
                // text and ticket reset mirror onAnimationStart for the next ticket.
                MediaController.getInstance().resume(getTag(), getString(R.string.ticketSoundsURL)); //play ticket sound
                mHandler.postDelayed(mIncrementTicketCountRunnable, 1800);  //increment count, it catches up with the animation for every loop
                mTicketCounterNumber.setText(String.valueOf(ticketJustEarnedCounter + 1));
                resetTicket();
            }
        });

        // The activity's ticket tab gets the same size and top margin as the close tab. Its layout
        // params are cast to FrameLayout, so the tab must sit in a FrameLayout.
        ImageView openTab = (ImageView) getActivity().findViewById(R.id.ticketMachineTab);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) openTab.getLayoutParams();
        params.width = DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_WIDTH);
        params.height = DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_HEIGHT);
        params.setMargins(0, DisplayHelper.getInstance().getScaledSize(DEFAULT_TAB_TOP_MARGIN), 0, 0);
        openTab.setLayoutParams(params);
    }

    /**
     * After the base increment, hides the ticket once the counter equals the total. INVISIBLE
     * keeps the ticket's layout space, unlike the GONE used on cancel.
     */
    @Override
    protected void incrementTicketCount() {
        super.incrementTicketCount();

        if (ticketJustEarnedCounter == ticketsJustEarned) {
            mTicket.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a new game's info, then refreshes the area, earned label, more button, mouse and go-to
     * target for it. The tab is hidden and resetUI sets the counter to -1, so the next
     * startAnimation runs.
     */
    @Override
    public void setGameInfo(GameTrackerDTO gameTrackerDTO) {
        super.setGameInfo(gameTrackerDTO);
        mLastArea = ABCActivityController.getCurrentActivityLastArea();

        updateTicketsEarnedView();
        updateMoreButton(mMoreBtnGroupId);
        randomizeMouse();
        generateGoToArea();

        if (getActivity() != null) {
            ((GenericShellActivity) getActivity()).hideTicketMachineTab();
        }

        resetUI();
    }

    @Override
    public void startAnimation() {
        // A counter equal to the total means this result was already shown or skipped, as after
        // hideTicketMachine, and nothing happens. The -1 left by resetUI differs from any total of
        // zero or more, so a fresh game gets through.
        if (ticketsJustEarned != ticketJustEarnedCounter) {
            if (ticketsJustEarned > 0) {
                // resetUI cancels any earlier run and sets the counter to -1; the counter is then
                // set to 0 so the loop increments count up from zero.
                resetUI();
                ticketJustEarnedCounter = 0;
                updateTicketsEarnedView();
                mTicketCounterNumber.setText(String.valueOf(ticketJustEarnedCounter));

                // The repeat count is the number of loops after the first, so the ticket flies
                // once per earned ticket. Example: 3 earned gives a repeat count of 2, three
                // flights and 6000 ms in all.
                anim.setRepeatCount(ticketsJustEarned - 1);
                anim.start();
            } else {
                //no tickets earned, play audio telling the user why
                MediaController.getInstance().addSound(getTag(), getString(R.string.fiveTimesTodayAudioURL), ABCSoundPlayer.SoundType.EFFECT, new ABCSoundPlayer.OnABCPreparedListener() {
                    // The zero-ticket explanation is registered on demand and played once
                    // prepared, so it is loaded only when nothing was earned.
                    @Override
                    public void onPrepared(ABCSoundPlayer mp) {
                        MediaController.getInstance().resume(getTag(), getString(R.string.fiveTimesTodayAudioURL));
                    }
                });
            }
        }
    }

    /**
     * Returns the machine to its unplayed state: it shows 0, stops the flight, sets the counter to
     * -1 and hides the tab. The null checks allow calls before the views and the animator exist.
     */
    @Override
    public void resetUI() {
        if (mTicketCounterNumber != null) {
            mTicketCounterNumber.setText("0");
        }

        if (anim != null) {
            // Cancelling a started animation calls onAnimationCancel, which hides the ticket and
            // drops a pending increment.
            anim.cancel();
        }

        // -1 is the not-yet-played mark that startAnimation's guard checks.
        ticketJustEarnedCounter = -1;

        if (getActivity() != null) {
            ((GenericShellActivity) getActivity()).hideTicketMachineTab();
        }
    }

    /**
     * Leaving the screen hides the machine without reopening the tab, then hides the tab
     * explicitly.
     */
    @Override
    public void onPause() {
        hideTicketMachine(false);
        ((GenericShellActivity) getActivity()).hideTicketMachineTab();
        super.onPause();
    }

    /**
     * Hides the machine through the host activity, stops the flight and sets the counter to the
     * full total. The display then shows every ticket, and startAnimation does nothing until
     * resetUI runs. With showTab true, the ticket tab reopens 200 ms later through the handler.
     */
    private void hideTicketMachine(boolean showTab) {
        ((GenericShellActivity) getActivity()).hideTicketMachine();
        if (showTab) {
            mHandler.postDelayed(mOpenTabRunnable, 200);
        }
        if (anim != null) {
            anim.cancel();
        }
        ticketJustEarnedCounter = ticketsJustEarned;
        mTicketCounterNumber.setText(String.valueOf(ticketJustEarnedCounter));
    }

    /**
     * Wires each button's click. The background and the close tab return to the tab; the
     * navigation buttons hide the machine without the tab before changing screens.
     */
    private void setListeners() {
        mMachineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTicketMachine(true);

            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTicketMachine(true);
            }
        });


        mPlayAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the machine without the tab, asks the activity to reload its content
                // fragment, then resetUI readies the counter for the next result.
                hideTicketMachine(false);
                ((GenericShellActivity) getActivity()).reloadFragment();
                resetUI();
            }
        });

        mAddToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterAccountUserDTO = SessionController.getInstance().getMasterAccountUser();
                // Library accounts only see a not-available message, and no request is sent.
                if (masterAccountUserDTO.isLibraryAccount()) {
                    NavigationHelper.actionNotSupported((GenericActivity) getActivity(),
                            getActivity().getString(R.string.library_action_not_available_title),
                            getActivity().getString(R.string.library_action_not_available_body));
                } else {
                    // Form POST to the add-to-favorites URL. The success listener ignores the body
                    // and no error listener is given, so the outcome is not reported.
                    StringRequest request = new StringRequest(Request.Method.POST,
                            Config.getInstance().constructUrl(getString(R.string.addToFavorites)),
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                }
                            },
                            null) {

                        // Volley sends these as the POST form body. The link is the web client's
                        // current URL, read when Volley asks for the body.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("userid", SessionController.getInstance().getCurrentUser().userId);
                            params.put("cid", Integer.toString(cId));
                            params.put("link", WebClient.currentUrl);
                            return params;
                        }

                    };

                    VolleySingleton.getInstance().getRequestQueue().add(request);

                    // The confirmation popup is shown right after the request is queued, before
                    // any response arrives.
                    PopupAddedToFavorites addedToFavorites = PopupAddedToFavorites.newInstance();
                    addedToFavorites.show(getActivity().getSupportFragmentManager(), null);
                }

            }
        });
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLs with the app scheme open through an ACTION_VIEW intent, and
                // REORDER_TO_FRONT brings an already running matching activity forward. Any other
                // URL loads in a WebFragment in the content area.
                if (mMoreBtnURL.contains("aofl://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setData(Uri.parse(mMoreBtnURL));
                    startActivity(intent);
                } else {
                    WebFragment webFragment = WebFragment.builder().initUrl(mMoreBtnURL).build();
                    hideTicketMachine(false);
                    ((GenericShellActivity) getActivity()).replaceContentFragment(webFragment);
                }
            }
        });
        mGoShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment screen;
                // Demo accounts get the limited parent screen instead of the shop.
                if (SessionController.getInstance().getMasterAccountUser().isDemoAccount()) {
                    screen = new LimitedParentFragment();
                } else {
                    screen = new ShoppingFragment();
                }
                hideTicketMachine(false);
                ((GenericShellActivity) getActivity()).replaceContentFragment(screen);
            }
        });

        mLearningPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment screen;
                // Demo accounts get the limited parent screen instead of the learning path.
                if (SessionController.getInstance().getMasterAccountUser().isDemoAccount()) {
                    screen = new LimitedParentFragment();
                } else {
                    screen = new LearningPathFragment();
                }
                hideTicketMachine(false);
                ((GenericShellActivity) getActivity()).replaceContentFragment(screen);
            }
        });

        mGoToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scheme URLs, such as the basics and toddler targets built in generateGoToArea,
                // open as intents.
                if (mLastAreaURL.contains("aofl://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setData(Uri.parse(mLastAreaURL));
                    startActivity(intent);
                } else {
                    if (mLastAreaURL.contains("ShoppingTheaterFragment")) {
                        // The theater target finishes the host activity instead of loading a page.
                        getActivity().finish();
                    } else {
                        ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(mLastAreaURL).build());
                        hideTicketMachine(false);
                    }
                }
                //toddler time reset
                if (mLastAreaURL.contains("ToddlerTimeActivity")) {
                    // When the URL names ToddlerTimeActivity, this activity's back stack is
                    // emptied one entry at a time until none are left.
                    while (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });
    }

    /**
     * Maps groups 1 to 5 to books, music, games, art and puzzles artwork; any other id, including
     * 9, falls back to the games artwork.
     */
    private int getMoreButtonImage(int groupId) {
        int imageId;
        switch (groupId) {
            case 1:
                imageId = R.drawable.short_ticket_machine_more_books;
                break;
            case 2:
                imageId = R.drawable.short_ticket_machine_more_music;
                break;
            case 3:
                imageId = R.drawable.short_ticket_machine_more_games;
                break;
            case 4:
                imageId = R.drawable.short_ticket_machine_more_art;
                break;
            case 5:
                imageId = R.drawable.short_ticket_machine_more_puzzles;
                break;
            default:
                imageId = R.drawable.short_ticket_machine_more_games;
        }
        return imageId;
    }

    /**
     * Text counterpart of getMoreButtonImage, with the same ids and the same games fallback.
     */
    private int getMoreButtonText(int groupId) {
        int strId;
        switch (groupId) {
            case 1:
                strId = R.string.ticket_machine_more_books;
                break;
            case 2:
                strId = R.string.ticket_machine_more_songs;
                break;
            case 3:
                strId = R.string.ticket_machine_more_games;
                break;
            case 4:
                strId = R.string.ticket_machine_more_art;
                break;
            case 5:
                strId = R.string.ticket_machine_more_puzzles;
                break;
            default:
                strId = R.string.ticket_machine_more_games;
        }
        return strId;
    }

    /**
     * The image and text are chosen from mMoreBtnGroupId, while the rollover sound is chosen from
     * groupId. Every caller shown passes mMoreBtnGroupId.
     */
    private void updateMoreButton(int groupId) {
        // Skipped before onCreateView has bound the button.
        if (mMoreButton != null) {
            mMoreButton.setDefaultImageResId(getMoreButtonImage(mMoreBtnGroupId));

            //string resource
            mMoreButton.setText(getMoreButtonText(mMoreBtnGroupId));

            // Each case registers a rollover sound and replaces the long-press listener, so the
            // last call's sound is the one played.
            switch (groupId) {
                case 1:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.moreBooksRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.moreBooksRollOverAudioURL));
                            return true;
                        }
                    });
                    break;
                case 2:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.moreSongsRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.moreSongsRollOverAudioURL));
                            return true;
                        }
                    });
                    break;
                case 3:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.moreGamesRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.moreGamesRollOverAudioURL));
                            return true;
                        }
                    });
                    break;
                case 4:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.moreArtRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.moreArtRollOverAudioURL));
                            return true;
                        }
                    });
                    break;
                case 5:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.morePuzzlesRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.morePuzzlesRollOverAudioURL));
                            return true;
                        }
                    });
                    break;
                case 9: //in-app link, open through the app intent scheme
                    // Prepends the app scheme and domain to whatever mMoreBtnURL holds when this
                    // runs, so the click handler opens the result as an intent.
                    mMoreBtnURL = "aofl://" + getString(R.string.domain_url) + mMoreBtnURL;
                    //fall through to the default rollover
                default:
                    MediaController.getInstance().addSound(getTag(), getString(R.string.moreGamesRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
                    mMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MediaController.getInstance().resume(getTag(), getString(R.string.moreGamesRollOverAudioURL));
                            return true;
                        }
                    });
            }

        }
    }

    /**
     * Sets the earned-total text: fixed strings for 0 and 1, and for any other value the number
     * from Utils.numberToText, a space and the plural suffix. A null view, before onCreateView,
     * leaves the text untouched.
     */
    private void updateTicketsEarnedView() {
        if (mTicketsEarnedView != null) {
            switch (ticketsJustEarned) {
                case 0:
                    mTicketsEarnedView.setText(R.string.ntt_zero_tickets_earned);
                    break;
                case 1:
                    mTicketsEarnedView.setText(R.string.ntt_one_ticket_earned);
                    break;
                default: //default > 1 earned
                    mTicketsEarnedView.setText(Utils.numberToText(getActivity(), ticketsJustEarned) + " " + getString(R.string.ntt_tickets_earned));
            }
        }
    }

    /**
     * Chooses the go-to button's picture, label, target URL and rollover sound from mLastArea. A
     * String switch throws NullPointerException on null, so mLastArea must be set; unknown keys
     * fall to the learning path default.
     */
    private void generateGoToArea() {
        if (mGoToButton != null && mContinueToLabel != null) {
            switch (mLastArea) {
                case "theater":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_theater);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_theater));
                    mLastAreaURL = getString(R.string.shoppingTheater);
                    mGoToRolloverAudioURL = getString(R.string.goToTheaterRollOverAudioURL);
                    break;
                case "library":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_library);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_library));
                    mLastAreaURL = getString(R.string.library);
                    mGoToRolloverAudioURL = getString(R.string.goToLibraryRollOverAudioURL);
                    break;
                case "basics":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_basics);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_basics));
                    mLastAreaURL = getString(R.string.basics);
                    // Basics gets the app scheme prefix, so a click opens it as an intent.
                    mLastAreaURL = "aofl://" + getString(R.string.domain_url) + mLastAreaURL;
                    mGoToRolloverAudioURL = getString(R.string.goToBasicsRollOverAudioURL);
                    break;
                case "aquarium":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_aquarium);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_aquarium));
                    mLastAreaURL = getString(R.string.aquarium);
                    mGoToRolloverAudioURL = getString(R.string.goToMyAquariumRollOverAudioURL);
                    break;
                case "art_colors":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_art);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_art));
                    mLastAreaURL = getString(R.string.art);
                    mGoToRolloverAudioURL = getString(R.string.goToArtAndColorsRollOverAudioURL);
                    break;
                case "farm":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_farm);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_farm));
                    mLastAreaURL = getString(R.string.farmActivities);
                    mGoToRolloverAudioURL = getString(R.string.goToFarmRollOverAudioURL);
                    break;
                case "games":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_game);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_games));
                    mLastAreaURL = getString(R.string.games_url);
                    mGoToRolloverAudioURL = getString(R.string.goToGamesRoomRollOverAudioURL);
                    break;
                case "hamster":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_hamster);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_hamster));
                    mLastAreaURL = getString(R.string.hamster);
                    mGoToRolloverAudioURL = getString(R.string.goToMyHamsterRollOverAudioURL);
                    break;
                case "learning_path":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_learningpath);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_learningPath));
                    mLastAreaURL = getString(R.string.learningPath);
                    mGoToRolloverAudioURL = getString(R.string.stayOnLearningPathRollOverAudioURL);
                    break;
                case "my_lessons":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_mylessons);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_lessons));
                    mLastAreaURL = getString(R.string.activities);
                    mGoToRolloverAudioURL = getString(R.string.goToMyLessonsRollOverAudioURL);
                    break;
                case "math":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_math);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_math));
                    mLastAreaURL = getString(R.string.mathPage);
                    mGoToRolloverAudioURL = getString(R.string.goToMathRoomRollOverAudioURL);
                    break;
                case "music":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_music);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_music));
                    mLastAreaURL = getString(R.string.musicPage);
                    mGoToRolloverAudioURL = getString(R.string.goToMusicRoomRollOverAudioURL);
                    break;
                case "pet_park":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_petpark);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_petPark));
                    mLastAreaURL = getString(R.string.petPark);
                    mGoToRolloverAudioURL = getString(R.string.goToPetParkRollOverAudioURL);
                    break;
                case "puzzles":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_puzzle);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_puzzles));
                    mLastAreaURL = getString(R.string.puzzles);
                    mGoToRolloverAudioURL = getString(R.string.goToPuzzlesRoomRollOverAudioURL);
                    break;
                case "reading":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_reading);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_reading));
                    mLastAreaURL = getString(R.string.readingPage);
                    mGoToRolloverAudioURL = getString(R.string.goToReadingRoomRollOverAudioURL);
                    break;
                case "toddler":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_toddlertime);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_toddler));
                    // Toddler uses the prefix set in onActivityCreated. Before that the field is
                    // null, and the concatenation would start with the text null.
                    mLastAreaURL = mAOFLIntentURLBase + getString(R.string.goToToddlerTime);
                    mGoToRolloverAudioURL = getString(R.string.goToToddlerTimeRollOverAudioURL);
                    break;
                case "woa":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_wau);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_wau));
                    mLastAreaURL = getString(R.string.worldAroundUs);
                    mGoToRolloverAudioURL = getString(R.string.goToWorldAroundUsRollOverAudioURL);
                    break;
                case "zoo":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_zoo);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_zoo));
                    mLastAreaURL = getString(R.string.zooActivities);
                    mGoToRolloverAudioURL = getString(R.string.goToZooRollOverAudioURL);
                    break;
                case "efl_basics":
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_nextactivity);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_efl_basics));
                    // Uses the base class's goTo when it is present; otherwise the default is
                    // stored back into goTo, so later calls keep it.
                    if (Utils.isEmpty(goTo)) {
                        goTo = getString(R.string.goToEFLBasics);
                    }
                    mLastAreaURL = goTo;
                    mGoToRolloverAudioURL = getString(R.string.goToEFLBasicsRollOverAudioURL);
                    break;
                default:
                    //default go to learning path
                    mGoToButton.setDefaultImageResId(R.drawable.short_ticket_machine_circle_learningpath);
                    mContinueToLabel.setText(
                            getActivity().getResources().getString(R.string.continue_to_learningPath));
                    mLastAreaURL = getString(R.string.learningPath);
                    mGoToRolloverAudioURL = getString(R.string.stayOnLearningPathRollOverAudioURL);
            }
            // Registers the chosen rollover sound and rebinds the long press now, because the area
            // may have changed.
            updateGoToRollOver();
        }

    }

    /**
     * Registers the fixed rollover sounds and binds long presses that play them. Returning true
     * from onLongClick consumes the press, so a long press plays the sound without also firing the
     * button's click.
     */
    private void setRollovers() {
        MediaController.getInstance().addSound(getTag(), getString(R.string.addToFavoritesRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mAddToFavoritesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), getString(R.string.addToFavoritesRollOverAudioURL));
                return true;
            }
        });

        MediaController.getInstance().addSound(getTag(), getString(R.string.goShoppingRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mGoShoppingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), getString(R.string.goShoppingRollOverAudioURL));
                return true;
            }
        });

        MediaController.getInstance().addSound(getTag(), getString(R.string.playAgainRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mPlayAgainButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), getString(R.string.playAgainRollOverAudioURL));
                return true;
            }
        });

        MediaController.getInstance().addSound(getTag(), getString(R.string.stayOnLearningPathRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        mLearningPathButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), getString(R.string.stayOnLearningPathRollOverAudioURL));
                return true;
            }
        });

        // The go-to and more buttons depend on per-game data, so their rollovers go through the
        // helpers that generateGoToArea and setGameInfo also call.
        updateGoToRollOver();
        updateMoreButton(mMoreBtnGroupId);
    }

    /**
     * Re-registers the current go-to rollover sound and replaces the listener. The listener reads
     * mGoToRolloverAudioURL at press time, so it plays whatever URL is current then.
     */
    private void updateGoToRollOver() {
        MediaController.getInstance().addSound(getTag(), mGoToRolloverAudioURL, ABCSoundPlayer.SoundType.ROLLOVER, null);
        mGoToButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), mGoToRolloverAudioURL);
                return true;
            }
        });
    }

    /**
     * Picks a new mouse for the next game; does nothing before the view exists.
     */
    public void randomizeMouse() {
        if (mRandomMouseImage != null) {
            mRandomMouseImage.setImageResource(mRandomMouseDrawables[Utils.randInt(0, 4)]);
        }
    }

    /**
     * Animator setter for the ticketLoc property, called on each frame with a point on the path.
     * rot climbs by 2 per call; past 100, the ticket spins by rot - 100 degrees and scales by |1 -
     * (rot - 100) / 100|. Example: rot 150 gives 50 degrees and half size, and rot 200 gives zero
     * size.
     */
    public void setTicketLoc(PathPoint newLoc) {
        mTicket.setTranslationX(newLoc.mX);
        mTicket.setTranslationY(newLoc.mY);
        rot += 2;

        if (rot > 100) { //no rotation on amazon devices
            if (!Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
                mTicket.setRotation(rot - 100);
            }
            // abs makes the size grow back after rot passes 200 instead of going negative; rot 250
            // gives half size again.
            float scale = Math.abs(1 - (rot - 100) / 100f);
            mTicket.setScaleX(scale);
            mTicket.setScaleY(scale);
        }

    }

    /**
     * Restores the ticket at the start of every loop, so the rot-driven spin and shrink start
     * over. The null check covers calls before the view exists.
     */
    private void resetTicket() {
        if (mTicket != null) {
            rot = 0;
            mTicket.setVisibility(View.VISIBLE);
            mTicket.setRotation(rot);
            mTicket.setScaleX(1);
            mTicket.setScaleY(1);
        }
    }
}

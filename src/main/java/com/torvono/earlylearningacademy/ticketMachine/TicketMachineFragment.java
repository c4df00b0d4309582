/*
 * Shows the end-of-activity reward screen: a ticket machine that animates the tickets just earned,
 * counts them up and then reveals follow-up buttons. onCreateView inflates the layout and sizes
 * most pieces through DisplayHelper, and onActivityCreated then wires click handlers and
 * long-press rollover sounds. startAnimation either chains three frame animations (basket, then
 * mouse, then ticket) whose named action triggers drive the counter, the totals, the button
 * reveals and the sound effects, or, when no tickets were earned, jumps straight to the finished
 * state and plays a notice sound. reset restores the pre-animation views, and jumpToEnd forces the
 * finished state. Every button collapses the machine through hideTicketMachine before it
 * navigates.
 */
package com.torvono.earlylearningacademy.ticketMachine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.gui.ABCAnimation;
import com.torvono.earlylearningacademy.gui.ABCAnimationContainer;
import com.torvono.earlylearningacademy.gui.AutoResizeTextView;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.learningPath.LearningPathFragment;
import com.torvono.earlylearningacademy.login.UserDTO;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.parentHome.LimitedParentFragment;
import com.torvono.earlylearningacademy.popups.PopupAddedToFavorites;
import com.torvono.earlylearningacademy.shopping.ShoppingFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.torvono.earlylearningacademy.web.WebClient;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketMachineFragment extends BaseTicketMachine {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = TicketMachineFragment.class.getSimpleName();

    /**
     * Base sizes handed to the setScaled* calls in onCreateView; each one affects only the piece
     * it is passed with.
     */
    private static final int TICKET_MACHINE_WIDTH = 385;
    private static final int TICKET_SLOT_WIDTH = 381;
    private static final int TICKET_COUNTER_WIDTH = 38;
    /**
     * One square size shared by the four button icons: favorites, more, shopping and learning
     * path.
     */
    private static final int MATRIX_IMAGE_SIZE = 40;
    private static final int MOUSE_ANIM_WIDTH = 328;
    private static final int TICKET_ANIM_WIDTH = 381;
    private static final int BASKET_WIDTH = 381;
    private static final int HANDLER_BUTTON_WIDTH = 40;
    private static final int PLAY_AGAIN_WIDTH = 166;
    private static final int PLAY_AGAIN_HEIGHT = 42;
    private static final int CONTINUE_WIDTH = 205;
    private static final int CONTINUE_HEIGHT = 58;

    /**
     * Also acts as the "views are inflated" marker: reset checks only this field before it touches
     * any view, because onCreateView assigns all view fields together.
     */
    private RelativeLayout mTicketMachineContainer;
    private RelativeLayout mTicketMachine;
    private ImageView mHandlerButton;
    private ImageView mMouseImage;
    private AutoResizeTextView mTicketCounterTextView;
    private ImageView mSlotImage;
    private ImageView mTicketImage;
    private CustomNetworkImageViewWithText mPlayAgainButton;
    /**
     * Each menu button has two views: the outer layout, which gets visibility and alpha changes,
     * and a click area, which gets the click and long-press listeners.
     */
    private RelativeLayout mAddToFavoritesButton;
    private RelativeLayout mAddToFavoritesButtonClickArea;

    private ImageView mAddToFavoritesImage;
    private TextView mAddToFavoritesTextView;

    private RelativeLayout mShoppingButton;
    private RelativeLayout mShoppingButtonClickArea;

    private ImageView mShoppingImage;
    private TextView mShoppingTextView;

    private RelativeLayout mLearningPathButton;
    private RelativeLayout mLearningPathButtonClickArea;

    private ImageView mLearningPathImage;
    private TextView mLearningPathTextView;

    private RelativeLayout mMoreButton;
    private RelativeLayout mMoreButtonClickArea;

    private ImageView mMoreImage;
    private TextView mMoreTextView;

    /**
     * Unlike the menu buttons, Continue and Play Again take their listeners on the button view
     * itself.
     */
    private CustomNetworkImageViewWithText mContinueButton;
    private View mTicketDetails;
    private AutoResizeTextView mEarnedTicketsTextView1;
    private AutoResizeTextView mEarnedTicketsTextView2;
    private AutoResizeTextView mTotalTicketsTextView;
    private ImageView mBasketImage;

    /**
     * Posted 200 ms later by hideTicketMachine(true); the activity check is there because the
     * fragment may be detached by the time the runnable runs.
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
     * Built anew on every doAnimation call and null until the first one; jumpToEnd and doAnimation
     * stop any existing container before the final state is set or the container is replaced.
     */
    private ABCAnimationContainer mTicketAnimationContainer;
    private ABCAnimationContainer mMouseAnimationContainer;
    private ABCAnimationContainer mBasketAnimationContainer;

    /**
     * Assigned only when the favorites button is clicked; it is read right after in the same
     * handler.
     */
    private UserDTO masterAccountUserDTO;

    public static TicketMachineFragment newInstance() {
        return new TicketMachineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and scaled first, and reset runs last, because reset writes to
        // nearly all of these fields.
        Logger.d(TAG, "onCreateView()");

        // The last two arguments ensure LayoutParams are inflated properly.
        View v = inflater.inflate(R.layout.ticket_machine_fragment, container, false);

        DisplayHelper displayHelper = DisplayHelper.getInstance();

        mTicketMachineContainer = (RelativeLayout) v.findViewById(R.id.ticketMachineContainer);

        mTicketMachine = (RelativeLayout) v.findViewById(R.id.ticketMachine);
        displayHelper.setScaledWidth(mTicketMachine, TICKET_MACHINE_WIDTH);

        mHandlerButton = (ImageView) v.findViewById(R.id.handlerButton);
        displayHelper.setScaledWidth(mHandlerButton, HANDLER_BUTTON_WIDTH);

        mMouseImage = (ImageView) v.findViewById(R.id.mouseImage);
        displayHelper.setScaledWidth(mMouseImage, MOUSE_ANIM_WIDTH);
        // Left margin of 11 shifts the mouse image sideways inside the machine.
        displayHelper.setScaledMargin(11,0,0,0, mMouseImage);

        mTicketCounterTextView = (AutoResizeTextView) v.findViewById(R.id.ticketCounterText);
        // The counter text is sized 38 by 57 and placed by left/top margins of 174 and 162 inside
        // the machine.
        mTicketCounterTextView.setScaledSize(TICKET_COUNTER_WIDTH, 57);
        mTicketCounterTextView.setScaledMargin(174,162,0,0);

        mSlotImage = (ImageView) v.findViewById(R.id.slotImage);
        displayHelper.setScaledWidth(mSlotImage, TICKET_SLOT_WIDTH);

        mTicketImage = (ImageView) v.findViewById(R.id.ticketImage);
        displayHelper.setScaledWidth(mTicketImage, TICKET_ANIM_WIDTH);

        mPlayAgainButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.playAgainBtn);
        mPlayAgainButton.setScaledSize(PLAY_AGAIN_WIDTH, PLAY_AGAIN_HEIGHT);
        mPlayAgainButton.setScaledMargin(0,6,0,0);

        mAddToFavoritesButton = (RelativeLayout) v.findViewById(R.id.favoriteBtn);
        mAddToFavoritesButtonClickArea = (RelativeLayout) v.findViewById(R.id.favoriteBtnClickArea);
        mAddToFavoritesTextView = (TextView) v.findViewById(R.id.favoriteText);
        // Favorites and More get explicit widths (155 and 165); Shopping and Learning Path get
        // only a top margin and keep their layout width.
        displayHelper.setScaledWidth(mAddToFavoritesButton, 155);
        displayHelper.setScaledMargin(0,24,0,0,mAddToFavoritesButton);

        mAddToFavoritesImage = (ImageView) v.findViewById(R.id.favoriteImage);
        displayHelper.setScaledSize(MATRIX_IMAGE_SIZE, MATRIX_IMAGE_SIZE, mAddToFavoritesImage);

        mMoreButton = (RelativeLayout) v.findViewById(R.id.moreBtn);
        mMoreButtonClickArea = (RelativeLayout) v.findViewById(R.id.moreBtnClickArea);
        displayHelper.setScaledWidth(mMoreButton, 165);
        displayHelper.setScaledMargin(0,24,0,0,mMoreButton);
        mMoreTextView = (TextView) v.findViewById(R.id.moreText);

        mMoreImage = (ImageView) v.findViewById(R.id.moreImage);
        displayHelper.setScaledSize(MATRIX_IMAGE_SIZE, MATRIX_IMAGE_SIZE, mMoreImage);

        mShoppingButton = (RelativeLayout) v.findViewById(R.id.shoppingBtn);
        mShoppingButtonClickArea = (RelativeLayout) v.findViewById(R.id.shoppingBtnClickArea);
        mShoppingTextView = (TextView) v.findViewById(R.id.shoppingText);
        displayHelper.setScaledMargin(0,18,0,0, mShoppingButton);

        mShoppingImage = (ImageView) v.findViewById(R.id.shoppingImage);
        displayHelper.setScaledSize(MATRIX_IMAGE_SIZE, MATRIX_IMAGE_SIZE, mShoppingImage);

        mLearningPathButton = (RelativeLayout) v.findViewById(R.id.pathBtn);
        mLearningPathButtonClickArea = (RelativeLayout) v.findViewById(R.id.pathBtnClickArea);
        mLearningPathTextView = (TextView) v.findViewById(R.id.pathText);
        displayHelper.setScaledMargin(0,18,0,0,mLearningPathButton);

        mLearningPathImage = (ImageView) v.findViewById(R.id.pathImage);
        displayHelper.setScaledSize(MATRIX_IMAGE_SIZE, MATRIX_IMAGE_SIZE, mLearningPathImage);

        mContinueButton = (CustomNetworkImageViewWithText) v.findViewById(R.id.continueBtn);
        mContinueButton.setScaledSize(CONTINUE_WIDTH, CONTINUE_HEIGHT);
        mContinueButton.setScaledMargin(0,12,0,0);

        mTicketDetails = v.findViewById(R.id.ticketDetails);

        mEarnedTicketsTextView1 = (AutoResizeTextView) v.findViewById(R.id.ticketsEarnedText1);
        mEarnedTicketsTextView2 = (AutoResizeTextView) v.findViewById(R.id.ticketsEarnedText2);
        mTotalTicketsTextView = (AutoResizeTextView) v.findViewById(R.id.totalTicketsText);
        // Called only after the three ticket-detail text views are found, since it resizes them.
        scaleTicketDetailsView();

        mBasketImage = (ImageView) v.findViewById(R.id.basketImage);
        displayHelper.setScaledWidth(mBasketImage, BASKET_WIDTH);

        // Leaves the machine in its pre-animation state until startAnimation or jumpToEnd runs.
        reset();

        return v;
    }

    /**
     * Sets the detail strip's height and the sizes and margins of its three text lines;
     * toggleLanguage runs it again so the integer-resource margins are read once more.
     */
    private void scaleTicketDetailsView() {
        DisplayHelper.getInstance().setScaledHeight(mTicketDetails, 55);

        //Text size
        mEarnedTicketsTextView1.setScaledSize(250, 32);
        // Top margin comes from an integer resource rather than a constant, so it can differ by
        // resource configuration.
        mEarnedTicketsTextView1.setScaledMargin(0,getResources().getInteger(R.integer.ticket_machine_earned_text1_margin_top),0,0);
        mEarnedTicketsTextView2.setScaledSize(250, 32);
        mEarnedTicketsTextView1.setTextSize(1);
        // A negative top margin of 8 pulls the second "earned" line up against the first.
        mEarnedTicketsTextView2.setScaledMargin(0,-8,0,0);
        mTotalTicketsTextView.setScaledSize(250, 50);
        mTotalTicketsTextView.setScaledMargin(0,getResources().getInteger(R.integer.ticket_machine_total_tickets_margin_top),0,0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated()");

        // Listeners and rollovers need the views from onCreateView. setOpenerHandle looks up a
        // view in the activity's layout, so it must wait until the activity exists.
        setListeners();
        setRollovers();
        setOpenerHandle();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause()");

        // Collapses the machine without scheduling the tab to reappear, then hides the tab itself;
        // this also resets the counter text to rewardTickets.
        hideTicketMachine(false);
        ((GenericShellActivity) getActivity()).hideTicketMachineTab();

        super.onPause();
    }

    @Override
    public void toggleLanguage() {
        Logger.d(TAG, "toggleLanguage()");

        // Forces the finished state first, stopping any running animation, so the relabelled
        // screen is the final one.
        jumpToEnd();

        // Play Again
        mPlayAgainButton.setText(R.string.ticket_machine_play_again);

        // Buttons
        mAddToFavoritesTextView.setText(R.string.ticket_machine_favorite);
        mShoppingTextView.setText(R.string.ticket_machine_go_shopping);
        mLearningPathTextView.setText(R.string.ticket_machine_learning_path);
        mContinueButton.setText(R.string.ticket_machine_continue);
        // Text height and bottom margin for Continue come from integer resources read again here.
        mContinueButton.setTextHeight(getResources().getInteger(R.integer.ticket_machine_continue_text_height));
        mContinueButton.setTextMarginBottom(getResources().getInteger(R.integer.ticket_machine_continue_text_margin_bottom));

        // Ticket Details
        scaleTicketDetailsView();
        mEarnedTicketsTextView1.resizeText();

        // More button
        updateMoreButton();

        // Re-registers rollover sounds from their string resources and replaces each long-press
        // listener.
        setRollovers();
    }

    @Override
    public void startAnimation() {
        Logger.d(TAG, "startAnimation()");

        // The flag is set only by jumpToEnd or when the ticket animation ends, so a finished
        // screen is never replayed by this method.
        if(isAnimationPlayed) {
            Logger.d(TAG, "startAnimation() animation already was played");
        } else {
            // The More button is refreshed before playing because mGroupId may have changed since
            // the views were built.
            updateMoreButton();
            trackEvent();

            // Zero (or negative) reward skips every animation. The notice sound is registered with
            // a prepared callback, so playback starts only once it has loaded.
            if(rewardTickets > 0) {
                doAnimation();
            } else {
                jumpToEnd();

                Logger.d(TAG, "startAnimation() the activity was played more than X times today");

                MediaController.getInstance().addSound(getTag(),
                        getString(R.string.fiveTimesTodayAudioURL),
                        ABCSoundPlayer.SoundType.EFFECT,
                        new ABCSoundPlayer.OnABCPreparedListener() {
                            @Override
                            public void onPrepared(ABCSoundPlayer mp) {
                                MediaController.getInstance().resume(getTag(), getString(R.string.fiveTimesTodayAudioURL));
                            }});
            }
        }
    }

    @Override
    protected void incrementTicketCounter() {
        // After the inherited counter step, the displayed text is refreshed from ticketCounter.
        super.incrementTicketCounter();

        mTicketCounterTextView.setText(String.valueOf(ticketCounter));
    }

    @Override
    protected void reset() {
        Logger.d(TAG, "reset()");

        // Inherited state is reset even when the views don't exist yet; the view work below is
        // skipped in that case.
        super.reset();

        if(mTicketMachineContainer != null) {
            // Mouse
            mMouseImage.setImageResource(R.drawable.ticketmachine_mouse_01);

            // Ticket Counter
            mTicketCounterTextView.setText(" ");

            // Slot
            mSlotImage.setVisibility(View.VISIBLE);

            // Play Again
            mPlayAgainButton.setVisibility(View.INVISIBLE);

            // Buttons
            mAddToFavoritesButton.setVisibility(View.INVISIBLE);
            mMoreButton.setVisibility(View.INVISIBLE);
            mShoppingButton.setVisibility(View.INVISIBLE);
            mLearningPathButton.setVisibility(View.INVISIBLE);
            mContinueButton.setVisibility(View.INVISIBLE);

            // Ticket Details
            mTotalTicketsTextView.setText(" ");
            mTotalTicketsTextView.setVisibility(View.INVISIBLE);
            mEarnedTicketsTextView1.setText(" ");
            mEarnedTicketsTextView1.setVisibility(View.INVISIBLE);
            mEarnedTicketsTextView2.setText(" ");
            mEarnedTicketsTextView2.setVisibility(View.INVISIBLE);

            // Basket starts on its first frame (00); jumpToEnd leaves it on frame 04.
            mBasketImage.setImageResource(R.drawable.ticketmachine_basket_00);
        }
    }

    @Override
    public void jumpToEnd() {
        Logger.d(TAG, "jumpToEnd()");

        super.jumpToEnd();

        // Set before anything else in this method, so a later startAnimation call does nothing.
        isAnimationPlayed = true;

        // Each container exists only after doAnimation has run once, hence the null checks.
        if(mMouseAnimationContainer != null) {
            mMouseAnimationContainer.stop();
        }

        if(mBasketAnimationContainer != null) {
            mBasketAnimationContainer.stop();
        }

        if(mTicketAnimationContainer != null) {
            mTicketAnimationContainer.stop();
        }

        // Mouse
        mMouseImage.setImageResource(R.drawable.ticketmachine_mouse_19);

        // Ticket Counter
        mTicketCounterTextView.setText(String.valueOf(ticketCounter));

        // Slot
        mSlotImage.setVisibility(View.INVISIBLE);

        // Play Again
        mPlayAgainButton.setVisibility(View.VISIBLE);

        // Buttons
        mAddToFavoritesButton.setVisibility(View.VISIBLE);
        mMoreButton.setVisibility(View.VISIBLE);
        mShoppingButton.setVisibility(View.VISIBLE);
        mLearningPathButton.setVisibility(View.VISIBLE);
        mContinueButton.setVisibility(View.VISIBLE);

        // Ticket Details
        mTotalTicketsTextView.setText(Utils.format(totalTickets));
        mTotalTicketsTextView.setVisibility(View.VISIBLE);
        mEarnedTicketsTextView1.setText(" ");
        mEarnedTicketsTextView1.setVisibility(View.INVISIBLE);
        mEarnedTicketsTextView2.setText(" ");
        mEarnedTicketsTextView2.setVisibility(View.INVISIBLE);

        // Basket
        mBasketImage.setImageResource(R.drawable.ticketmachine_basket_04);
        // Ticket image is cleared to frame 00, matching what the ticket animation's end listener
        // does.
        mTicketImage.setImageResource(R.drawable.ticketmachine_0_ticket_00);
        mBasketImage.setVisibility(View.VISIBLE);

        //Reset the audio
        releaseAudio(R.raw.ticketmachine_basket);
        releaseAudio(R.raw.ticketmachine_mouse);
        releaseAudio(getTicketAudioFile());
    }

    /**
     * Builds three animation containers and links them through action triggers: basket triggers
     * the mouse, and the mouse triggers the ticket animation and the button reveal. Only the
     * basket is started directly. All three fields are assigned before that start, because the
     * listeners read the fields when they fire.
     */
    private void doAnimation() {
        Logger.d(TAG, "doAnimation()");

        // These sizes feed only the log line below.
        final int tmW = mTicketMachine.getWidth();
        final int tmH = mTicketMachine.getHeight();
        final int mouseW = mMouseImage.getWidth();
        final int ticketW = mTicketImage.getWidth();

        Logger.d(TAG, "tmW: " + tmW + ", tmH: " + tmH + ", mouseW: " + mouseW + ", ticketW: " + ticketW);

        if(mMouseAnimationContainer != null) {
            mMouseAnimationContainer.stop();
        }

        if (mBasketAnimationContainer != null) {
            mBasketAnimationContainer.stop();
        }

        if(mTicketAnimationContainer != null) {
            mTicketAnimationContainer.stop();
        }

        // Fills the earned and total texts before playing, so they are ready when buttonAnimation
        // fades them in.
        updateTicketDetailsView();

        // Mouse animation
        final ABCAnimation mouseAnimation = new ABCAnimation("json/ticketMachine/mouse.json");

        mMouseAnimationContainer = new ABCAnimationContainer(mMouseImage, mouseAnimation);
        mMouseAnimationContainer.setOnActionTriggerListener(new ABCAnimationContainer.OnActionTriggerListener() {
            @Override
            public void onActionTrigger(List<String> actions) {
                for(String action : actions) {
                    Logger.d(TAG, "onActionTrigger() tag: " + mouseAnimation.getTag() + ", action: " + action);

                    // Action names come from the JSON files; any name not listed here is ignored.
                    switch(action) {
                        case "START_TICKET_ANIM":
                            // Reads the field at trigger time, so it starts the ticket container
                            // built further down in this same call.
                            mTicketAnimationContainer.start();
                            break;
                        case "START_BUTTON_ANIM":
                            buttonAnimation();
                            break;
                        case "PLAY_MOUSE_AUDIO":
                            playAudio(R.raw.ticketmachine_mouse);
                            break;
                    }
                }
            }
        });

        // Ticket animation
        final ABCAnimation ticketAnimation = new ABCAnimation(getTicketAnimationFile());
        // Captured once, so the sound played and the one released in the end listener are the same
        // resource.
        final int ticketAudioResId = getTicketAudioFile();

        mTicketAnimationContainer = new ABCAnimationContainer(mTicketImage, ticketAnimation);
        mTicketAnimationContainer.setOnActionTriggerListener(new ABCAnimationContainer.OnActionTriggerListener() {
            @Override
            public void onActionTrigger(List<String> actions) {
                for(String action : actions) {
                    Logger.d(TAG, "onActionTrigger() tag: " + ticketAnimation.getTag() + ", action: " + action);

                    switch(action) {
                        case "INCREMENT_TICKET_COUNT":
                            incrementTicketCounter();
                            break;
                        // Sets ticketCounter one below rewardTickets before calling the increment,
                        // so a one-step increment lands on the full reward (8 earned: 7, then 8)
                        // regardless of how many single increments came before.
                        case "INCREMENT_TICKET_COUNT_TOTAL":
                            ticketCounter = (rewardTickets - 1);
                            incrementTicketCounter();
                            break;
                        case "SHOW_TOTAL_TICKETS":
                            showTotalTicket();
                            break;
                        case "START_TOTAL_TICKETS_ANIM":
                            // Counts the total up from its pre-reward value: with 120 total and 5
                            // earned, it shows 115 and steps once every 50 ms to 120.
                            updateTotalTicket(totalTickets - rewardTickets);
                            break;
                        case "START_PLAY_AGAIN_ANIM":
                            animatePlayAgainButton();
                            break;
                        case "PLAY_SLOT_AUDIO":
                            playAudio(ticketAudioResId);
                            break;
                    }
                }
            }
        });

        // On completion, marks the run as played, clears the ticket image, brings the basket back
        // and frees the three effect sounds.
        mTicketAnimationContainer.setOnEndListener(new ABCAnimationContainer.OnEndListener() {
            @Override
            public void onAnimationEnd() {
                isAnimationPlayed = true;
                mTicketImage.setImageResource(R.drawable.ticketmachine_0_ticket_00);
                mBasketImage.setVisibility(View.VISIBLE);
                releaseAudio(R.raw.ticketmachine_basket);
                releaseAudio(R.raw.ticketmachine_mouse);
                releaseAudio(ticketAudioResId);
            }
        });

        // Hide basket
        mTicketAnimationContainer.setOnFrameChangeListener(new ABCAnimationContainer.OnFrameChangeListener() {
            @Override
            public void onFrameChange(int index) {
                if(index == 0) {
                    mBasketImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Basket animation
        final ABCAnimation basketAnimation = new ABCAnimation("json/ticketMachine/basket.json");

        mBasketAnimationContainer = new ABCAnimationContainer(mBasketImage, basketAnimation);
        mBasketAnimationContainer.setOnActionTriggerListener(new ABCAnimationContainer.OnActionTriggerListener() {
            @Override
            public void onActionTrigger(List<String> actions) {
                for(String action : actions) {
                    Logger.d(TAG, "onActionTrigger() tag: " + basketAnimation.getTag() + ", action: " + action);

                    switch(action) {
                        case "START_MOUSE_ANIM":
                            // The basket JSON decides when the mouse starts; the basket itself is
                            // the first animation to run.
                            mMouseAnimationContainer.start();
                            break;
                        case "PLAY_BASKET_AUDIO":
                            playAudio(R.raw.ticketmachine_basket);
                            break;
                    }
                }
            }
        });

        // Starting only the basket is enough, since every later stage is started by an action
        // trigger.
        mBasketAnimationContainer.start();
    }

    /**
     * Fades in the four menu buttons and both earned lines over 350 ms while Continue scales from
     * 0.15 to 1.1. A 50 ms second stage then settles Continue from 1.1 to 1, giving a small
     * overshoot.
     */
    private void buttonAnimation() {
        int animDuration = 350;

        Collection<Animator> items = new ArrayList<>();
        items.add(ObjectAnimator.ofFloat(mAddToFavoritesButton, View.ALPHA, 0, 1).setDuration(animDuration));
        items.add(ObjectAnimator.ofFloat(mMoreButton, View.ALPHA, 0, 1).setDuration(animDuration));
        items.add(ObjectAnimator.ofFloat(mShoppingButton, View.ALPHA, 0, 1).setDuration(animDuration));
        items.add(ObjectAnimator.ofFloat(mLearningPathButton, View.ALPHA, 0, 1).setDuration(animDuration));

        items.add(ObjectAnimator.ofFloat(mEarnedTicketsTextView1, View.ALPHA, 0, 1).setDuration(animDuration));
        items.add(ObjectAnimator.ofFloat(mEarnedTicketsTextView2, View.ALPHA, 0, 1).setDuration(animDuration));

        //anim X
        ValueAnimator animContinueX = ObjectAnimator
                .ofFloat(mContinueButton, View.SCALE_X, 0.15f, 1.1f)
                .setDuration(animDuration);

        items.add(animContinueX);

        items.add(ObjectAnimator
                .ofFloat(mContinueButton, View.SCALE_Y, 0.15f, 1.1f)
                .setDuration(animDuration));

        ValueAnimator animContinueX2 = ObjectAnimator
                .ofFloat(mContinueButton, View.SCALE_X, 1.1f, 1f)
                .setDuration(50);

        ValueAnimator animContinueY2 = ObjectAnimator
                .ofFloat(mContinueButton, View.SCALE_Y, 1.1f, 1f)
                .setDuration(50);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        // The settle pair is chained after the first Continue X animator, so it begins when that
        // 350 ms stage ends.
        animatorSet.play(animContinueX2).with(animContinueY2).after(animContinueX);
        animatorSet.start();

        // Made visible right after the start; the alpha animators begin at 0, so the views still
        // appear to fade in.
        mAddToFavoritesButton.setVisibility(View.VISIBLE);
        mMoreButton.setVisibility(View.VISIBLE);
        mShoppingButton.setVisibility(View.VISIBLE);
        mLearningPathButton.setVisibility(View.VISIBLE);
        mContinueButton.setVisibility(View.VISIBLE);

        mEarnedTicketsTextView1.setVisibility(View.VISIBLE);
        mEarnedTicketsTextView2.setVisibility(View.VISIBLE);
    }

    /**
     * Same pop-in as Continue, but over 250 ms plus a 50 ms settle. The slot image is hidden at
     * the same moment.
     */
    private void animatePlayAgainButton() {
        ValueAnimator animX;
        ValueAnimator animY;
        ValueAnimator animX2;
        ValueAnimator animY2;

        //anim X
        animX = ObjectAnimator
                .ofFloat(mPlayAgainButton, View.SCALE_X, 0.15f, 1.1f)
                .setDuration(250);


        animY = ObjectAnimator
                .ofFloat(mPlayAgainButton, View.SCALE_Y, 0.15f, 1.1f)
                .setDuration(250);

        //Reduce
        animX2 = ObjectAnimator
                .ofFloat(mPlayAgainButton, View.SCALE_X, 1.1f, 1f)
                .setDuration(50);

        animY2 = ObjectAnimator
                .ofFloat(mPlayAgainButton, View.SCALE_Y, 1.1f, 1f)
                .setDuration(50);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animX).with(animY);
        animatorSet.play(animX2).with(animY2).after(animX);
        animatorSet.start();

        mPlayAgainButton.setVisibility(View.VISIBLE);
        mSlotImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the two earned lines with the total line; driven by the SHOW_TOTAL_TICKETS trigger.
     */
    private void showTotalTicket() {
        mEarnedTicketsTextView1.setVisibility(View.INVISIBLE);
        mEarnedTicketsTextView2.setVisibility(View.INVISIBLE);
        mTotalTicketsTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows ticketCount, then posts itself again 50 ms later with ticketCount + 1 until the value
     * reaches totalTickets. A start at or above the total sets the text once and stops. Each step
     * creates a new Handler bound to the calling thread's looper.
     */
    private void updateTotalTicket(final int ticketCount) {
        if(mTotalTicketsTextView != null) {
            mTotalTicketsTextView.setText(Utils.format(ticketCount));

            if(ticketCount < totalTickets) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        updateTotalTicket(ticketCount + 1);
                    }
                }, 50);
            }
        }
    }

    private void updateTicketDetailsView() {
        // Plural form is chosen by rewardTickets and the same number fills the text. The total
        // line starts at the pre-reward amount so the count-up can begin from there.
        mEarnedTicketsTextView1.setText(getResources().getQuantityString(R.plurals.ntt_tickets, rewardTickets, rewardTickets));
        mEarnedTicketsTextView2.setText(R.string.ticket_machine_earned);
        mTotalTicketsTextView.setText(Utils.format(totalTickets - rewardTickets));
    }

    private void playAudio(int audioRes) {
        // Sounds are keyed by this fragment's tag, so releaseAudio must be passed the same
        // resource id to free them.
        MediaController.getInstance().playFromLocal(getTag(), getActivity(), audioRes, ABCSoundPlayer.SoundType.EFFECT);
    }

    private void releaseAudio(int audioRes) {
        MediaController.getInstance().releaseFromLocal(getTag(), audioRes);
    }

    private String getTicketAnimationFile() {
        return rewardTickets > 5 ? "json/ticketMachine/ticket_m.json" : ("json/ticketMachine/ticket_" + rewardTickets + ".json");
    }

    private int getTicketAudioFile() {
        // Above 5 uses one shared sound; otherwise the raw name is built from the count, e.g. 4
        // gives "ticketmachine_04".
        return rewardTickets > 5 ? R.raw.ticketmachine_m : Utils.getRawResourceId("ticketmachine_0" + rewardTickets);
    }

    /*
     * Tab
     */

    private void hideTicketMachine(boolean showTab) {
        Logger.d(TAG, "hideTicketMachine() showTab: " + showTab);

        ((GenericShellActivity) getActivity()).hideTicketMachine();

        if(showTab) {
            new Handler().postDelayed(mOpenTabRunnable, 200);
        }

        ticketCounter = rewardTickets;

        mTicketCounterTextView.setText(String.valueOf(ticketCounter));
    }

    /*
     * Listeners
     */

    private void setListeners() {
        // Handler button
        mHandlerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_collapse));

                // Collapse with the tab scheduled to reappear, so the machine can be reopened.
                hideTicketMachine(true);
            }
        });

        // Play again button
        mPlayAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics label is built as "<label>:<activity type>:<cId>".
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_play_again) + ":" + getActivityAnalyticsType() + ":" + cId);

                hideTicketMachine(false);

                ((GenericShellActivity) getActivity()).reloadFragment();
            }
        });

        // Add to favorites button
        mAddToFavoritesButtonClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_favorite) + ":" + getActivityAnalyticsType() + ":" + cId);

                // The master account is fetched at click time, so changes to the session since the
                // screen opened are seen.
                masterAccountUserDTO = SessionController.getInstance().getMasterAccountUser();

                // Library accounts get a not-available message and no request is sent.
                if(masterAccountUserDTO.isLibraryAccount()) {
                    NavigationHelper.actionNotSupported((GenericActivity) getActivity(),
                            getActivity().getString(R.string.library_action_not_available_title),
                            getActivity().getString(R.string.library_action_not_available_body));
                } else {
                    String requestUrl = Utils.withInternationalCookie(Config.getInstance().constructUrl(getString(R.string.addToFavorites)));

                    Logger.d(TAG, "requestUrl: " + requestUrl);

                    // POST whose response body is ignored and which has no error listener; success
                    // and failure look the same to the user.
                    StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            }, null) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userid", SessionController.getInstance().getCurrentUser().userId);
                            params.put("cid", Integer.toString(cId));
                            params.put("link", WebClient.currentUrl);
                            return params;
                        }
                    };

                    VolleySingleton.getInstance().getRequestQueue().add(request);

                    // The confirmation popup appears right away, without waiting for the server's
                    // reply.
                    PopupAddedToFavorites addedToFavorites = PopupAddedToFavorites.newInstance();
                    addedToFavorites.show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });

        // More button
        mMoreButtonClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This label joins its parts with a space, unlike the colon-joined labels of Play
                // Again and Favorites.
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_more) + " " + getActivityAnalyticsType());

                hideTicketMachine(false);

                if(SessionController.getInstance().getMasterAccountUser().isDemoAccount()) {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(new LimitedParentFragment());
                } else if(mMoreBtnKey.contains("aofl://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // REORDER_TO_FRONT brings an existing instance of the target activity to the
                    // front instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setData(Uri.parse(mMoreBtnKey));
                    startActivity(intent);
                } else {
                    UnityFragment unityFragment = UnityFragment.newSubjectPageFragment(mMoreBtnKey);
                    ((GenericShellActivity) getActivity()).replaceContentFragment(unityFragment, LaunchOptions.OPTION_ADD_TO_HISTORY, "SubjectPageMain");
                }
            }
        });

        // Go shopping button
        mShoppingButtonClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_shopping));

                hideTicketMachine(false);

                // Demo accounts are sent to the limited parent screen here too, in place of
                // shopping.
                if(SessionController.getInstance().getMasterAccountUser().isDemoAccount()) {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(new LimitedParentFragment());
                } else {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(new ShoppingFragment());
                }
            }
        });

        // Stay on learning path button
        mLearningPathButtonClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_learning_path));

                hideTicketMachine(false);

                if(SessionController.getInstance().getMasterAccountUser().isDemoAccount()) {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(new LimitedParentFragment());
                } else {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(new LearningPathFragment());
                }
            }
        });

        // Continue button
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsController.trackLinkClick(getString(R.string.anl_ticket_machine_continue));

                hideTicketMachine(false);

                // Without a goTo URL, Continue behaves like the back button; with one, it opens
                // that URL in a WebFragment.
                if(Utils.isEmpty(goTo)) {
                    getActivity().onBackPressed();
                } else {
                    ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(goTo).build());
                }
            }
        });
    }

    /**
     * Picks icon, label and long-press sound from mGroupId. Groups 1 to 5 have their own entries
     * and any other value falls back to games; group 9 gets its own label but the games icon and
     * sound.
     */
    private void updateMoreButton() {
        Logger.d(TAG, "updateMoreButton() mGroupId: " + mGroupId);

        // Skipped until onCreateView has assigned the button, since startAnimation and
        // toggleLanguage can call this.
        if(mMoreButton != null) {
            mMoreImage.setImageResource(getMoreButtonImage());
            mMoreTextView.setText(getMoreButtonText());

            int moreRolloverRes;

            switch (mGroupId) {
                case 1:
                    moreRolloverRes = R.string.moreBooksRollOverAudioURL;
                    break;
                case 2:
                    moreRolloverRes = R.string.moreSongsRollOverAudioURL;
                    break;
                case 3:
                    moreRolloverRes = R.string.moreGamesRollOverAudioURL;
                    break;
                case 4:
                    moreRolloverRes = R.string.moreArtRollOverAudioURL;
                    break;
                case 5:
                    moreRolloverRes = R.string.morePuzzlesRollOverAudioURL;
                    break;
                default:
                    moreRolloverRes = R.string.moreGamesRollOverAudioURL;
                    break;
            }

            // The More rollover is set here rather than in setRollovers because its sound depends
            // on the group.
            setRollover(mMoreButtonClickArea, moreRolloverRes);
        }
    }

    /**
     * Maps groups 1 to 5 to their icons; every other value, 9 included, gets the games icon.
     */
    private int getMoreButtonImage() {
        int imageId;

        switch (mGroupId) {
            case 1:
                imageId = R.drawable.ticketmachine_btn_books;
                break;
            case 2:
                imageId = R.drawable.ticketmachine_btn_songs;
                break;
            case 3:
                imageId = R.drawable.ticketmachine_btn_games;
                break;
            case 4:
                imageId = R.drawable.ticketmachine_btn_art;
                break;
            case 5:
                imageId = R.drawable.ticketmachine_btn_puzzles;
                break;
            default:
                imageId = R.drawable.ticketmachine_btn_games;
                break;
        }

        return imageId;
    }

    /**
     * Same mapping as the icon, plus a separate label for group 9; unknown groups read as games.
     */
    private int getMoreButtonText() {
        int textId;

        switch (mGroupId) {
            case 1:
                textId = R.string.ticket_machine_more_books;
                break;
            case 2:
                textId = R.string.ticket_machine_more_songs;
                break;
            case 3:
                textId = R.string.ticket_machine_more_games;
                break;
            case 4:
                textId = R.string.ticket_machine_more_art;
                break;
            case 5:
                textId = R.string.ticket_machine_more_puzzles;
                break;
            case 9:
                textId = R.string.ticket_machine_more_basics;
                break;
            default:
                textId = R.string.ticket_machine_more_games;
                break;
        }

        return textId;
    }

    /**
     * Analytics type uses the same keys as the label mapping, group 9 included; unknown groups
     * report as games.
     */
    private String getActivityAnalyticsType() {
        String analyticsType;

        switch (mGroupId) {
            case 1:
                analyticsType = getString(R.string.anl_ticket_machine_type_books);
                break;
            case 2:
                analyticsType = getString(R.string.anl_ticket_machine_type_songs);
                break;
            case 3:
                analyticsType = getString(R.string.anl_ticket_machine_type_games);
                break;
            case 4:
                analyticsType = getString(R.string.anl_ticket_machine_type_art);
                break;
            case 5:
                analyticsType = getString(R.string.anl_ticket_machine_type_puzzles);
                break;
            case 9:
                analyticsType = getString(R.string.anl_ticket_machine_type_basics);
                break;
            default:
                analyticsType = getString(R.string.anl_ticket_machine_type_games);
                break;
        }

        return analyticsType;
    }

    /*
     * Rollovers
     */

    private void setRollovers() {
        // Covers every button but More, whose sound depends on mGroupId and is set by
        // updateMoreButton.
        setRollover(mPlayAgainButton, R.string.playAgainRollOverAudioURL);
        setRollover(mAddToFavoritesButtonClickArea, R.string.addToFavoritesRollOverAudioURL);
        setRollover(mShoppingButtonClickArea, R.string.goShoppingRollOverAudioURL);
        setRollover(mLearningPathButtonClickArea, R.string.stayOnLearningPathRollOverAudioURL);
        setRollover(mContinueButton, R.string.continueRollOverAudioURL);
    }

    private void setRollover(View view, int rolloverRes) {
        // Registers the sound under this fragment's tag as a ROLLOVER, then plays it on long
        // press. Returning true consumes the long press, so the button's click does not also fire.
        // Calling this again replaces the earlier long-press listener.
        final String rolloverUri = getString(rolloverRes);

        MediaController.getInstance().addSound(getTag(), rolloverUri, ABCSoundPlayer.SoundType.ROLLOVER, null);

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MediaController.getInstance().resume(getTag(), rolloverUri);

                return true;
            }
        });
    }

    /*
     * Opener Tab
     */

    private void setOpenerHandle() {
        // The tab lives in the activity's layout, not in this fragment's, so it is looked up
        // through the activity and scaled to 40.
        ImageView openTab = (ImageView) getActivity().findViewById(R.id.ticketMachineTab);
        DisplayHelper.getInstance().setScaledWidth(openTab, 40);
    }
}

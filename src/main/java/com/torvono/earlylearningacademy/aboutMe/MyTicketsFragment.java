/*
 * Shows the current user's total tickets and the tickets earned today, and lays today's tickets
 * out as pages of ticket grids with count-by buttons that step through them aloud. onCreateView
 * binds the views, takes cached statistics from SessionController and calls updateTicketCounts and
 * populateTicketGrid. onActivityCreated then requests fresh statistics and, on success, runs the
 * same two methods again. countBy empties every page and starts a chain of playNext calls: each
 * spoken number's completion listener triggers the next step, and the position is kept in
 * currentCountPosition. The shop buttons swap the host activity's content fragment on click and
 * play a rollover sound on long click.
 */
package com.torvono.earlylearningacademy.aboutMe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.gui.AutoResizeTextView;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.shopping.ShoppingFurnitureFragment;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyTicketsFragment extends GenericFragment implements View.OnClickListener, View.OnLongClickListener, LaunchOptions
{
    private static final String TAG = MyTicketsFragment.class.getSimpleName();
    /**
     * Capacity of one grid page. Today's count is split into full pages plus one partial page,
     * e.g. 57 tickets gives pages of 25, 25 and 7.
     */
    private final int TICKETS_PER_GRID = 25;

    private CustomNetworkImageViewWithText shopForAvatar, shopForRoom, shopForHamster, shopForAquarium;
    private AutoResizeTextView totalTicketsCount, ticketsEarnedToday;
    private ViewPager ticketViewPager;
    private PagerAdapter pa;
    private LinearLayout pageIndicatorContainer;
    private RelativeLayout totalTicketCountContainer;
    /**
     * Index of the page indicator that is currently orange. It is reset to 0 on every grid rebuild
     * so that it matches the adapter's first page.
     */
    int previousPosition = 0;
    private List<View> pageIndicators;
    private CustomNetworkImageViewWithText countBy1, countBy2, countBy5, countBy10;
    /**
     * Tickets counted so far in the running count-by sequence. countBy resets it, and every
     * playNext result is written back here so the sound-complete listener resumes from it.
     */
    int currentCountPosition = 0;
    /**
     * Replaced on each countBy call and handed to every sound array that playNext plays, so each
     * finished number triggers the next step.
     */
    ABCSoundPlayer.OnABCCompleteListener finalListener;

    private UserUsageStatisticsDTO userUsageStatisticsDTO;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its fields, when the activity is recreated.
        setRetainInstance(true);

        // Rollover sounds are registered under this fragment's tag with no listener. onLongClick
        // later plays them by the same tag and URL string.
        MediaController.getInstance().addSound(getTag(), getString(R.string.mytickets_shopForMyAvatarRolloverURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.mytickets_shopForMyRoomRolloverURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.mytickets_shopForMyHamsterRolloverURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        MediaController.getInstance().addSound(getTag(), getString(R.string.mytickets_shopForMyAquariumRolloverURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
    }

    @Override
    protected void configureAnalytics()
    {
        super.configureAnalytics("native about me");
        Event event = new Event("native member::native about me::native tickets::native ticket counter");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tickets_fragment, container, false);
        DisplayHelper dh = DisplayHelper.getInstance();

        shopForAvatar = (CustomNetworkImageViewWithText)view.findViewById(R.id.ll_scalable_avatar);
        shopForRoom = (CustomNetworkImageViewWithText)view.findViewById(R.id.ll_scalable_room);
        shopForHamster = (CustomNetworkImageViewWithText)view.findViewById(R.id.ll_scalable_hamster);
        shopForAquarium = (CustomNetworkImageViewWithText)view.findViewById(R.id.ll_scalable_aquarium);

        totalTicketsCount = (AutoResizeTextView)view.findViewById(R.id.tv_total_tickets_count);
        ticketsEarnedToday = (AutoResizeTextView)view.findViewById(R.id.mytickets_earnedToday);
        ticketsEarnedToday.setScaledHeight(60);
        ticketViewPager = (ViewPager)view.findViewById(R.id.ticketsViewPager);
        pageIndicatorContainer = (LinearLayout)view.findViewById(R.id.pageIndicatorContainer);

        totalTicketCountContainer = (RelativeLayout) view.findViewById(R.id.totalTicketCountContainer);
        // A click on the total box is handled in onClick, which speaks the total ticket count.
        totalTicketCountContainer.setOnClickListener(this);

        dh.setScaledSize(250, 80, shopForAvatar, shopForRoom, shopForHamster, shopForAquarium);
        dh.setScaledMargin(0, 0, 0, 10, shopForAvatar, shopForRoom, shopForHamster, shopForAquarium);

        CustomNetworkImageViewWithText shoppingBubble = (CustomNetworkImageViewWithText) view.findViewById(R.id.ll_shopping);
        shoppingBubble.setScaledSize(210, 130);
        shoppingBubble.setScaledMargin(0, -30, 0, 30);

        // The prefix stays empty unless the resource flag asks for wrapping. With wrapping, the
        // "shop for" text and a line separator put each label on two lines.
        String shopFor = "";
        if (getResources().getBoolean(R.bool.wrap_my_ticket_label))
        {
            shopFor = getString(R.string.mytickets_shop_for) + System.getProperty("line.separator");
        }
        shopForAvatar.setText(shopFor + getString(R.string.mytickets_my_avatar));
        shopForRoom.setText(shopFor + getString(R.string.mytickets_my_room));
        shopForHamster.setText(shopFor + getString(R.string.mytickets_my_hamster));
        shopForAquarium.setText(shopFor + getString(R.string.mytickets_my_aquarium));

        // Single-line labels get their own text sizing.
        if(!getResources().getBoolean(R.bool.wrap_my_ticket_label))
        {
            shopForAvatar.setTextHeight(32);
            shopForAvatar.setTextMarginBottom(30);
            shopForAvatar.setTextPaddingLeft(12, false);
            shopForRoom.setTextHeight(32);
            shopForRoom.setTextMarginBottom(30);
            shopForRoom.setTextPaddingLeft(12, false);
            shopForHamster.setTextHeight(32);
            shopForHamster.setTextMarginBottom(30);
            shopForHamster.setTextPaddingLeft(12, false);
            shopForAquarium.setTextHeight(32);
            shopForAquarium.setTextMarginBottom(30);
            shopForAquarium.setTextPaddingLeft(12, false);

        }

        // Click opens the shop, long click plays the rollover sound
        shopForAvatar.setOnClickListener(this);
        shopForRoom.setOnClickListener(this);
        shopForHamster.setOnClickListener(this);
        shopForAquarium.setOnClickListener(this);
        shopForAvatar.setOnLongClickListener(this);
        shopForRoom.setOnLongClickListener(this);
        shopForHamster.setOnLongClickListener(this);
        shopForAquarium.setOnLongClickListener(this);

        countBy1 = (CustomNetworkImageViewWithText) view.findViewById(R.id.countBy1);
        countBy1.setOnClickListener(this);
        countBy2 = (CustomNetworkImageViewWithText) view.findViewById(R.id.countBy2);
        countBy2.setOnClickListener(this);
        countBy5 = (CustomNetworkImageViewWithText) view.findViewById(R.id.countBy5);
        countBy5.setOnClickListener(this);
        countBy10 = (CustomNetworkImageViewWithText) view.findViewById(R.id.countBy10);
        countBy10.setOnClickListener(this);

        dh.setScaledSize(80, 45, countBy1, countBy2, countBy5, countBy10);

        AutoResizeTextView countByText = (AutoResizeTextView) view.findViewById(R.id.countByText);
        countByText.setScaledSize(100, 35);

        // Cached statistics let the counts show at once and may be null. Both helpers then show
        // zero and an empty grid until the request in onActivityCreated returns.
        userUsageStatisticsDTO = SessionController.getInstance().getCurrentUserUsageStatisticsDTO();
        updateTicketCounts();
        populateTicketGrid();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // On success the JSON is parsed with Gson. Only a non-null result is stored in the
        // session, but the field is assigned in either case, so a null parse leaves zero counts
        // and no pages. A failure is only logged, and the data already shown stays.
        APIController.Listener apiListener = new APIController.Listener(){
            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                userUsageStatisticsDTO = gson.fromJson(response, UserUsageStatisticsDTO.class);
                if(userUsageStatisticsDTO != null)
                    SessionController.getInstance().setCurrentUserUsageStatisticsDTO(userUsageStatisticsDTO);
                updateTicketCounts();
                populateTicketGrid();
            }
            @Override
            public void onFailure(GenericFailureDTO failure)
            {
                Logger.e(TAG, "An error occured fetching MyStats: "+failure);
            }
        };
        // Asks the usage-statistics endpoint about the current user, whose id is the only
        // argument.
        APIController.getInstance().makeRequest(new APIRequest(APIController.getInstance().getEndpoints().userGetUsageStatistics,
                new String[]{SessionController.getInstance().getCurrentUser().userId},
                apiListener));
    }

    private void updateTicketCounts()
    {
        // The API callback can arrive after the fragment has been detached. getString and
        // getActivity need an attached fragment, so the update is skipped.
        if(getActivity() == null)
        {
            Logger.w(TAG, "Attempted to update ticket count while not attached to activity.");
            return;
        }

        // Counts fall back to zero when no statistics are available
        int dailyTicketCount = 0;
        int totalTicketCount = 0;
        if(userUsageStatisticsDTO != null)
        {
            // daily.ticketsEarned drives the sentence and the grid, while current.tickets is the
            // large total.
            dailyTicketCount = userUsageStatisticsDTO.daily.ticketsEarned;
            totalTicketCount = userUsageStatisticsDTO.current.tickets;
        }

        String ticketEarnedSentence = getString(R.string.mytickets_tickets_earned_sentence);
        // The US locale fixes the grouping style regardless of device settings, e.g. 1234 becomes
        // "1,234".
        String formattedDailyTicketCount = NumberFormat.getNumberInstance(java.util.Locale.US).format(dailyTicketCount);
        String ticketEarned = String.format(ticketEarnedSentence, formattedDailyTicketCount);
        // The text before "%s" is unchanged by formatting, so the number starts at that same
        // index. For "You earned %s" and "1,234", index 11 gives a 1.5x span over 11 to 16. The
        // resource must contain "%s" with no other format specifier before it.
        int index = ticketEarnedSentence.indexOf("%s");
        SpannableString spannableString = new SpannableString(ticketEarned);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), index, index + formattedDailyTicketCount.length(), 0);
        ticketsEarnedToday.setText(spannableString);

        totalTicketsCount.setText(NumberFormat.getNumberInstance(java.util.Locale.US).format(totalTicketCount));
    }

    private void populateTicketGrid()
    {
        if(getActivity() == null)
        {
            Logger.w(TAG, "Attempted to populate ticket grid while not attached to activity.");
            return;
        }

        // Page count is the integer quotient and the partial page is the remainder. For 57, that
        // is 2 full pages plus one of 7. For 50 there are two pages and no partial page, and for 0
        // there are no pages and no indicators.
        List<MyTicketsGridFragment> gridFragments = new ArrayList<>();
        pageIndicators = new ArrayList<>();
        int numPages = 0;

        if(userUsageStatisticsDTO != null)
        {
            numPages = userUsageStatisticsDTO.daily.ticketsEarned / TICKETS_PER_GRID;
        }
        int finalPageNum = 0;

        if(userUsageStatisticsDTO != null)
        {
            finalPageNum = userUsageStatisticsDTO.daily.ticketsEarned % TICKETS_PER_GRID;
        }

        for(int i = 0; i < numPages; i++)
        {
            gridFragments.add(new MyTicketsGridFragment(TICKETS_PER_GRID, getActivity()));
        }
        if(finalPageNum > 0)
        {
            gridFragments.add(new MyTicketsGridFragment(finalPageNum, getActivity()));
        }

        DisplayHelper dh = DisplayHelper.getInstance();
        // reset views if we need to cutover to new fragments
        pageIndicatorContainer.removeAllViews();
        pageIndicators.clear();
        previousPosition = 0;

        View v;
        for(int i = 0; i < gridFragments.size(); i++)
        {
            v = new View(getActivity());
            v.setId(Utils.generateViewId());
            // The first page starts selected, so only its indicator is orange.
            v.setBackgroundResource(i == 0 ? R.drawable.page_indicator_orange : R.drawable.page_indicator_grey);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dh.setScaledSize(15,15,v);
            dh.setScaledMargin(3, 3, 3, 3, v);
            pageIndicatorContainer.addView(v);
            pageIndicators.add(v);
        }

        // A new adapter is built on every rebuild from the fresh fragment list, using the
        // activity's support fragment manager.
        pa = new PagerAdapter(getActivity().getSupportFragmentManager(), gridFragments);
        ticketViewPager.setAdapter(pa);
        ticketViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // Greys the old indicator and colours the new one, then records the new position
                // for the next change.
                pageIndicators.get(previousPosition).setBackgroundResource(R.drawable.page_indicator_grey);
                pageIndicators.get(position).setBackgroundResource(R.drawable.page_indicator_orange);
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    /**
     * Advances the count by num, clamped to today's total, fills the matching page and speaks the
     * new number with finalListener attached. It returns the new position, or 0 when no tickets
     * were earned, and in that case nothing plays and the chain stops. Example with 57 earned and
     * num 10: from 20 it goes to 30, which is page 1 with 5 tickets; then 40 gives 15 on page 1
     * and 50 gives a full page 1; finally 57 gives 7 on page 2.
     */
    private int playNext(int currentCountPosition, int ticketsEarnedToday, int num, List<MyTicketsGridFragment> frags)
    {
        // no tickets
        if(ticketsEarnedToday == 0)
            return 0;

        int currentFragPageIndex = ticketViewPager.getCurrentItem();

        ArrayList<String> innerSoundList = new ArrayList<>();
        // Stops any sounds still queued under this tag before the next number is queued.
        MediaController.getInstance().detachByTag(getTag());
        int numTickets;

        // never counts past the tickets earned today
        currentCountPosition += num;
        if(currentCountPosition > ticketsEarnedToday)
            currentCountPosition = ticketsEarnedToday;

        // A remainder of 0 means the page is exactly full. For example, 50 shows 25 tickets, not
        // 0.
        numTickets = currentCountPosition % TICKETS_PER_GRID;
        if(numTickets == 0)
            numTickets = TICKETS_PER_GRID;

        // Subtracting one keeps exact multiples on the page they fill, e.g. 25 maps to page 0 and
        // 26 to page 1.
        int pageIndex = currentCountPosition == 0 ? 0 : (currentCountPosition - 1) / TICKETS_PER_GRID;
        if(currentFragPageIndex != pageIndex)
        {
            // The target page is emptied before the pager moves to it and is then refilled with
            // the current amount below; the page left behind is full.
            if (pageIndex > 0)
                frags.get(pageIndex - 1).setNumTickets(TICKETS_PER_GRID);
            frags.get(pageIndex).setNumTickets(0);
            ticketViewPager.setCurrentItem(pageIndex);
        }

        Logger.d(TAG,"numTickets: " + numTickets);

        frags.get(pageIndex).setNumTickets(numTickets);

        // The number's sound clips are collected into innerSoundList and played as one effect
        // array. When the array finishes, finalListener runs.
        MediaController.generateNumberSoundArray(getActivity(), currentCountPosition, innerSoundList);
        MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, innerSoundList.toArray(new String[innerSoundList.size()]));


        return currentCountPosition;
    }

    /**
     * Does nothing without statistics. Otherwise it stops any count in progress, empties every
     * page, resets the position and installs a new listener that captures num, the total and the
     * page list. The first step is then played directly.
     */
    private void countBy(final int num)
    {
        if(userUsageStatisticsDTO == null)
            return;

        // reset the count
        MediaController.getInstance().detachByTag(getTag());
        // The live list held by the adapter, so setNumTickets here changes the pages the pager
        // shows.
        final List<MyTicketsGridFragment> frags = pa.getAllFragments();
        for (MyTicketsGridFragment frag : frags)
        {
            frag.setNumTickets(0);
        }
        final int ticketsEarnedToday = userUsageStatisticsDTO.daily.ticketsEarned;

        if(frags.size() > 0)
        {
        }

        currentCountPosition = 0;
        finalListener = new ABCSoundPlayer.OnABCCompleteListener()
        {
            @Override
            public void onComplete(ABCSoundPlayer mp)
            {
                // Reads the field rather than a captured copy, so each completion continues from
                // the last returned position. The chain ends once the total is reached.
                if (currentCountPosition < ticketsEarnedToday)
                    currentCountPosition = playNext(currentCountPosition, ticketsEarnedToday, num, frags);
            }
        };
        currentCountPosition = playNext(currentCountPosition, ticketsEarnedToday, num, frags);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == countBy1.getId())
        {
            countBy(1);
        }
        else if (v.getId() == countBy2.getId())
        {
            countBy(2);
        }
        else if (v.getId() == countBy5.getId())
        {
            countBy(5);
        }
        else if (v.getId() == countBy10.getId())
        {
            countBy(10);
        }
        else if (v.getId() == totalTicketCountContainer.getId())
        {
            // The total is spoken between the "you have" and "tickets" clips. A null listener
            // means nothing chains after it.
            int totalTickets = userUsageStatisticsDTO != null ? userUsageStatisticsDTO.current.tickets : 0;
            ArrayList<String> soundList = new ArrayList<>();
            soundList.add(getString(R.string.mytickets_counting_you_have));
            MediaController.generateNumberSoundArray(getActivity(), totalTickets, soundList);
            soundList.add(getString(R.string.mytickets_counting_tickets));
            MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, null, soundList.toArray(new String[soundList.size()]));
        }
        else if(v.getId() == shopForAvatar.getId())
        {
            // handle avatar
            String gender = SessionController.getInstance().getCurrentUser().gender;
            if("M".equals(gender))
                ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.clothingBoy)).build()); // boy
            else
                ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.clothingGirl)).build()); // girl
        }
        else if(v.getId() == shopForRoom.getId())
        {
            // handle room
            ((GenericShellActivity) getActivity()).replaceContentFragment(new ShoppingFurnitureFragment());
        }
        else if(v.getId() == shopForHamster.getId())
        {
            // handle hamster
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.shoppingHamster)).build());
        }
        else if(v.getId() == shopForAquarium.getId())
        {
            // handle fish
            ((GenericShellActivity)getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.shoppingAquarium)).build());
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returns true for the four shop buttons, which consumes the long press, and plays the
        // rollover sound registered in onCreate. Any other view returns false.
        if(v.getId() == shopForAvatar.getId())
        {
            MediaController.getInstance().resume(getTag(), getString(R.string.mytickets_shopForMyAvatarRolloverURL));
            return true;
        }
        else if(v.getId() == shopForRoom.getId())
        {
            MediaController.getInstance().resume(getTag(), getString(R.string.mytickets_shopForMyRoomRolloverURL));
            return true;
        }
        else if(v.getId() == shopForHamster.getId())
        {
            MediaController.getInstance().resume(getTag(), getString(R.string.mytickets_shopForMyHamsterRolloverURL));
            return true;
        }
        else if(v.getId() == shopForAquarium.getId())
        {
            MediaController.getInstance().resume(getTag(), getString(R.string.mytickets_shopForMyAquariumRolloverURL));
            return true;
        }

        return false;
    }


    @Override
    public int getOptions()
    {
        // Reports OPTION_ADD_TO_HISTORY as the launch option.
        return OPTION_ADD_TO_HISTORY;
    }

    /**
     * Serves a fixed, prebuilt list of grid fragments instead of creating pages on demand.
     * getAllFragments exposes that same list so the count-by code can change ticket counts on the
     * shown pages.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter
    {
        private List<MyTicketsGridFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<MyTicketsGridFragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position)
        {
            return this.fragments.get(position);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            super.finishUpdate(container);
        }
        @Override
        public int getCount()
        {
            return this.fragments.size();
        }

        public List<MyTicketsGridFragment> getAllFragments()
        {
            return this.fragments;
        }
    }
}

package com.torvono.earlylearningacademy.aboutMe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * One page of the My Tickets pager: a grid of up to 25 tickets, five to a row.
 */
public class MyTicketsGridFragment extends Fragment
{
    /**
     * numTickets is kept here as well as in the adapter, because the adapter only exists once
     * onCreateView has run.
     */
    private int numTickets;
    private Context mContext;
    private MyTicketsGridAdapter adapter;

    public MyTicketsGridFragment()
    {
    }

    public MyTicketsGridFragment(int numTickets, Context context)
    {
        this.numTickets = numTickets;
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Falls back to the activity when no context was passed in, as happens with the
        // no-argument constructor.
        GridView grid = new GridView(mContext != null ? mContext : getActivity());
        grid.setNumColumns(5);
        adapter = new MyTicketsGridAdapter(grid.getContext(), numTickets);
        grid.setAdapter(adapter);
        return grid;
    }

    /**
     * Shows num tickets; a page whose view is not built yet shows them when it is.
     */
    public void setNumTickets(int num)
    {
        numTickets = num;
        // The adapter is null until onCreateView runs; that method reads the count stored above.
        if (adapter != null)
        {
            adapter.setNumTickets(num);
            adapter.notifyDataSetChanged();
        }
    }
}

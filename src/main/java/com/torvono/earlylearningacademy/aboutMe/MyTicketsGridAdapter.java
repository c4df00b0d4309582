/*
 * Backs one ticket grid page by showing the same ticket image once per ticket. The item count is
 * just numTickets and every position renders the same drawable, so the count alone decides how
 * many tickets appear. setNumTickets does not itself notify the grid, so a new count shows only
 * after the grid refreshes.
 */
package com.torvono.earlylearningacademy.aboutMe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Utils;

public class MyTicketsGridAdapter extends BaseAdapter
{
    private int numTickets;
    private Context mContext;

    public MyTicketsGridAdapter(Context context, int num)
    {
        this.numTickets = num;
        this.mContext = context;
    }

    public void setNumTickets(int num)
    {
        this.numTickets = num;
    }

    @Override
    public int getCount()
    {
        // Zero gives an empty grid, and 25 is the most a page receives from the fragment code.
        return numTickets;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;

        // A row is inflated only when there is no view to recycle. Its holder is stored in the
        // view's tag, and its height is fixed at a scaled 40.
        if (Utils.checkIfNull(view))
        {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mytickets_grid_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.mytickets_gridItemImage);
            view.setTag(holder);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayHelper.getInstance().getScaledSize(40)));
        }
        else
        {
            holder = (MyTicketsGridAdapter.ViewHolder)view.getTag();
        }

        // Every cell gets the same image, so position does not affect the result.
        holder.imageView.setImageResource(R.drawable.ticket);
        return view;
    }

    private static class ViewHolder
    {
        private ImageView imageView;
    }
}

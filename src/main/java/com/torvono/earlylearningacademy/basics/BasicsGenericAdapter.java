package com.torvono.earlylearningacademy.basics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.gui.ABCImageView;
import com.torvono.earlylearningacademy.utils.Utils;

/**
 * Generic class that populates data in a grid.
 */
public class BasicsGenericAdapter extends BaseAdapter {

    //Context of the container
    private Context mContext;

    //Array of the view that has to be populated
    private int[] mImageIds;

    //Resize value
    private int mResizeValue = 0;

    //Check if padding need to be set.
    private boolean isPadding;

    /**
     * Constructor
     *
     * @param context context of this page.
     * @param imageIds the array of items to be shown
     * @param resizeValue resize value for the items
     * @param isPadding whether padding to be applied
     */
    public BasicsGenericAdapter(Context context,
                                int[] imageIds, int resizeValue, boolean isPadding ) {
        // The array is kept by reference, so later changes to it show in the grid on the next
        // getView.
        super();
        this.mContext = context;
        this.mImageIds = imageIds;
        this.mResizeValue = resizeValue;
        this.isPadding = isPadding;
    }

    /**
     * Get the size of the list items
     *
     * @return the size of the item list.
     */
    @Override
    public int getCount() {
        // A null array throws here, since no check is made.
        return mImageIds.length;
    }

    /**
     * return item from the list based on its position
     *
     * @param position position of the item for which item needs to be returned
     * @return item from the list
     */
    @Override
    public Object getItem(int position) {
        return mImageIds[position];
    }

    /**
     * Return the item Id of the itemn in the list
     * @param position position of the item for which Id needs to be returned
     * @return id of the list element
     */
    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they are not stable if the array order changes.
        return position;
    }

    /**
     * Creates, populates and returns the views
     *
     * @param position position of the item for which view needs to be returned
     * @param convertView result of a view that can be used for caching
     * @param parent the container that this view will be located
     * @return the populated view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and
        // given a holder.
        if (Utils.checkIfNull(retView) ) {
            LayoutInflater vi = ( LayoutInflater ) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated with a null parent, so layout params from the item layout root are not
            // applied; they are set below when a resize value exists.
            retView = vi.inflate(R.layout.basic_item, null);

            holder = new ViewHolder();
            holder.iv = ( ABCImageView ) retView.findViewById( R.id.iv );
            retView.setTag(holder);
        } else {
            // Recycled rows always carry the holder set when they were first inflated.
            holder = ( ViewHolder ) retView.getTag();
        }

        holder.iv.setImageResource( mImageIds[position] );
        holder.iv.setAdjustViewBounds( true );

        // Zero or a negative value leaves the row at its natural height.
        if ( mResizeValue > 0 ) {
            retView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, mResizeValue ) );
        }

        if ( isPadding ) {
            // Staggers the grid with 64px top padding: odd positions up to 6, even positions 8 to
            // 12, and odd positions above 14. For example 1, 3, 5, 8, 10, 12, 15 get padding; 14
            // gets none, also on a recycled row that had it.
            if ( position <= 6 && position % 2 == 1 ) {
                retView.setPadding( 0, 64, 0, 0 );
            } else if ( position > 6 && position < 14 && position % 2 == 0 ) {
                retView.setPadding( 0, 64, 0, 0 );
            } else if ( position > 14 && position % 2 == 1 ) {
                retView.setPadding( 0, 64, 0, 0 );
            } else {
                retView.setPadding( 0, 0, 0, 0 );
            }
        }

        return retView;
    }

    /**
     * View containing the data.
     */
    private static class ViewHolder {

        //Image of the element
        private ABCImageView iv;
    }
}

/*
 * Feeds a ViewPager with one full-size Volley NetworkImageView per entry of a string array. An
 * entry written as a decimal number is used as a drawable resource id for the default image. Any
 * other entry is turned into a URL by APIController.getRealCDN and loaded through the app-wide
 * ImageLoader. Each page view is also the key object returned to the pager, so isViewFromObject
 * compares identity and destroyItem removes that same view. Optional click and long-click
 * listeners report the page position.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class NetworkImageViewViewPagerAdapter extends PagerAdapter
{

    //LogHelper
    private final static String TAG = NetworkImageViewViewPagerAdapter.class.getSimpleName();

    //data
    private final Context context;
    /**
     * Must be non-null; its length is the page count and its order is the page order.
     */
    private final String[] imageArray;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    // we use the app's already-created ImageLoader.
    private final ImageLoader imageLoader;


    public interface ItemClickListener
    {
        void onItemClickListener(View view, int position);
    }

    public interface ItemLongClickListener
    {
        void onItemLongClickListener(View view, int position);
    }

    public NetworkImageViewViewPagerAdapter(Context context, String[] imageArray)
    {
        this.imageArray = imageArray;
        this.context = context;
        // Taken from the shared singleton, so every page uses the same loader and its cache.
        imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public int getCount()
    {
        return imageArray.length;
    }

    @Override
    public Object instantiateItem(View collection, final int position)
    {
        final NetworkImageView view = new NetworkImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        try
        {
            // parseInt throws for any non-numeric entry, which sends that entry to the URL branch.
            // For example "42" is used as a resource id, while "img/a.png" is resolved to a URL.
            int imageId = Integer.parseInt(imageArray[position]);
            view.setDefaultImageResId(imageId);
        }
        catch (Exception e)
        {
            String imageUrl = APIController.getInstance().getRealCDN(imageArray[position]);
            view.setImageUrl(imageUrl, imageLoader);
            Logger.d(TAG, "instantiateItem() imageUrl: " + imageUrl);
        }

        ((ViewPager) collection).addView(view, 0);

        // The listener fields are read at click time, so listeners set after pages exist still
        // receive events.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (itemClickListener != null)
                {
                    itemClickListener.onItemClickListener(view, position);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (itemLongClickListener != null)
                {
                    itemLongClickListener.onItemLongClickListener(view, position);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // normal click follows it.
                return true;
            }
        });

        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view)
    {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((View) object);
    }

    /**
     * Returning null means the pager keeps no adapter state across restores.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener)
    {
        this.itemLongClickListener = itemLongClickListener;
    }
}

/*
 * Turns a list of NewsFeedData into list rows, each an AENNewsFeedDisplayView filled from the item
 * at its position; after allowBanner is called, position 4 gets an AENAdView instead. Call
 * setDimensions before rows are built, because new rows are sized from width and height.
 */
package aen.whitebeard.me.aen.Fragments.Adapters;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENAdView;
import aen.whitebeard.me.aen.Views.AENNewsFeedDisplayView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class FeedsAdapter extends ArrayAdapter{

    ArrayList<NewsFeedData> mFeeds;
    int height;
    int width;
    boolean allowBanner=false;
    public FeedsAdapter(Context context, int resource, ArrayList<NewsFeedData> feeds)
    {
        super(context,resource,feeds);
        mFeeds=feeds;
    }
    public void setDimensions(int width,int height)
    {
        this.width=width;
        this.height=height;
    }
    public void allowBanner()
    {
        allowBanner=true;
    }
    @Override
    public int getCount() {
        return super.getCount();
    }
    @Override
    public View getView(int index, View convertView, ViewGroup parent)
    {
        if(allowBanner)
        {
            // The ad takes the slot of index 4, so that item's feed is not shown in it; a recycled
            // feed row at this position is swapped for a new ad view.
            if(index==4 )
            {
                if(convertView==null || convertView instanceof AENNewsFeedDisplayView)
                    convertView=new AENAdView(getContext());
                return convertView;
            }
        }
        // A recycled ad view cannot take setData, so it is replaced by a new feed row. Row height
        // is 13% of height: for example, 1000 gives 130.
        if(convertView==null || convertView instanceof AENAdView)
        {
            AENNewsFeedDisplayView itemView=new AENNewsFeedDisplayView(getContext());
            itemView.loadView(2,20,width,height*13/100);
            convertView=itemView;
        }
        ((AENNewsFeedDisplayView)convertView).setData(mFeeds.get(index));
        ((AENNewsFeedDisplayView)convertView).loadData();
        return convertView;
    }

}

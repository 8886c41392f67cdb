/*
 * Turns notification feeds into list rows, each an AENNewsFeedDisplayView filled from mFeeds at
 * its position. Rows are sized to 90% of the width and 13% of the height given to setDimensions. A
 * null feeds list is treated as empty.
 */
package aen.whitebeard.me.aen.Fragments.Adapters;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENNewsFeedDisplayView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class NotificationFeedsAdapter extends ArrayAdapter {

    ArrayList<NewsFeedData> mFeeds;
    int height;
    int width;
    public NotificationFeedsAdapter(Context context, int resource, ArrayList<NewsFeedData> feeds)
    {
        super(context,resource,feeds==null?new ArrayList<NewsFeedData>():feeds);
        mFeeds=feeds==null?new ArrayList<NewsFeedData>():feeds;
    }
    public void setDimensions(int width,int height)
    {
        this.width=width;
        this.height=height;
    }

    @Override
    public int getCount() {
        // The count comes from mFeeds, so a null constructor argument gives 0 even though the
        // superclass holds its own separate empty list.
        return mFeeds.size();
    }

     @Override
     public long getItemId(int index)
     {
         return 0;
     }
    @Override
    public View getView(int index, View convertView, ViewGroup parent)
    {
        // Any recycled view is reused as it is, because this adapter creates only feed rows. For
        // example, width 400 gives rows 360 wide.
        if(convertView==null)
        {
            AENNewsFeedDisplayView itemView=new AENNewsFeedDisplayView(getContext());
            itemView.loadView(2,20,width*90/100,height*13/100);
            convertView=itemView;
        }
        ((AENNewsFeedDisplayView)convertView).setData(mFeeds.get(index));
        ((AENNewsFeedDisplayView)convertView).loadData();
        return convertView;
    }

}

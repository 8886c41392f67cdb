/*
 * Fetches article lists from the feeds service through the Manager base class and turns each JSON
 * response into NewsFeedData objects. It caches the result in feedsCollection, keyed by category
 * id as a string, and reports to the UI through three optional Handlers. GetArticles builds the
 * request, and the listener set in the constructor routes each reply into parse and each failure
 * into a message for UIHandler. Favourites live in a local file under the same URL prefix. The
 * add, check and remove methods load that file into feedsCollection on first use, and add and
 * remove write the whole list back as JSON from createFeedsJson.
 */
package aen.whitebeard.me.aen.Managers;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.whitebeard.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.whitebeard.datamanager.DataObjects.ResponseDictionary;
import me.whitebeard.datamanager.Manager;
import me.whitebeard.datamanager.Parser.JsonConverter;
import me.whitebeard.datamanager.StorageController;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsManager extends Manager{

    Context mContext;
    public Handler UIHandler;
    public Handler UINotificationHandler;
    public Handler UIPagingHandler;
    public HashMap<String,ArrayList<NewsFeedData>> feedsCollection;
    String _URL=Configuration.Feeds_URI;
    public FeedsManager(Context context)
    {
        super(context);
        mContext=context;
        feedsCollection=new HashMap<String, ArrayList<NewsFeedData>>();
        // Every network reply is handed to parse, which caches it and dispatches a message.
        setManagerListener(new ManagerListener() {
            @Override
            public void DidReceiveData(String Identifier, Object Data,ResponseDictionary Response) {
                parse(Identifier,Data,Response,true);
            }

            @Override
            public void DidFail(String Identifier, String Error) {

                // Every failure, paging requests included, goes only to UIHandler, with obj null
                // and arg1 set to the category id parsed back from Identifier.
                if(UIHandler!=null) {
                    Message msg=new Message();
                    msg.obj=null;
                    msg.arg1=Integer.valueOf(Identifier);
                    UIHandler.sendMessage(msg);
                }
            }
        });
        config();
    }

    void config()
    {
        setRequestRemoteOption(RemoteRequestOption.UrlRequest);
        setAllowCache(true);
        setRequestMethod(RequestMethod.Get);
    }

    void parse(String Identifier,Object Data,ResponseDictionary Response,boolean addNews)
    {
        // Flattens every entry of the response: each entry's articles list becomes NewsFeedData
        // objects in order. For example, two entries of 3 and 2 articles give one list of 5.
        ArrayList<NewsFeedData> feeds=new ArrayList<NewsFeedData>();
        Iterator itr=Response.iterator();
        while(itr.hasNext())
        {
            HashMap<Object,Object> m=(HashMap<Object,Object>)itr.next();
            List<Map<String,String>> articles=(List<Map<String, String>>) m.get("articles");
            for(Map<String,String> article:articles) {
                NewsFeedData data=new NewsFeedData();
                // ArticleId and CategoryId must be numeric strings; a missing or non-numeric value
                // makes Integer.valueOf throw and aborts the whole parse. ArticleDate feeds both
                // the raw and the formatted date.
                data.setId(Integer.valueOf(article.get("ArticleId")));
                data.setTitle(article.get("Title"));
                data.setAuthor(article.get("Author"));
                data.setContent(article.get("Content"));
                data.setDate(article.get("ArticleDate"));
                data.setDateFormatted(article.get("ArticleDate"));
                data.setImageUrl(article.get("Photo"));
                data.setCategory(Globals.GetSection(Integer.valueOf(article.get("CategoryId"))));
                data.setDisplayedCategory(article.get("Category"));
                data.setNewsFeedUrl(article.get("Url"));
                data.setSummary(article.get("Summary"));
                data.setSource(article.get("Agency"));
                data.setMotCles(article.get("Tags"));
                feeds.add(data);
            }
        }

        //The identifier is the ID of the requested category; -1 means a search request
        int category=Integer.valueOf(Identifier);
        Message msg=new Message();
        msg.obj=Data;
        msg.arg1=category;

        // An empty result never replaces the cache, so a page with no articles leaves the last
        // non-empty list for this category in feedsCollection. A non-empty result overwrites that
        // list.
        if(feedsCollection.get(Identifier)!=null)
            if(feeds.size()>0)
                feedsCollection.remove(Identifier);
        if(feeds.size()>0)
            feedsCollection.put(Identifier,feeds);
        // Data must be null or a Boolean, or the cast throws. Boolean false takes the paging route
        // and sends the new list itself as obj. True or null keeps Data as obj, so the list is
        // then reachable only through feedsCollection. On the paging route the cache entry already
        // holds this page alone.
        if(Data!=null && !(Boolean)Data) {

            msg.obj=feeds;
            if(UIPagingHandler!=null)
                UIPagingHandler.sendMessage(msg);
        }
        else
        {
            // Notification replies go to UINotificationHandler and all others go to UIHandler. If
            // the chosen handler is null, the message is dropped.
            if(Identifier.equals(String.valueOf(Globals.GetSectionNumber(Globals.Section.Notifications)))) {
                if (UINotificationHandler != null)//then the request is for notifications news category
                    UINotificationHandler.sendMessage(msg);
            }
            else {
                if (UIHandler != null)//Then the request is either for search or grabbing news regularly
                    UIHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Builds one GET request for category: featured, search (-1), video, notifications, latest
     * news, or a plain category id. featured ignores page and uses a fixed page size of 7, and
     * latest news pages by 40.
     */
    public void GetArticles(int category,String keywords,int page)
    {
        Uri uri;
        if(category==Globals.GetSectionNumber(Globals.Section.Featured)) {
            uri = Uri.parse(_URL+"?action=GetArticles&featured=1&pageSize=7");
        }
        else
        if(category==-1) {
            // Keywords are URL-encoded, so "a b" is sent as a%20b; the other branches ignore
            // keywords.
            uri = Uri.parse(_URL + "?action=GetArticles&keywords="+Uri.encode(keywords)+"&page=" + page);
        }
        else
        if(category==Globals.GetSectionNumber(Globals.Section.Video)) {
            uri = Uri.parse(_URL + "?action=GetArticles&video=1&page=" + page);
        }
        else
        if(category==Globals.GetSectionNumber(Globals.Section.Notifications)) {
            uri = Uri.parse(_URL + "?action=GetArticles&pushed=1&page=" + page);
        }
        else
        if(category==Globals.GetSectionNumber(Globals.Section.LatestNews)) {
            uri = Uri.parse(_URL + "?action=GetArticles&pageSize=40&page=" + page);
        }
        else
        {
            // Any category not matched above is passed through as catId. For example, category 3
            // and page 2 give ?action=GetArticles&catId=3&page=2.
            uri = Uri.parse(_URL + "?action=GetArticles&catId="+category+"&page=" + page);
        }
        RequestDescriptor request=new RequestDescriptor();
        request.setUri(uri);
        request.setDataType(DataType.JSON);
        request.setAllowCache(true);
        // Only the first page (0) carries extras true; later pages carry false.
        if(page==0)
            request.setExtras(true);
        else
            request.setExtras(false);
        request.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
        request.setRequestMethod(RequestMethod.Get);
        // The identifier is category as a string. parse and DidFail convert it back to an int,
        // and parse also uses it as the feedsCollection key.
        request.setIdentifier(String.valueOf(category));
        // The request is sent as a one-element batch, and the reply arrives later on the listener
        // rather than as a return value.
        requestData(10,new RequestDescriptor[]{request});
    }
    /**
     * Loads favourites from local storage and pushes them through parse, so they land in
     * feedsCollection and reach a handler just as a network reply would. The file path is _URL
     * followed by n/n.rss, where n is the favourites id. A JSON error returns silently. A missing
     * file sends an empty message (what 0) to UIHandler, but only when addNews is true.
     */
    public void GetFavorites(boolean addNews)
    {

        int category=Globals.GetSectionNumber(Globals.Section.Favorites);
        byte[] data=StorageController.ReadFileFromStorage(mContext, Uri.parse(_URL+category+"/"+category+".rss"));
        if(data!=null) {
            ResponseDictionary response=null;
            try
            {
                response=JsonConverter.Parse(new String(data));
            }
            catch(JSONException err)
            {return;}
            if(response!=null)
            {
                // Data is null here, so parse takes the non-paging route; an empty favourites file
                // leaves feedsCollection unchanged.
                parse(String.valueOf(category),null,response,addNews);
            }
        }
        else
        if(addNews)
        {
            if(UIHandler!=null) {
                UIHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Reads the same favourites file but returns a new list, without touching feedsCollection or
     * any handler. A missing file, bad JSON or a null response each give an empty list.
     */
    public ArrayList<NewsFeedData> GetFavorites()
    {

        int category=Globals.GetSectionNumber(Globals.Section.Favorites);
        byte[] data=StorageController.ReadFileFromStorage(mContext, Uri.parse(_URL+category+"/"+category+".rss"));
        if(data!=null) {
            ResponseDictionary response=null;
            try
            {
                response=JsonConverter.Parse(new String(data));
            }
            catch(JSONException err)
            {return new ArrayList<NewsFeedData>();}
            if(response!=null)
            {
                ArrayList<NewsFeedData> favorites=new ArrayList<NewsFeedData>();
                Iterator itr=response.iterator();
                while(itr.hasNext())
                {
                    HashMap<Object,Object> m=(HashMap<Object,Object>)itr.next();
                    List<Map<String,String>> articles=(List<Map<String, String>>) m.get("articles");
                    // This mirrors the field mapping in parse, so a change to one needs the same
                    // change in the other.
                    for(Map<String,String> article:articles) {
                        NewsFeedData feed=new NewsFeedData();
                        feed.setId(Integer.valueOf(article.get("ArticleId")));
                        feed.setTitle(article.get("Title"));
                        feed.setAuthor(article.get("Author"));
                        feed.setContent(article.get("Content"));
                        feed.setDate(article.get("ArticleDate"));
                        feed.setDateFormatted(article.get("ArticleDate"));
                        feed.setImageUrl(article.get("Photo"));
                        feed.setSource(article.get("Agency"));
                        feed.setCategory(Globals.GetSection(Integer.valueOf(article.get("CategoryId"))));
                        feed.setDisplayedCategory(article.get("Category"));
                        feed.setNewsFeedUrl(article.get("Url"));
                        feed.setSummary(article.get("Summary"));
                        feed.setMotCles(article.get("Tags"));
                        favorites.add(feed);
                    }
                }
                return favorites;
            }
        }
        else
        {
            return new ArrayList<NewsFeedData>();
        }
        return new ArrayList<NewsFeedData>();
    }
    public void AddToFavorites(NewsFeedData data)
    {
        int category= Globals.GetSectionNumber(Globals.Section.Favorites);
        ArrayList<NewsFeedData> favorites=feedsCollection.get(String.valueOf(category));
        // An empty cached list is treated like a missing one and reloaded. Reloading also makes
        // parse send a message to a handler when the file holds articles.
        if(favorites==null || favorites.size()==0)
        {
            GetFavorites(false);
            favorites=feedsCollection.get(String.valueOf(category));
        }
        if(favorites==null)
            favorites=new ArrayList<NewsFeedData>();
       // contains relies on NewsFeedData equality. A new item goes to index 0, so the newest
       // favourite comes first, and the whole list is then rewritten to the file.
       if(!favorites.contains(data))
       {
           favorites.add(0,data);
           feedsCollection.remove(String.valueOf(category));
           feedsCollection.put(String.valueOf(category),favorites);
           // createFeedsJson returns a non-empty string for any non-null list, so the file is
           // written on every real addition.
           String jsonFavorites= createFeedsJson(favorites);
           if(jsonFavorites!=null && !jsonFavorites.equals("")) {
               byte[] dataArray = jsonFavorites.getBytes();
               StorageController.SaveFileToStorage(mContext, dataArray, Uri.parse(_URL+category+"/"+category+".rss"));
           }
       }
    }
    /**
     * Uses the same lazy load as AddToFavorites, then runs a read-only contains check; nothing is
     * written.
     */
    public boolean CheckIfFavorites(NewsFeedData data)
    {
        int category=Globals.GetSectionNumber(Globals.Section.Favorites);
        ArrayList<NewsFeedData> favorites=feedsCollection.get(String.valueOf(category));
        if(favorites==null || favorites.size()==0)
        {
            GetFavorites(false);
            favorites=feedsCollection.get(String.valueOf(category));
        }
        if(favorites==null)
            favorites=new ArrayList<NewsFeedData>();
        if(favorites.contains(data))
            return true;
       return false;
    }
    public void RemoveFromFavorites(NewsFeedData data)
    {
        int category= Globals.GetSectionNumber(Globals.Section.Favorites);
        ArrayList<NewsFeedData> favorites=feedsCollection.get(String.valueOf(category));
        if(favorites==null || favorites.size()==0)
        {
            GetFavorites(false);
            favorites=feedsCollection.get(String.valueOf(category));
        }
        if(favorites==null)
            favorites=new ArrayList<NewsFeedData>();
        // Only a favourite already present is removed and saved. Removing the last one stores a
        // file with an empty articles array, and the resulting empty cached list makes the next
        // call reload from that file.
        if(favorites.contains(data))
        {
            favorites.remove(data);
            feedsCollection.remove(String.valueOf(category));
            feedsCollection.put(String.valueOf(category),favorites);
            String jsonFavorites= createFeedsJson(favorites);
            if(jsonFavorites!=null && !jsonFavorites.equals("")) {
                byte[] dataArray = jsonFavorites.getBytes();
                StorageController.SaveFileToStorage(mContext, dataArray, Uri.parse(_URL+category+"/"+category+".rss"));
            }
        }
    }
    /**
     * Hand-built JSON using the field names parse reads back. Every text value is quoted as a JSON
     * string, so it reads back as it came.
     */
    String createFeedsJson(ArrayList<NewsFeedData> feeds)
    {
        // A null list gives an empty string, which the add and remove methods treat as nothing to
        // save.
        if(feeds==null)
            return "";
        String json="{\"articles\":[";
        for(int i=0;i<feeds.size();i++)
        {
            NewsFeedData data=feeds.get(i);
            if(data==null)
                continue;
            // ArticleId and CategoryId are written as quoted strings because parse reads them back
            // through Integer.valueOf on strings. CategoryId comes from getCategoryIdentifier,
            // while parse sets the category through Globals.GetSection.
            json=json+"{\"ArticleId\": \"" + data.getId() + "\",\"Url\":" + JSONObject.quote(data.getNewsFeedUrl()) + ",\"Title\": " + JSONObject.quote(data.getTitle()) + ",\"Summary\": " + JSONObject.quote(data.getSummary()) + ",\"Content\": " +
                    JSONObject.quote(data.getContent()) + ",\"CategoryId\": \"" + data.getCategoryIdentifier() + "\",\"Category\": " + JSONObject.quote(data.getDisplayedCategory()) + ",\"Author\": " + JSONObject.quote(data.getAuthor()) + ",\"Agency\": " + JSONObject.quote(data.getSource()) +
                    ",\n\"ArticleDate\": " + JSONObject.quote(data.getDateFormatted()) + ",\"Photo\": " + JSONObject.quote(data.getImageUrl()) + ",\"Highlighted\": \"1\",\"Featured\": \"0\",\"Comments\": \"0\",\"Views\": null,\"Tags\": " + JSONObject.quote(data.getMotCles()) + "},";
            // Each object ends with a comma, and the comma after the last index is cut off, so two
            // items give {...},{...}.
            if(i==feeds.size()-1)
                json=json.substring(0,json.length()-1);
        }
        // Closes the array and adds fixed top-level fields; parse reads only articles.
        json=json+"],\n\"totalRows\": \"14757\",\"msg\": \"\"}";
        return json;
    }
}

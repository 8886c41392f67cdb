/*
 * Both methods take no input and return new empty results: ParseDetail a default-constructed
 * NewsFeedData, ParseArticles an empty list.
 */
package aen.whitebeard.me.aen.Config;

import aen.whitebeard.me.aen.Data.NewsFeedData;

import java.util.ArrayList;

public class JsonParser
{
    public static NewsFeedData ParseDetail()
    {
        NewsFeedData data = new NewsFeedData();
        return data;
    }

    public static ArrayList<NewsFeedData> ParseArticles()
    {
        ArrayList<NewsFeedData> toReturn = new ArrayList<>();

        return toReturn;
    }
}

/*
 * Stand-in for the maker's data manager library, which is not served: a small working
 * replacement written from the app's calls. One parsed reply: one map per JSON object.
 */
package me.whitebeard.datamanager.DataObjects;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseDictionary extends ArrayList<HashMap<Object, Object>> {
}

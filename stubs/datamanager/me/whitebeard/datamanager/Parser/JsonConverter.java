/*
 * Stand-in for the maker's data manager library, which is not served: a small working
 * replacement written from the app's calls. A top-level object, or each object of a top-level
 * array, becomes one map; nested arrays become lists, nested objects maps, other values Strings
 * (JSON null stays null).
 */
package me.whitebeard.datamanager.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.whitebeard.datamanager.DataObjects.ResponseDictionary;

public class JsonConverter {

    public static ResponseDictionary Parse(String json) throws JSONException {
        ResponseDictionary response = new ResponseDictionary();
        Object root = new JSONTokener(json).nextValue();
        if (root instanceof JSONArray) {
            JSONArray array = (JSONArray) root;
            for (int i = 0; i < array.length(); i++) {
                response.add(toMap(array.getJSONObject(i)));
            }
        } else if (root instanceof JSONObject) {
            response.add(toMap((JSONObject) root));
        } else {
            throw new JSONException("Not a JSON object or array: " + json);
        }
        return response;
    }

    static HashMap<Object, Object> toMap(JSONObject object) throws JSONException {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(object.get(key)));
        }
        return map;
    }

    static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : String.valueOf(value);
    }
}

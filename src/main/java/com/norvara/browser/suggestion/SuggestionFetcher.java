package com.norvara.browser.suggestion;

import android.database.Cursor;

import com.norvara.browser.history.HistoryDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history matches for the text typed on the search page: visited pages whose url or title holds
 * the text (any case), most visited first, as a JSON array of {title,url}.
 */
public class SuggestionFetcher {

    public static String fetch(String query) {
        JSONArray matches = new JSONArray();
        Cursor c = HistoryDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT COALESCE(title, ''), url FROM history WHERE instr(lower(url), lower(?)) > 0"
                        + " OR instr(lower(title), lower(?)) > 0 ORDER BY visits DESC, time DESC",
                new String[]{query, query});
        try {
            while (c.moveToNext()) {
                matches.put(new JSONObject().put("title", c.getString(0)).put("url", c.getString(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return matches.toString();
    }
}

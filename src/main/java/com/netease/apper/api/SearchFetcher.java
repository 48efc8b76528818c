/*
 * Runs one keyword search against the store's search endpoint and turns the JSON reply into a
 * HashMap: paging fields as strings plus, under "list", an ArrayList with one HashMap row per
 * result entry. search fixes the page size at 20 and passes the rest to searchSoftware.
 * searchSoftware makes the HTTP get through HttpClient with the stored Context, parses the reply,
 * and copies each entry's fields under the AppKeys constants held in the static fields. Absent or
 * JSON-null fields are stored as empty strings.
 */
package com.netease.apper.api;

import android.content.Context;

import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFetcher {
    
    public SearchFetcher (Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Each constant is used both as the JSON field read from a result entry and as the key its
     * value is stored under in the row map. The key actually used is therefore the AppKeys value
     * on the right, whatever the field's own name says.
     */
    public static final String keywordId = AppKeys.TITLE;
    public static final String keywordTitle = AppKeys.VERSION;
    public static final String keywordSubtitle = AppKeys.SUBTITLE;
    public static final String rating = AppKeys.SCORE;
    public static final String keywordPlatform = AppKeys.PLATFORM_TYPE;
    public static final String keywordPlatformName = AppKeys.PLATFORM_NAME;
    public static final String keywordVersion = AppKeys.AUTHOR;
    public static final String keywordAuthor = AppKeys.PACKAGE_NAME;
    public static final String keywordPackage = AppKeys.LAST_UPDATE;
    public static final String keywordSize = AppKeys.FILE_SIZE;
    public static final String keywordTag = AppKeys.PLATFORM;
    public static final String keywordFileType = AppKeys.TAG;
    public static final String keywordIconUrl = AppKeys.APP_ID;
    public static final String keywordName = AppKeys.DOWNLOAD_COUNT;
    public static final String keywordSummary = AppKeys.ICON_URL;

    /**
     * One page of results. The callers pass the sort order ("score") where searchSoftware takes
     * the page size; the result list counts a full page as 20 entries, so 20 is asked for.
     */
    public HashMap search(String keyword, String page, String orderby, String type) {
        return searchSoftware(keyword, page, "20", type);
    }

    /**
     * Returns an empty map when the reply is null, empty or cannot be parsed, so callers have to
     * check for the "list" key rather than assume it is there.
     */
    public HashMap searchSoftware(String keyword, String pageindex, String pagesize, String type){
        ArrayList result = new ArrayList();
        JSONObject ret = null;
        HashMap retmap = new HashMap();

        // The keyword is URL-encoded and joined to the page index, page size and type with
        // underscores; for example keyword "chess", page "1", size "20" and type "0" request
        // .../chess_1_20_0.json.
        String response = HttpClient.get("http://m.apps.example/api/search/result/2/2/" + URLEncoder.encode(keyword) + "_" + pageindex + "_"
                + pagesize + "_" + type + ".json", 30000, context);

        try {
            if (response != null && !response.equals(""))  {
                ret = new JSONObject(response);
            }else{
                return retmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure arrives here with ret still null, so the method falls through and
        // returns the empty map.
        if (ret != null) {
            try {
                // Each header field is copied as a string, or "" when absent or null; if one read
                // throws, the fields after it are left out of the map.
                retmap.put("count", ret.isNull("count")?"":ret.getString("count"));
                retmap.put("page", ret.isNull("page")?"":ret.getString("page"));
                retmap.put("sequ", ret.isNull("sequ")?"":ret.getString("sequ"));
                retmap.put("orderby", ret.isNull("orderby")?"":ret.getString("orderby"));
                retmap.put("cpage", ret.isNull("cpage")?"":ret.getString("cpage"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // "list" is only put when the reply has a non-null list; an empty JSON array still
            // gives an empty ArrayList.
            if (!ret.isNull("list")) {

                JSONArray array = null;
                try {
                    array = ret.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (array != null) {
                    int resultLen = array.length();
                    for (int i = 0; i < resultLen; i++) {
                        JSONObject o;
                        HashMap item = new HashMap();
                        try {
                            // An exception part way through leaves item partly filled, but item is
                            // still added after the catch, so the list keeps one row per array
                            // entry, in array order.
                            o = array.getJSONObject(i);
                            item.put(SearchFetcher.keywordId, o.isNull(SearchFetcher.keywordId)? "":o.getString(SearchFetcher.keywordId));
                            item.put(SearchFetcher.keywordTitle, o.isNull(SearchFetcher.keywordTitle)? "":o.getString(SearchFetcher.keywordTitle));
                            item.put(SearchFetcher.keywordSubtitle, o.isNull(SearchFetcher.keywordSubtitle)? "":o.getString(SearchFetcher.keywordSubtitle));
                            // A missing rating counts as 0 before it is passed to scoreToStars; a
                            // non-numeric rating makes getInt throw and stops filling this row.
                            int ratingNum = o.isNull(SearchFetcher.rating)? 0 : o.getInt(SearchFetcher.rating);
                            item.put(SearchFetcher.rating, FormatUtils.scoreToStars(ratingNum));
                            item.put(SearchFetcher.keywordPlatform, o.isNull(SearchFetcher.keywordPlatform)? "":o.getString(SearchFetcher.keywordPlatform));
                            item.put("platform", o.isNull("platform")? "":o.getString("platform"));
                            item.put(SearchFetcher.keywordVersion, o.isNull(SearchFetcher.keywordVersion)? "":o.getString(SearchFetcher.keywordVersion));
                            // The whole JSON entry is kept under "button", so every server field
                            // stays readable from the row, including fields not copied here.
                            item.put("button", o);
                            item.put(SearchFetcher.keywordAuthor, o.isNull(SearchFetcher.keywordAuthor)? "":o.getString(SearchFetcher.keywordAuthor));
                            String lastUpdate = o.isNull(SearchFetcher.keywordPackage)?"":o.getString(SearchFetcher.keywordPackage);
                            item.put(SearchFetcher.keywordPackage, FormatUtils.capBadgeCount99(lastUpdate));
                            // A present size goes through cleanHtml and then trimOrEmpty; a
                            // missing size skips cleanHtml and reaches trimOrEmpty as "".
                            String fileSize = o.isNull(SearchFetcher.keywordSize)?"":FormatUtils.cleanHtml(o.getString(SearchFetcher.keywordSize));
                            item.put(SearchFetcher.keywordSize, FormatUtils.trimOrEmpty(fileSize));
                            item.put(SearchFetcher.keywordIconUrl, o.isNull(SearchFetcher.keywordIconUrl)? "":o.getString(SearchFetcher.keywordIconUrl));
                            item.put(SearchFetcher.keywordName, o.isNull(SearchFetcher.keywordName)? "":o.getString(SearchFetcher.keywordName));
                            item.put(SearchFetcher.keywordSummary, o.isNull(SearchFetcher.keywordSummary)? "":o.getString(SearchFetcher.keywordSummary));
                            item.put(SearchFetcher.keywordFileType, FormatUtils.capBadgeCount999(o.isNull(SearchFetcher.keywordFileType)? "":o.getString(SearchFetcher.keywordFileType)));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result.add(item);
                    }
                }
                retmap.put("list", result);
            }
        }
        return retmap;
    }


}

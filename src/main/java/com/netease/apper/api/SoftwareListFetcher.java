/*
 * Fetches the app lists for the store's screens from fixed HTTP JSON endpoints through HttpClient,
 * using the Context given at construction. Each JSON entry becomes a HashMap row keyed by the
 * AppKeys constants held in the static fields. The short public methods at the top only forward to
 * the fetchers below, passing their arguments on in a different order or dropping some. Each
 * fetcher returns an ArrayList that is empty when the reply is null, empty or unparseable, and
 * mostly stores absent or JSON-null fields as "" (download counts as "0"). Context is the only
 * instance state, so the methods can be called in any order.
 */
package com.netease.apper.api;

import android.content.Context;

import com.netease.util.ApperLog;
import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareListFetcher {

    public SoftwareListFetcher (Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Each constant is both the JSON field read from an entry and the map key its value is written
     * under, so rows from different fetchers share a key wherever the AppKeys value is the same.
     */
    public static final String appId = AppKeys.APP_ID;
    public static final String downloadCount = AppKeys.DOWNLOAD_COUNT;
    public static final String iconUrl = AppKeys.ICON_URL;
    public static final String title = AppKeys.TITLE;
    public static final String subtitle = AppKeys.SUBTITLE;
    public static final String fileSize = AppKeys.FILE_SIZE;
    public static final String version = AppKeys.VERSION;
    public static final String score = AppKeys.SCORE;
    public static final String lastUpdate = AppKeys.LAST_UPDATE;
    public static final String packageName = AppKeys.PACKAGE_NAME;
    public static final String author = AppKeys.AUTHOR;
    public static final String platform = AppKeys.PLATFORM;
    public static final String tag = AppKeys.TAG;

    /**
     * The soft id field of a batch entry that MultiDownloadThread reads (the dbInsertList rows'
     * KEY_ID, also in the topic, must-have and detail answers), and the map key that topic and
     * must-have rows are matched by against the soft ids of the download database.
     */
    public static final String SOFT_ID = AppKeys.KEY_ID;
    public static final String appName = AppKeys.TITLE;


    /**
     * The list* keys are used by getSubjectSoftware for topic rows; listName holds AppKeys.TITLE
     * like title and appName, so a topic's name sits under the same key as an app title.
     */
    public static final String listName = AppKeys.TITLE;
    public static final String listSummary = AppKeys.SUBTITLE;
    public static final String listCount = AppKeys.VERSION;
    public static final String listCover = AppKeys.LIST_COVER;
    public static final String listDate = AppKeys.LIST_DATE;




    /**
     * The special* keys are read by getSpecialSoftware; several alias the keys above. For example,
     * specialName is AppKeys.TITLE like title, so a topic's app rows use the same keys as hot-list
     * rows for those fields.
     */
    public static final String specialName = AppKeys.TITLE;
    public static final String specialSubtitle = AppKeys.SUBTITLE;
    public static final String specialSize = AppKeys.FILE_SIZE;
    public static final String specialVersion = AppKeys.VERSION;
    public static final String specialDownloads = AppKeys.AUTHOR;
    public static final String specialScore = AppKeys.SCORE;
    public static final String specialLastUpdate = AppKeys.LAST_UPDATE;
    public static final String specialPackage = AppKeys.PACKAGE_NAME;
    public static final String specialAuthor = AppKeys.PLATFORM;
    public static final String specialTag = AppKeys.TAG;

    /**
     * The subject* keys are read by getRecommendations for must-have entries and, through
     * subjectIconUrl, by getMantleSoftware. subjectDownloads and subjectIconUrl both hold
     * AppKeys.SUBTITLE, and subjectVersion and subjectAuthor both hold AppKeys.VERSION, so each
     * pair names one map key.
     */
    public static final String subjectAppId = AppKeys.TITLE;
    public static final String subjectDownloads = AppKeys.SUBTITLE;
    public static final String subjectSize = AppKeys.FILE_SIZE;
    public static final String subjectVersion = AppKeys.VERSION;
    public static final String subjectScore = AppKeys.SCORE;
    public static final String subjectTitle = AppKeys.PACKAGE_NAME;
    public static final String subjectSubtitle = AppKeys.AUTHOR;

    public static final String subjectLastUpdate = AppKeys.LAST_UPDATE;
    public static final String subjectPlatform = AppKeys.PLATFORM;
    public static final String subjectTag = AppKeys.TAG;
    public static final String subjectIconUrl = AppKeys.SUBTITLE;
    public static final String subjectAuthor = AppKeys.VERSION;


    /**
     * Recommend rows of one tab ("app" or "game"), page start of count entries: the hot list.
     */
    public ArrayList getRecommendList(String resid, String start, String count) {
        // start and count fill the period and catid slots of getHotSoftware, and resid fills the
        // last one; for example getRecommendList("app", "0", "20") requests
        // hotplist2_2_0_20_app.json.
        return getHotSoftware(resid, start, count);
    }

    /** Headline gallery items of one tab ("app" or "game"). */
    public ArrayList getTitleImageList(String resid) {
        return getMantleSoftware(resid);
    }

    /** Special topics, page start of count entries. */
    public ArrayList getIndexSpecialList(String start, String count) {
        // start becomes the first path segment and count the second, so ("0", "10") requests
        // subject_list/2/0/10.
        return getSubjectSoftware(start, count);
    }

    /** Apps of one special topic. */
    public ArrayList getRecommendItems(String topicId, String sourceId, String count) {
        // topicId becomes the subject part of the specialsoft file name requested below.
        return getSpecialSoftware(topicId, sourceId, count);
    }

    /** The must-have list: categories with their "softs". */
    public ArrayList getNecessaryList() {
        return getRecommendations();
    }

    /**
     * The reply is a bare JSON array of app entries, each turned into one row; the URL puts period
     * and catid before iOSNum.
     */
    public ArrayList getHotSoftware(String iOSNum, String period, String catid){
        ArrayList result = new ArrayList();
        String response = HttpClient.get("http://m.apps.example/api/software2/2/hotplist2_2_" + period + "_" + catid + "_" + iOSNum
                + ".json", 30000, context);
        JSONArray array = null;
        try {
            if (response != null && !response.equals(""))  {
                array = new JSONArray(response);
            }else{
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty reply has already returned; an unparseable one leaves array null, so the
        // loop is skipped and the empty list comes back.
        if (array != null){
            int resultLen = array.length();
            for(int i=0; i<resultLen; i++){
                JSONObject o;
                try {
                    o = array.getJSONObject(i);
                    // The row is added only after all its fields are read, so an entry that throws
                    // (for example a non-numeric score in getInt) is dropped rather than added
                    // half filled.
                    HashMap item = new HashMap();
                    item.put(SoftwareListFetcher.title, o.isNull(SoftwareListFetcher.title)? "":o.getString(SoftwareListFetcher.title));
                    item.put(SoftwareListFetcher.subtitle, o.isNull(SoftwareListFetcher.subtitle)?"":o.getString(SoftwareListFetcher.subtitle));
                    String fileSize = o.isNull(SoftwareListFetcher.fileSize)?"":FormatUtils.cleanHtml(o.getString(SoftwareListFetcher.fileSize));
                    item.put(SoftwareListFetcher.fileSize, FormatUtils.trimOrEmpty(fileSize));
                    item.put(SoftwareListFetcher.version, o.isNull(SoftwareListFetcher.version)?"":o.getString(SoftwareListFetcher.version));
                    String lastUpdate = o.isNull(SoftwareListFetcher.lastUpdate)?"":o.getString(SoftwareListFetcher.lastUpdate);
                    item.put(SoftwareListFetcher.lastUpdate, FormatUtils.capBadgeCount99(lastUpdate));
                    item.put(SoftwareListFetcher.packageName, o.isNull(SoftwareListFetcher.packageName)?"":o.getString(SoftwareListFetcher.packageName));
                    item.put(SoftwareListFetcher.author, o.isNull(SoftwareListFetcher.author)?"":o.getString(SoftwareListFetcher.author));
                    // The raw entry is kept under "button", so every server field stays readable
                    // from the row, including fields not copied here.
                    item.put("button", o);
                    item.put(SoftwareListFetcher.appId, o.isNull(SoftwareListFetcher.appId)?"":o.getString(SoftwareListFetcher.appId));
                    // A missing download count is stored as "0" instead of the "" used for the
                    // other fields.
                    item.put(SoftwareListFetcher.downloadCount, o.isNull(SoftwareListFetcher.downloadCount)?"0":o.getString(SoftwareListFetcher.downloadCount));
                    item.put(SoftwareListFetcher.iconUrl, o.isNull(SoftwareListFetcher.iconUrl)?"":o.getString(SoftwareListFetcher.iconUrl));
                    item.put(SoftwareListFetcher.tag, FormatUtils.capBadgeCount999(o.isNull(SoftwareListFetcher.tag)?"":o.getString(SoftwareListFetcher.tag)));
                    int ratingNum = o.isNull(SoftwareListFetcher.score)? 0 : o.getInt(SoftwareListFetcher.score);
                    item.put(SoftwareListFetcher.score, FormatUtils.scoreToStars(ratingNum));
                    result.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 专题
     * @param subjectID 专题id
     */
    public ArrayList getSubjectSoftware(String subjectID, String cid){
        ArrayList result = new ArrayList();
        // subjectID and cid are appended as two path segments with no .json suffix, unlike the
        // other endpoints here.
        String response = HttpClient.get("http://m.apps.example/api/software2/subject_list/2/" + subjectID + "/" + cid, 30000, context);
        JSONArray array = null;
        try {
            if (response != null && !response.equals(""))  {
                array = new JSONArray(response);
            }else{
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array != null){
            int resultLen = array.length();
            for(int i=0; i<resultLen; i++){
                JSONObject o;
                try {
                    o = array.getJSONObject(i);
                    HashMap item = new HashMap();
                    item.put(SoftwareListFetcher.listName, o.isNull(SoftwareListFetcher.listName)? "":o.getString(SoftwareListFetcher.listName));
                    item.put(SoftwareListFetcher.listSummary, o.isNull(SoftwareListFetcher.listSummary)?"":o.getString(SoftwareListFetcher.listSummary));
                    item.put(SoftwareListFetcher.listCount, o.isNull(SoftwareListFetcher.listCount)?"":o.getString(SoftwareListFetcher.listCount));
                    item.put(SoftwareListFetcher.listCover, o.isNull(SoftwareListFetcher.listCover)?"":o.getString(SoftwareListFetcher.listCover));
                    item.put("d", o.isNull("d")?"":o.getString("d"));
                    // The topic's id, which the row click passes on as specialid.
                    item.put(AppKeys.specialId, o.isNull(AppKeys.specialId)?"":o.getString(AppKeys.specialId));
                    item.put(SoftwareListFetcher.listDate, o.isNull(SoftwareListFetcher.listDate)?"":o.getString(SoftwareListFetcher.listDate));
                    // getLong has no null check, so an entry without a numeric date throws
                    // JSONException and is left out of the result; the stored text is the
                    // update-time label followed by formatDate's output.
                    item.put("date", "更新时间:"+ FormatUtils.formatDate(o.getLong("date")));
                    result.add(item);
                } catch (JSONException e) {
                    // Only JSONException is caught here, so any other runtime exception inside the
                    // loop leaves the method.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public ArrayList getMantleSoftware(String subjectID){
        ArrayList result = new ArrayList();
        // Headline items come from one file per tab, so getMantleSoftware("game") requests
        // android_mantle_game.json.
        String response = HttpClient.get("http://m.apps.example/api/software2/2/android_mantle_" + subjectID + ".json", 30000, context);
        JSONArray array = null;
        try {
            if (response != null && !response.equals(""))  {
                array = new JSONArray(response);
            }else{
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array != null){
            int resultLen = array.length();
            for(int i=0; i<resultLen; i++){
                JSONObject o;
                try {
                    o = array.getJSONObject(i);
                    HashMap item = new HashMap();
                    item.put(SoftwareListFetcher.subjectIconUrl, o.isNull(SoftwareListFetcher.subjectIconUrl)? "":o.getString(SoftwareListFetcher.subjectIconUrl));
                    item.put("st", o.isNull("st")?"":o.getString("st"));
                    // "s" holds a JSONObject when present and "" when null, so readers have to
                    // check its type; a non-object value makes getJSONObject throw and drops the
                    // whole entry.
                    item.put("s", o.isNull("s")?"":o.getJSONObject("s"));
                    // The headline click reads the topic of type 4 under "su" and the page
                    // address of type 3 under "u".
                    item.put("su", o.isNull("su")?"":o.getJSONObject("su"));
                    // Unlike the other fields, "u" is left out of the row when missing instead of
                    // being stored as "", so get("u") returns null for such rows.
                    if (!o.isNull("u")) item.put("u", o.getString("u"));
                    result.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * Each top-level entry carries "category", "cname" and a "softs" array; its row keeps the two
     * strings plus an ArrayList of app rows under "softs".
     */
    public ArrayList getRecommendations(){
        ArrayList result = new ArrayList();
        String response = HttpClient.get("http://m.apps.example/api/software2/subject/android/2/getreclist.json", 30000, context);
        JSONArray array = null;
        try {
            // There is no early return here: a null or empty reply leaves array null, and the
            // method still reaches the log call and returns an empty list.
            if (response != null && !response.equals(""))  {
                array = new JSONArray(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array != null){
            int resultLen = array.length();
            // these are declared once; o and softs are cleared at the start of each use
            JSONObject o = null;
            HashMap item = null;
            JSONArray softs = null;
            ArrayList softlist = null;
            for(int i=0; i<resultLen; i++){
                o = null;
                try {
                    o = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An entry that is not a JSON object leaves o null and is skipped, so the result
                // can hold fewer categories than the array has entries.
                if (o != null) {
                    item = new HashMap();
                    try {
                        item.put("category", o.isNull("category")?"":o.getString("category"));
                        item.put("cname", o.isNull("cname")?"":o.getString("cname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A category without "softs", or with a non-array value there, is still added,
                    // only without the "softs" key.
                    if (!o.isNull("softs")){
                        softs = null;
                        try {
                            softs = o.getJSONArray("softs");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (softs != null) {
                            int softsLen = softs.length();
                            // A new list for each category keeps categories from sharing app rows,
                            // since softlist is declared outside the loop.
                            softlist = new ArrayList();
                            for(int j=0; j<softsLen; j++){
                                HashMap jitem = new HashMap();
                                try {
                                    JSONObject jo = softs.getJSONObject(j);
                                    // subjectAppId is AppKeys.TITLE, so this copies the title
                                    // field; appId (AppKeys.APP_ID) is copied separately below, so
                                    // both keys end up in the row.
                                    jitem.put(SoftwareListFetcher.subjectAppId, jo.isNull(SoftwareListFetcher.subjectAppId)?"":jo.getString(SoftwareListFetcher.subjectAppId));
                                    jitem.put(SoftwareListFetcher.subjectDownloads, jo.isNull(SoftwareListFetcher.subjectDownloads)?"":jo.getString(SoftwareListFetcher.subjectDownloads));
                                    String fileSize = jo.isNull(SoftwareListFetcher.subjectSize)?"":FormatUtils.cleanHtml(jo.getString(SoftwareListFetcher.subjectSize));
                                    jitem.put(SoftwareListFetcher.subjectSize, FormatUtils.trimOrEmpty(fileSize));
                                    int ratingNum = jo.isNull(SoftwareListFetcher.subjectScore)? 0 : jo.getInt(SoftwareListFetcher.subjectScore);
                                    jitem.put(SoftwareListFetcher.subjectScore, FormatUtils.scoreToStars(ratingNum));
                                    jitem.put(SoftwareListFetcher.subjectVersion, jo.isNull(SoftwareListFetcher.subjectVersion)?"":jo.getString(SoftwareListFetcher.subjectVersion));
                                    jitem.put(SoftwareListFetcher.subjectTitle, jo.isNull(SoftwareListFetcher.subjectTitle)?"":jo.getString(SoftwareListFetcher.subjectTitle));
                                    jitem.put(SoftwareListFetcher.subjectSubtitle, jo.isNull(SoftwareListFetcher.subjectSubtitle)?"":jo.getString(SoftwareListFetcher.subjectSubtitle));
                                    String lastUpdate = jo.isNull(SoftwareListFetcher.subjectLastUpdate)?"":jo.getString(SoftwareListFetcher.subjectLastUpdate);
                                    jitem.put(SoftwareListFetcher.subjectLastUpdate, FormatUtils.capBadgeCount99(lastUpdate));

                                    jitem.put("button", jo);
                                    jitem.put(SoftwareListFetcher.appId, jo.isNull(SoftwareListFetcher.appId)?"":jo.getString(SoftwareListFetcher.appId));
                                    jitem.put(SoftwareListFetcher.downloadCount, jo.isNull(SoftwareListFetcher.downloadCount)?"0":jo.getString(SoftwareListFetcher.downloadCount));
                                    jitem.put(SoftwareListFetcher.subjectTag, FormatUtils.capBadgeCount999(jo.isNull(SoftwareListFetcher.subjectTag)?"":jo.getString(SoftwareListFetcher.subjectTag)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The app row is added even if a read above threw, so "softs"
                                // keeps one row per array entry, and some of those rows may be
                                // only partly filled.
                                softlist.add(jitem);
                            }
                            item.put("softs", softlist);
                        }
                    }
                    result.add(item);
                }
            }
        }
        // The whole result, raw "button" objects included, is written to the log through toString
        // before it is returned.
        ApperLog.logInfo(result.toString());
        return result;
    }


    // num and cnt are not used: the first page of 25 entries is always requested
    public ArrayList getSpecialSoftware(String subject, String num, String cnt) {
        ArrayList result = new ArrayList();
        // For example, subject "12" requests specialsoft_12_1_25.json.
        String response = HttpClient.get("http://m.apps.example/api/software2/2/specialsoft_" + subject + "_1_25.json", 30000, context);
        JSONArray array = null;
        try {
            if (response != null && !response.equals(""))  {
                // Unlike the other endpoints, this reply is an object whose entries sit under
                // "list"; if "list" is missing, getJSONArray throws, array stays null and an empty
                // list is returned.
                JSONObject ret = new JSONObject(response);
                array = ret.getJSONArray("list");
            }else{
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array != null) {
            int resultLen = array.length();
            for (int i = 0; i < resultLen; i++) {
                JSONObject o;
                try {
                    o = array.getJSONObject(i);
                    HashMap item = new HashMap();
                    item.put(SoftwareListFetcher.specialName, o.isNull(SoftwareListFetcher.specialName) ? "" : o.getString(SoftwareListFetcher.specialName));
                    item.put(SoftwareListFetcher.specialSubtitle, o.isNull(SoftwareListFetcher.specialSubtitle) ? "" : o.getString(SoftwareListFetcher.specialSubtitle));
                    String fileSize = o.isNull(SoftwareListFetcher.specialSize) ? "" : FormatUtils.cleanHtml(o.getString(SoftwareListFetcher.specialSize));
                    item.put(SoftwareListFetcher.specialSize, FormatUtils.trimOrEmpty(fileSize));
                    item.put(SoftwareListFetcher.specialVersion, o.isNull(SoftwareListFetcher.specialVersion) ? "" : o.getString(SoftwareListFetcher.specialVersion));
                    // specialDownloads is AppKeys.AUTHOR and, unlike downloadCount below, defaults
                    // to "".
                    item.put(SoftwareListFetcher.specialDownloads, o.isNull(SoftwareListFetcher.specialDownloads) ? "" : o.getString(SoftwareListFetcher.specialDownloads));
                    int ratingNum = o.isNull(SoftwareListFetcher.specialScore) ? 0 : o.getInt(SoftwareListFetcher.specialScore);
                    item.put(SoftwareListFetcher.specialScore, FormatUtils.scoreToStars(ratingNum));
                    String lastUpdate = o.isNull(SoftwareListFetcher.specialLastUpdate) ? "" : o.getString(SoftwareListFetcher.specialLastUpdate);
                    item.put(SoftwareListFetcher.specialLastUpdate, FormatUtils.capBadgeCount99(lastUpdate));
                    item.put(SoftwareListFetcher.specialPackage, o.isNull(SoftwareListFetcher.specialPackage) ? "" : o.getString(SoftwareListFetcher.specialPackage));

                    item.put(SoftwareListFetcher.appId, o.isNull(SoftwareListFetcher.appId) ? "" : o.getString(SoftwareListFetcher.appId));
                    item.put(SoftwareListFetcher.downloadCount, o.isNull(SoftwareListFetcher.downloadCount)?"0":o.getString(SoftwareListFetcher.downloadCount));
                    item.put(SoftwareListFetcher.iconUrl, o.isNull(SoftwareListFetcher.iconUrl)?"":o.getString(SoftwareListFetcher.iconUrl));

                    item.put("button", o);
                    item.put(SoftwareListFetcher.specialTag, FormatUtils.capBadgeCount999(o.isNull(SoftwareListFetcher.specialTag) ? "" : o.getString(SoftwareListFetcher.specialTag)));
                    // As in getHotSoftware, a row is added only when every read succeeded, so
                    // entries that throw are skipped.
                    result.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



}

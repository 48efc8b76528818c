/*
 * Static helpers that read and write the soft_download_list and file_download_log tables through a
 * ContentResolver and the URIs in DownloadContract. Each download row is addressed by its autoid,
 * and the listing methods copy a row into a HashMap keyed by column name. They then add dpercent
 * and dpercenttext, taking the downloaded byte count from the APP's in-memory progress map when it
 * has an entry for that autoid, and from the stored downloadsize otherwise. Status is a string
 * code: insertSoft starts rows at "9", updateStatus and updateProgress change it, and the queries
 * filter on "9", "1" and "-1". saveDownloadLog and getDownloadLog replace and read back the whole
 * URL-to-length log as one map.
 */
package com.netease.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.netease.apper.APP;
import com.netease.types.DownloadProgress;
import com.netease.util.DownloadDirs;
import com.netease.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadDao {

    /**
     * 根据自增id删除下载项的记录
     */
    public static int deleteById(ContentResolver resolver, int id) {
        // The int id is concatenated into the selection, so no argument array is needed; the
        // result is the provider's delete count, 0 when no row has that autoid.
        return resolver.delete(DownloadContract.softDownloadUri, "autoid=" + id, null);
    }

    /**
     * isUpdate为false时删除本地apk文件及数据库记录，否则将按钮文字更新为已安装
     */
    public static int removePackage(ContentResolver resolver, String pacName, boolean isUpdate) {
        // The save file name is read before the row is deleted, since it can't be looked up
        // afterwards; with no matching row it is the empty string, and the path passed to
        // deleteFile is then the bare APK directory.
        String apkname = getSaveFile(resolver, pacName);
        // -1 is returned on the isUpdate path, where nothing is deleted; otherwise the delete
        // count replaces it.
        int num = -1;
        // 删除soft_download_list中记录
        if (!isUpdate) {
            DownloadDirs.deleteFile(DownloadDirs.getApkDir() + apkname);
            num = resolver.delete(DownloadContract.softDownloadUri, "packname=?", new String[] {pacName});
        } else {
            // On this path the local APK file and the row are kept, and only the button text of
            // rows with this package name changes.
            setTextContent(resolver, pacName, "已安装");
        }
        return num;
    }

    /**
     * 根据pacName获取本地的apk文件名，便于删除本地的文件
     */
    public static String getSaveFile(ContentResolver resolver, String pacName) {
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"savefile"}, "packname=?",
                new String[] {pacName}, null);
        // Stays empty when no row has this package name; when several rows match, only the first
        // row's save file is returned.
        String file = "";
        if (cursor.moveToFirst()) {
            file = cursor.getString(cursor.getColumnIndex("savefile"));
        }
        cursor.close();
        return file;
    }

    public static ArrayList getAllDownloads(ContentResolver resolver, APP app) {
        ArrayList softlist = new ArrayList();
        // Reads all rows with no selection and no sort order; flashpush is not projected and so is
        // absent from the maps.
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname"}, null, null, null);
        // The loop runs by row count after moveToFirst, so an empty table yields an empty list
        // without reading any column.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap downloadMap = new HashMap();
            int autoid = cursor.getInt(cursor.getColumnIndex("autoid"));
            downloadMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            downloadMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            downloadMap.put("size", cursor.getLong(cursor.getColumnIndex("size")));
            downloadMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            downloadMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            downloadMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            downloadMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            downloadMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            downloadMap.put("autoid", cursor.getInt(cursor.getColumnIndex("autoid")));
            downloadMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            downloadMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            downloadMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            long curSize = 0;
            // In-memory progress wins over the stored downloadsize; the key is the autoid boxed as
            // an Integer, so the progress map must use Integer keys for entries to be found.
            DownloadProgress progress = (DownloadProgress) app.getDownloadProgressMap().get(autoid);
            if (progress != null) {
                curSize = progress.getDownloaded();
            } else {
                curSize = cursor.getLong(cursor.getColumnIndex("downloadsize"));
            }
            // A size of zero or less becomes 1 to avoid division by zero; e.g. size 2,000,000 with
            // 500,000 bytes downloaded gives dpercent 500000*100/2000000 = 25 and text "25%("
            // followed by both formatted sizes.
            softsize = softsize > 0 ? softsize : 1;
            downloadMap.put("dpercent", (curSize * 100 / softsize));
            String dPercentText = (curSize * 100 / softsize) + "%(" + NetUtils.formatSize(curSize) + "/"
                    + NetUtils.formatSize(softsize) + ")";
            // When the downloaded count equals the size, the text shows only the formatted total;
            // any other count, including one above the size, keeps the percentage form.
            if (curSize != softsize) {
                downloadMap.put("dpercenttext", dPercentText);
            } else {
                downloadMap.put("dpercenttext", NetUtils.formatSize(softsize));
            }
            softlist.add(downloadMap);
            cursor.moveToNext();
        }
        cursor.close();
        return softlist;
    }

    public static ArrayList getSoftIds(APP app) {
        // Reuses the full listing, so softids come back in the provider's unsorted row order, and
        // the progress fields are computed for each row even though only softid is kept.
        ArrayList allDownload = getAllDownloads(app.getResolver(), app);
        ArrayList softIds = new ArrayList();
        HashMap tempHashMap = null;
        for (int i = 0; i < allDownload.size(); i++) {
            tempHashMap = (HashMap) allDownload.get(i);
            softIds.add((String) tempHashMap.get("softid"));
        }
        return softIds;
    }

    /**
     * Looks up one download by autoid and returns a map with the same keys and progress fields as
     * getAllDownloads, or null when the row is missing.
     */
    public static HashMap getById(ContentResolver resolver, int id, APP app) {
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname"}, "autoid=" + id, null, null);
        // Only the first row is used; when none exists the cursor is closed and null is returned.
        if (cursor.moveToFirst()) {
            HashMap softMap = new HashMap();
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            softMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            softMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            softMap.put("size", softsize);
            softMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            softMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            softMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            softMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            softMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            softMap.put("autoid", cursor.getInt(cursor.getColumnIndex("autoid")));
            softMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            softMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            softMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            long softSize = cursor.getLong(cursor.getColumnIndex("size"));
            long curSize = 0;
            // The id parameter serves as the progress key, which equals the row's autoid given the
            // selection above.
            DownloadProgress progress = (DownloadProgress) app.getDownloadProgressMap().get(id);
            if (progress != null) {
                curSize = progress.getDownloaded();
            } else {
                curSize = cursor.getLong(cursor.getColumnIndex("downloadsize"));
            }
            // Same division guard as getAllDownloads, but with no special text for a finished
            // download: size 1000 with 1000 downloaded still gives "100%(" plus both sizes.
            softSize = softSize > 0 ? softSize : 1;
            softMap.put("dpercent", (curSize * 100 / softSize));
            softMap.put("dpercenttext", (curSize * 100 / softSize) + "%(" + NetUtils.formatSize(curSize) + "/"
                    + NetUtils.formatSize(softSize) + ")");
            cursor.close();
            return softMap;
        }
        cursor.close();
        return null;
    }

    public static HashMap getBySoftId(ContentResolver resolver, String softId, APP app) {
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname"}, "softid=?", new String[] {softId}, null);
        // Only the first row with this softid is returned, or null when there is none.
        if (cursor.moveToFirst()) {
            HashMap downloadMap = new HashMap();
            downloadMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            downloadMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            downloadMap.put("size", cursor.getLong(cursor.getColumnIndex("size")));
            downloadMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            downloadMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            downloadMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            downloadMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            downloadMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            int autoid = cursor.getInt(cursor.getColumnIndex("autoid"));
            downloadMap.put("autoid", autoid);
            downloadMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            downloadMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            downloadMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            long curSize = 0;
            // The progress map is keyed by autoid, not softid, so the autoid read from the row is
            // used here.
            DownloadProgress progress = (DownloadProgress) app.getDownloadProgressMap().get(autoid);
            if (progress != null) {
                curSize = progress.getDownloaded();
            } else {
                curSize = cursor.getLong(cursor.getColumnIndex("downloadsize"));
            }
            softsize = softsize > 0 ? softsize : 1;
            downloadMap.put("dpercent", (curSize * 100 / softsize));
            downloadMap.put("dpercenttext", (curSize * 100 / softsize) + "%(" + NetUtils.formatSize(curSize) + "/"
                    + NetUtils.formatSize(softsize) + ")");
            cursor.close();
            return downloadMap;
        }
        cursor.close();
        return null;
    }

    public static void setChecked(ContentResolver resolver, Integer id, boolean ischecked) {
        // ischecked is stored as the string "0" or "1", which allChecked and isChecked compare
        // against.
        String value = "0";
        if (ischecked) {
            value = "1";
        }
        ContentValues values = new ContentValues();
        values.put("ischecked", value);
        // Updates only the row whose autoid equals id.
        resolver.update(DownloadContract.softDownloadUri, values, "autoid=" + id, null);
    }

    /**
     * Private helper for saveDownloadLog that adds one URL with its downloaded length to the file
     * download log.
     */
    private static void insertDownloadLog(ContentResolver resolver, String strUrl, Long downLength) {
        ContentValues values = new ContentValues();
        values.put("downpath", strUrl);
        values.put("downlength", downLength);
        resolver.insert(DownloadContract.fileDownloadLogUri, values);
    }

    /**
     * 更新按钮文字
     */
    public static void setTextContent(ContentResolver resolver, String pacName, String content) {
        // Every row with this package name gets the new button text; the update count is
        // discarded.
        ContentValues values = new ContentValues();
        values.put("textcontent", content);
        resolver.update(DownloadContract.softDownloadUri, values, "packname=?", new String[] {pacName});
    }

    /**
     * 插入一条下载记录
     * 
     * @param softid 软件id
     * @param name 软件名称
     * @param size 软件大小
     * @param downloadurl 下载地址
     * @param savefile 保存文件名
     */
    public static void insertSoft(ContentResolver resolver, String softid, String name, Long size, String downloadurl,
            String savefile, String iconurl, String pacname, String flashpush) {
        // A new row starts paused, with downloadsize 0, status "9", unchecked, and the paused
        // label as its button text; autoid comes from the AUTOINCREMENT key and is not returned,
        // but getIdByUrl and getIdByPackName can recover it.
        ContentValues values = new ContentValues();
        values.put("softid", softid);
        values.put("name", name);
        values.put("size", size);
        values.put("downloadsize", 0);
        values.put("status", "9");// 暂停
        values.put("ischecked", "0");
        values.put("downloadurl", downloadurl);
        values.put("savefile", savefile);
        values.put("iconurl", iconurl);
        values.put("textcontent", "暂停");
        values.put("packname", pacname);
        values.put("flashpush", flashpush);
        resolver.insert(DownloadContract.softDownloadUri, values);
    }

    /**
     * Counterpart to allChecked that sets the same flag on every row at once.
     */
    public static void setAllChecked(ContentResolver resolver, boolean ischecked) {
        String value = "0";
        if (ischecked) {
            value = "1";
        }
        ContentValues values = new ContentValues();
        values.put("ischecked", value);
        // A null selection updates every row in the download list.
        resolver.update(DownloadContract.softDownloadUri, values, null, null);
    }

    /**
     * 保存下载日志信息
     */
    public static void saveDownloadLog(HashMap logMap, ContentResolver resolver) {
        // A null or empty map leaves the existing log as it is rather than clearing it.
        if (logMap != null && logMap.size() > 0) {
            // The old log is cleared first so the table ends up holding exactly the map's entries;
            // keys must be Strings and values Longs, or the casts below throw.
            clearDownloadLog(resolver);
            Set entry = logMap.entrySet();
            Iterator it = entry.iterator();
            Map.Entry objType = null;
            while (it.hasNext()) {
                objType = (Map.Entry) it.next();
                insertDownloadLog(resolver, (String) objType.getKey(), (Long) objType.getValue());
            }
        }
    }

    /**
     * 判断是否全选
     */
    public static boolean allChecked(ContentResolver resolver) {
        // Starts true, so an empty table counts as all checked; a null ischecked also counts as
        // checked, because only the exact string "0" clears the flag.
        boolean ischecked = true;
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"ischecked"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // The scan stops at the first unchecked row.
                if ("0".equals(cursor.getString(cursor.getColumnIndex("ischecked")))) {
                    ischecked = false;
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ischecked;
    }

    /**
     * 更新下载的状态
     */
    public static boolean updateStatus(ContentResolver resolver, int autoid, String status, String textcontent) {
        boolean result = false;
        ContentValues values = new ContentValues();
        // An empty status is stored as "-1", the value getFailedIds selects on; a null status is
        // passed to the update as null.
        status = "".equals(status) ? "-1" : status;
        values.put("status", status);
        // The button text changes only for a non-null, non-empty value, so the status can be
        // updated alone.
        if (textcontent != null && !"".equalsIgnoreCase(textcontent)) {
            values.put("textcontent", textcontent);
        }
        // True when at least one row with this autoid was updated, false when none exists.
        if (resolver.update(DownloadContract.softDownloadUri, values, "autoid=" + autoid, null) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 更新下载的进度
     */
    public static boolean updateProgress(ContentResolver resolver, long id, Long filesize, String status,
            String textcontent) {
        boolean result = false;
        ContentValues values = new ContentValues();
        // downloadsize is always written; a null filesize is stored as null.
        values.put("downloadsize", filesize);
        // Unlike updateStatus, an empty status leaves the stored status unchanged; a null status
        // is not equal to "" and is written as null.
        if (!"".equals(status)) {
            values.put("status", status);
        }
        if (textcontent != null && !"".equalsIgnoreCase(textcontent)) {
            values.put("textcontent", textcontent);
        }
        if (resolver.update(DownloadContract.softDownloadUri, values, "autoid=" + id, null) > 0) {
            result = true;
        }
        return result;
    }

    public static boolean isChecked(ContentResolver resolver, Integer id) {
        // A missing row reads as unchecked; an existing row is checked for any value other than
        // "0", including null.
        boolean ischecked = false;
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"ischecked"}, "autoid=" + id,
                null, null);
        if (cursor.moveToFirst()) {
            if ("0".equals(cursor.getString(cursor.getColumnIndex("ischecked")))) {
                ischecked = false;
            } else {
                ischecked = true;
            }
        }
        cursor.close();
        return ischecked;
    }

    public static int getIdByUrl(ContentResolver resolver, String autoid) {
        int id = -1;
        // The string parameter is matched against downloadurl; the first matching row's autoid is
        // returned, or -1 when none matches.
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid"}, "downloadurl=?",
                new String[] {autoid}, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("autoid"));
        }
        cursor.close();
        return id;
    }

    public static int count2(APP app) {
        // Projects count(*) so the provider returns a single row holding the number of download
        // rows.
        String[] aColumns = new String[] {"count(*)"};
        Cursor cursor = app.getResolver().query(DownloadContract.softDownloadUri, aColumns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int recordCount = cursor.getInt(0);
                cursor.close();
                return recordCount;
            }
        }
        // -1 means no cursor or no count row came back, as distinct from a real count of 0.
        return -1;
    }

    public static ArrayList getFailedIds(ContentResolver resolver) {
        ArrayList ids = new ArrayList();
        // Selects rows whose status is "-1", the value updateStatus writes for an empty status.
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid"}, "status='-1'",
                null, null);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap downloadMap = new HashMap();
            // Each element is a one-entry map whose autoid is read as a String, unlike the Integer
            // autoid in the other listings.
            downloadMap.put("autoid", cursor.getString(cursor.getColumnIndex("autoid")));
            ids.add(downloadMap);
            cursor.moveToNext();
        }
        cursor.close();
        return ids;
    }

    /**
     * 返回所有暂停的下载项
     */
    public static ArrayList getPausedDownloads(ContentResolver resolver, APP app) {
        ArrayList softlist = new ArrayList();
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname"}, "status='9'", null, null);
        // Only rows with status "9", the status insertSoft gives new rows, are listed.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap downloadMap = new HashMap();
            int autoid = cursor.getInt(cursor.getColumnIndex("autoid"));
            downloadMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            downloadMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            downloadMap.put("size", cursor.getLong(cursor.getColumnIndex("size")));
            downloadMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            downloadMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            downloadMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            downloadMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            downloadMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            downloadMap.put("autoid", cursor.getInt(cursor.getColumnIndex("autoid")));
            downloadMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            downloadMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            downloadMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            long curSize = 0;
            DownloadProgress progress = (DownloadProgress) app.getDownloadProgressMap().get(autoid);
            if (progress != null) {
                curSize = progress.getDownloaded();
            } else {
                // The fallback reads downloadsize back from the map just filled, which holds the
                // same stored value as the column.
                curSize = (Long) downloadMap.get("downloadsize");
            }
            softsize = softsize > 0 ? softsize : 1;
            downloadMap.put("dpercent", (curSize * 100 / softsize));
            downloadMap.put("dpercenttext", (curSize * 100 / softsize) + "%(" + NetUtils.formatSize(curSize) + "/"
                    + NetUtils.formatSize(softsize) + ")");
            softlist.add(downloadMap);
            cursor.moveToNext();
        }
        cursor.close();
        return softlist;
    }

    /**
     * Returns the first autoid whose packname matches, or -1; removePackage and setTextContent
     * select on the same column.
     */
    public static int getIdByPackName(ContentResolver resolver, String packName) {
        int id = -1;
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid"}, "packname=?",
                new String[] {packName}, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("autoid"));
        }
        cursor.close();
        return id;
    }

    public static ArrayList getDownloading(ContentResolver resolver) {
        ArrayList softlist = new ArrayList();
        // Rows with status "1" are listed newest first by autoid; this method takes no APP and
        // reads no progress.
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname"}, "status='1'", null, "autoid DESC ");
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap downloadMap = new HashMap();
            downloadMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            downloadMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            downloadMap.put("size", cursor.getLong(cursor.getColumnIndex("size")));
            downloadMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            downloadMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            downloadMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            downloadMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            downloadMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            downloadMap.put("autoid", cursor.getInt(cursor.getColumnIndex("autoid")));
            downloadMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            downloadMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            downloadMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            // These rows are reported as complete: dpercent is the int 100, and the text is only
            // the formatted size, with a stored size of 0 formatted as 1.
            downloadMap.put("dpercent", 100);
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            softsize = softsize > 0 ? softsize : 1;
            downloadMap.put("dpercenttext", "" + NetUtils.formatSize(softsize));
            softlist.add(downloadMap);
            cursor.moveToNext();
        }
        cursor.close();
        return softlist;
    }

    public static ArrayList getNonDownloading(ContentResolver resolver, APP app) {
        ArrayList softlist = new ArrayList();
        // Every row whose status is not "1" is listed in ascending autoid order; this is the only
        // listing that also returns flashpush.
        Cursor cursor = resolver.query(DownloadContract.softDownloadUri, new String[] {"autoid", "softid", "name",
                "size", "downloadsize", "status", "ischecked", "downloadurl", "savefile", "iconurl", "textcontent",
                "packname", "flashpush"}, "status!='1'", null, "autoid ASC ,status ASC ");
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap downloadMap = new HashMap();
            int downId = cursor.getInt(cursor.getColumnIndex("autoid"));
            downloadMap.put("softid", cursor.getString(cursor.getColumnIndex("softid")));
            downloadMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
            downloadMap.put("size", cursor.getLong(cursor.getColumnIndex("size")));
            downloadMap.put("downloadsize", cursor.getLong(cursor.getColumnIndex("downloadsize")));
            downloadMap.put("ischecked", cursor.getString(cursor.getColumnIndex("ischecked")));
            downloadMap.put("downloadurl", cursor.getString(cursor.getColumnIndex("downloadurl")));
            downloadMap.put("savefile", cursor.getString(cursor.getColumnIndex("savefile")));
            downloadMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
            downloadMap.put("autoid", cursor.getInt(cursor.getColumnIndex("autoid")));
            downloadMap.put("iconurl", cursor.getString(cursor.getColumnIndex("iconurl")));
            downloadMap.put("textcontent", cursor.getString(cursor.getColumnIndex("textcontent")));
            downloadMap.put("packname", cursor.getString(cursor.getColumnIndex("packname")));
            downloadMap.put("flashpush", cursor.getString(cursor.getColumnIndex("flashpush")));
            long softsize = cursor.getLong(cursor.getColumnIndex("size"));
            long curSize = 0;
            DownloadProgress progress = (DownloadProgress) app.getDownloadProgressMap().get(downId);
            if (progress != null) {// 如果没有下载到缓存中，则progress为null
                curSize = progress.getDownloaded();
            } else {
                curSize = (Long) downloadMap.get("downloadsize");
            }
            // Same guard as the other listings, and the percentage text is kept even for finished
            // downloads; e.g. 750 of 1000 bytes gives dpercent 75.
            softsize = softsize > 0 ? softsize : 1;
            downloadMap.put("dpercent", (curSize * 100 / softsize));
            downloadMap.put("dpercenttext", (curSize * 100 / softsize) + "%(" + NetUtils.formatSize(curSize) + "/"
                    + NetUtils.formatSize(softsize) + ")");
            softlist.add(downloadMap);
            cursor.moveToNext();
        }
        cursor.close();
        return softlist;
    }

    /**
     * Reads the whole file download log into a map, the counterpart to saveDownloadLog.
     */
    public static HashMap getDownloadLog(ContentResolver resolver) {
        HashMap logMap = new HashMap();
        Cursor cursor = resolver.query(DownloadContract.fileDownloadLogUri, new String[] {"downpath", "downlength"},
                null, null, null);
        // Each row maps its URL to its length; if a URL appears in several rows, the last row read
        // wins.
        if (cursor.moveToFirst()) {
            do {
                logMap.put(cursor.getString(cursor.getColumnIndex("downpath")),
                        cursor.getLong(cursor.getColumnIndex("downlength")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return logMap;
    }

    /**
     * 清空下载日志记录
     */
    private static void clearDownloadLog(ContentResolver resolver) {
        // A null selection removes every log row; the only caller is saveDownloadLog, just before
        // it rewrites the log.
        resolver.delete(DownloadContract.fileDownloadLogUri, null, null);
    }
}

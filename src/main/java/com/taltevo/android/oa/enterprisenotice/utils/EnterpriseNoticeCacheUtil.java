/*
 * Caches enterprise notices in a local SQLite database, with one table for paged list entries and
 * one for single notice details. Each row stores the notice's fields, the whole notice as JSON
 * from GsonHelper, and three scope columns: the current user id, a fixed namespace number and the
 * workbench organization id. Every query and delete filters on that scope, so reads return only
 * rows stored under the current scope. Writes delete any matching row first and then insert, so
 * caching a notice again replaces it. Reads fetch only the JSON column and rebuild DTOs from it,
 * skipping rows that do not parse.
 */
package com.taltevo.android.oa.enterprisenotice.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.notice.EnterpriseNoticeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseNoticeCacheUtil {
    private final static String TAG = EnterpriseNoticeCacheUtil.class.getSimpleName();
    private final static String ENTERPRISE_NOTICE_DATABASE = "enterprise_notice";
    private final static String ENTERPRISE_NOTICE_LIST_TABLE = "enterprise_notice_list";
    private final static String ENTERPRISE_NOTICE_DETAIL_TABLE = "enterprise_notice_detail";

    /**
     * A single helper is created when the class loads, using the application context, and each
     * method takes its database handles from it.
     */
    private static final EnterpriseNoticeCacheUtil.EnterpriseNoticeCache mEnterpriseNoticeCache = new EnterpriseNoticeCacheUtil.EnterpriseNoticeCache(TaltevoApp.getContext());


    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String SUMMARY = "summary";
    private static final String CONTENT = "content";
    private static final String CREATE_TIME = "createTime";
    private static final String PUBLISHER = "publisher";
    private static final String SECRET_FLAG = "secretFlag";
    private static final String STATUS = "status";
    private static final String JSON_STRING = "jsonString";

    private static final String LOGIN_ACCOUNT = "loginAccount";
    private static final String NAMESPACE = "namespace";
    private static final String ORGANIZATION_ID = "organizationId";

    /**
     * 向通知列表表中插入记录
     */
    public static int insertEnterpriseNoticeList(List<EnterpriseNoticeDTO> enterpriseNoticeDTOs) {
        // Counts the notices inserted successfully; a null or empty list returns 0 without opening
        // the database.
        int res = 0;
        if (enterpriseNoticeDTOs != null && enterpriseNoticeDTOs.size() > 0) {
            // One writable handle serves every per-notice insert and is closed once after the
            // loop, instead of being opened and closed per notice.
            SQLiteDatabase db = mEnterpriseNoticeCache.getWritableDatabase();
            for (EnterpriseNoticeDTO model : enterpriseNoticeDTOs){
                res += insertEnterpriseNotice(model, db);
            }
            db.close();
        }
        return res;
    }

    /**
     * Replaces one notice in the list table using the caller's open handle; returns 1 if the
     * insert gave a row id above zero, else 0.
     */
    private static int insertEnterpriseNotice(EnterpriseNoticeDTO model, SQLiteDatabase db){
        ContentValues cv = transEnterpriseNotice2ContentValues(model);
        String[] uniqueKeys = {ID, LOGIN_ACCOUNT, NAMESPACE,ORGANIZATION_ID};
        Map<String, String> uniqueValues = new HashMap<>();
        uniqueValues.put(ID, String.valueOf(model.getId()));
        // Deleting the row with the same id under the current user, namespace and organization
        // first keeps one cached copy per notice; for example, caching notice 42 again removes the
        // old row 42 before the new one is written.
        db.delete(ENTERPRISE_NOTICE_LIST_TABLE, getWhereClause(uniqueKeys), getSelectionArgs(uniqueKeys, uniqueValues));

        long res = db.insert(ENTERPRISE_NOTICE_LIST_TABLE, null, cv);
        return res > 0 ? 1 : 0;
    }

    /**
     * 删除通知列表表中对应的记录
     */
    public static int deleteEnterpriseNoticeList() {
        // Clears the cached list for the current scope only; leaving out the id key makes every
        // notice of this user and organization match, and the result is the number of rows
        // deleted.
        SQLiteDatabase db = mEnterpriseNoticeCache.getWritableDatabase();
        String[] uniqueKeys = {LOGIN_ACCOUNT, NAMESPACE, ORGANIZATION_ID};
        return db.delete(ENTERPRISE_NOTICE_LIST_TABLE, getWhereClause(uniqueKeys), getSelectionArgs(uniqueKeys, null));
    }

    /**
     * 从通知列表表中查询分页数据
     */
    public static List<EnterpriseNoticeDTO> queryEnterpriseNoticeList(int pageIndex, int pageSize) {
        SQLiteDatabase db = mEnterpriseNoticeCache.getReadableDatabase();
        String[] uniqueKeys = {LOGIN_ACCOUNT, NAMESPACE,ORGANIZATION_ID};
        // Rows come newest first by creation time; the limit string is "offset,count", so
        // pageIndex is a row offset and not a page number, e.g. pageIndex 20 with pageSize 10
        // returns rows 21 to 30.
        Cursor cursor = db.query(ENTERPRISE_NOTICE_LIST_TABLE, new String[]{JSON_STRING},
                getWhereClause(uniqueKeys), getSelectionArgs(uniqueKeys, null),
                null, null, CREATE_TIME + " DESC", pageIndex + "," + pageSize);

        List<EnterpriseNoticeDTO> resultList = new ArrayList<>();
        if (cursor != null){
            while (cursor.moveToNext()){
                String json = cursor.getString(0);
                // Rows whose JSON cannot be turned into a DTO are dropped, so the list may hold
                // fewer than pageSize items.
                EnterpriseNoticeDTO model = GsonHelper.fromJson(json, EnterpriseNoticeDTO.class);
                if (model != null){
                    resultList.add(model);
                }
            }
            cursor.close();
        }
        db.close();
        return resultList;
    }

    /**
     * 向通知详细表中插入记录
     */
    public static int insertEnterpriseNoticeDetail(EnterpriseNoticeDTO enterpriseNoticeDTO) {
        // A null notice, or one without an id, is not stored and yields 0.
        if (enterpriseNoticeDTO != null && enterpriseNoticeDTO.getId() != null) {
            ContentValues cv = transEnterpriseNotice2ContentValues(enterpriseNoticeDTO);

            /**
             * 先删除原有的记录，再重新添加
             */
            deleteEnterpriseNoticeDetail(enterpriseNoticeDTO.getId());

            // deleteEnterpriseNoticeDetail opened and closed its own handle, so a fresh writable
            // handle is taken here for the insert.
            SQLiteDatabase db = mEnterpriseNoticeCache.getWritableDatabase();
            long code = db.insert(ENTERPRISE_NOTICE_DETAIL_TABLE, null, cv);
            db.close();
            return code > 0 ? 1 : 0;
        }
        return 0;
    }

    /**
     * 删除通知详细表中对应的记录
     */
    public static int deleteEnterpriseNoticeDetail(long id) {
        // Removes the detail row for this id under the current scope and returns the deleted row
        // count, which is 0 when nothing was cached.
        SQLiteDatabase db = mEnterpriseNoticeCache.getWritableDatabase();
        String[] uniqueKeys = {ID, LOGIN_ACCOUNT, NAMESPACE, ORGANIZATION_ID};
        Map<String, String> uniqueValues = new HashMap<>();
        uniqueValues.put(ID, String.valueOf(id));
        int code = db.delete(ENTERPRISE_NOTICE_DETAIL_TABLE, getWhereClause(uniqueKeys), getSelectionArgs(uniqueKeys, uniqueValues));
        db.close();
        return code;
    }

    /**
     * 从通知详细表中查询对应的数据
     */
    public static EnterpriseNoticeDTO queryEnterpriseNoticeDetail(long id){
        // Looks up the detail row by id within the current scope and returns the first row that
        // parses, or null when nothing is cached or no row parses.
        SQLiteDatabase db = mEnterpriseNoticeCache.getWritableDatabase();
        String[] uniqueKeys = {ID, LOGIN_ACCOUNT, NAMESPACE, ORGANIZATION_ID};
        Map<String, String> uniqueValues = new HashMap<>();
        uniqueValues.put(ID, String.valueOf(id));
        Cursor cursor = db.query(ENTERPRISE_NOTICE_DETAIL_TABLE, new String[]{JSON_STRING},
                getWhereClause(uniqueKeys), getSelectionArgs(uniqueKeys, uniqueValues),
                null, null, null, null);

        if (cursor != null){
            while (cursor.moveToNext()){
                String json = cursor.getString(0);
                EnterpriseNoticeDTO model = GsonHelper.fromJson(json, EnterpriseNoticeDTO.class);
                if (model != null){
                    // The cursor and database are closed before this early return because the
                    // cleanup after the loop is skipped on this path.
                    cursor.close();
                    db.close();
                    return model;
                }
            }
            cursor.close();
        }
        db.close();
        return null;
    }

    /**
     * Builds one row from a DTO: the columns mirror its fields, the JSON column holds the whole
     * DTO for rebuilding later, and the scope columns are filled from the current session at call
     * time.
     */
    private static ContentValues transEnterpriseNotice2ContentValues(EnterpriseNoticeDTO model){
        ContentValues cv = new ContentValues();
        cv.put(ID, model.getId());
        cv.put(TITLE, model.getTitle());
        cv.put(SUMMARY, model.getSummary());
        cv.put(CONTENT, model.getContent());
        // A missing creation time is stored as NULL; otherwise it is stored as epoch milliseconds,
        // which the list query sorts on.
        cv.put(CREATE_TIME, model.getCreateTime() == null ? null : model.getCreateTime().getTime());
        cv.put(PUBLISHER, model.getPublisher());
        cv.put(SECRET_FLAG, model.getSecretFlag());
        cv.put(STATUS, model.getStatus());
        cv.put(JSON_STRING, GsonHelper.toJson(model));

        // These scope values must match the ones getSelectionArgs produces, or cached rows would
        // not be found or replaced by the filtered queries.
        cv.put(LOGIN_ACCOUNT, UserCacheSupport.get(TaltevoApp.getContext()).getId());
        cv.put(NAMESPACE, Integer.valueOf(999983));
        cv.put(ORGANIZATION_ID, WorkbenchHelper.getOrgId());
        return cv;
    }

    /**
     * 获取唯一标识的whereClause
     */
    private static String getWhereClause(String[] uniqueKeys) {
        // Joins the keys into a chain of placeholders linked by AND, e.g. {id, loginAccount}
        // becomes "id= ? AND loginAccount= ?"; a null or empty array gives null, which puts no
        // filter on the statement.
        if (uniqueKeys != null && uniqueKeys.length != 0) {
            StringBuffer buffer = new StringBuffer();
            int i = 1;
            int len = uniqueKeys.length;
            for (String key : uniqueKeys) {
                // i counts from 1, so only the last key is written without the trailing " AND ".
                if (i < len) {
                    buffer.append(key).append("= ?").append(" AND ");
                } else {
                    buffer.append(key).append("= ?");
                }
                i++;
            }
            String whereClause = buffer.toString();
            ELog.d(2, TAG, whereClause);
            return whereClause;
        } else {
            return null;
        }
    }

    /**
     * 获取唯一标识的argsValue
     */
    private static String[] getSelectionArgs(String[] uniqueKeys, Map<String, String> uniqueValues) {
        // Produces one argument per key, in the same order as getWhereClause, so placeholders and
        // values line up position by position.
        if (uniqueKeys != null && uniqueKeys.length != 0) {
            String[] argsValue = new String[uniqueKeys.length];
            int i = 0;
            for (String key : uniqueKeys) {
                // The three scope keys are read from the current session here and ignore the map,
                // so callers only supply per-row keys such as id.
                switch (key) {
                    case LOGIN_ACCOUNT:
                        argsValue[i] = String.valueOf(UserCacheSupport.get(TaltevoApp.getContext()).getId());
                        break;
                    case NAMESPACE:
                        argsValue[i] = String.valueOf(999983);
                        break;
                    case ORGANIZATION_ID:
                        argsValue[i] = String.valueOf(WorkbenchHelper.getOrgId());
                        break;
                    default:
                        // Any other key is taken from the map; with no map it binds as an empty
                        // string.
                        if (uniqueValues == null) {
                            argsValue[i] = "";
                        } else {
                            argsValue[i] = uniqueValues.get(key);
                        }
                }

                ++i;
            }

            return argsValue;
        } else {
            return null;
        }
    }

    /**
     * Opens the notice database at schema version 1 and creates both tables the first time it is
     * used.
     */
    private static class EnterpriseNoticeCache extends SQLiteOpenHelper {
        private static final String TAG = "EnterpriseNoticeCache";

        public EnterpriseNoticeCache(Context context) {
            super(context, ENTERPRISE_NOTICE_DATABASE, null, 1);
        }

        public void onCreate(SQLiteDatabase db) {
            // Both tables share one column layout; id is an autoincrement primary key, though
            // inserts supply the notice's own id.
            String LIST_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + ENTERPRISE_NOTICE_LIST_TABLE
                    + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TITLE + " VARCHAR(255), "
                    + SUMMARY + " TEXT, "
                    + CONTENT + " TEXT, "
                    + CREATE_TIME + " BIGINT, "
                    + PUBLISHER + " VARCHAR(255), "
                    + SECRET_FLAG + " TINYINT, "
                    + STATUS + " TINYINT, "
                    + JSON_STRING + " TEXT, "
                    + LOGIN_ACCOUNT + " BIGINT, "
                    + NAMESPACE + " BIGINT, "
                    + ORGANIZATION_ID + " BIGINT"
                    + ")";
            db.execSQL(LIST_TABLE);

            String DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + ENTERPRISE_NOTICE_DETAIL_TABLE
                    + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TITLE + " VARCHAR(255),"
                    + SUMMARY + " TEXT, "
                    + CONTENT + " TEXT, "
                    + CREATE_TIME + " BIGINT, "
                    + PUBLISHER + " VARCHAR(255), "
                    + SECRET_FLAG + " TINYINT, "
                    + STATUS + " TINYINT, "
                    + JSON_STRING + " TEXT, "
                    + LOGIN_ACCOUNT + " BIGINT, "
                    + NAMESPACE + " BIGINT, "
                    + ORGANIZATION_ID + " BIGINT"
                    + ")";
            db.execSQL(DETAIL_TABLE);
        }

        /**
         * The body is empty, so raising the version number would leave the existing tables as they
         * are.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

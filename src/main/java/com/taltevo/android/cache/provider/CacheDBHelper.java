/*
 * Builds the cache database, one table per name in TABLES. onCreate creates each table with the
 * base columns and its data columns. On a version change, onUpgrade drops every table and creates
 * them again empty. getInstance keeps one helper per application context.
 */
package com.taltevo.android.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind CacheProvider: one table per cache, each scoped by login_account and stamped
 * with table_version. A cache table holds data the server can send again, so an upgrade drops and
 * rebuilds all of them.
 */
public class CacheDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cache.db";
    /** Same number CacheProvider stamps into table_version. */
    static final int DATABASE_VERSION = 109;

    /**
     * onCreate runs only for a new database, so a table added here appears on existing installs
     * only after DATABASE_VERSION goes up.
     */
    private static final String[] TABLES = {
            "table_neighbor_group", "table_draft", "table_group_manager_apply", "table_group_member_apply",
            "table_base_message", "table_conversation_message", "table_session_store", "table_message_snapshot",
            "table_assist_info", "table_post_cache", "table_launchpad_layout", "table_standard_launchpad_layout",
            "table_launchpad_items", "table_banners", "table_standard_banners", "table_path_config", "table_qrcode",
            "table_contact", "table_topic_query_filter", "table_topic_send_scope", "table_bulletin_filter_cache",
            "table_activity", "table_wifi_setting_list_cache", "table_news_cache", "table_aclink_log",
            "table_activity_category", "table_service_alliance", "table_apartment", "table_approval",
            "table_group_members", "table_promotion_entities", "table_map", "table_punch_month_status",
            "table_punch_day_status", "table_organization", "table_scene_contact_v2", "table_workflow_search",
            "table_enterprise", "table_launchpad_oppush", "table_launchpad_apps", "table_communities",
            "table_address", "table_launchpad_more_action", "table_community_biz", "table_launchpad_app_category",
            "table_auth_community", "table_auth_building", "table_standard_bulletins", "table_bulletin_cache",
            "table_account_organization", "table_resource_reserve_card_ext_cache",
            "table_service_alliance_ext_cache", "table_flow_cases_cache", "table_oa_associates_dynamic",
            "table_conversation_edit_cache", "table_oa_punch_day_status"};

    /**
     * login_account scopes rows to an account, and table_version stamps the schema version.
     */
    private static final String BASE_COLUMNS =
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, login_account INTEGER, table_version INTEGER";
    /** Columns every cache table has: the request key it answers, the row's own key, its JSON and when it was saved. */
    private static final String GENERIC_COLUMNS =
            ", api_key TEXT, item_key TEXT, json TEXT, update_time INTEGER";

    private static CacheDBHelper sInstance;

    private final Context mContext;

    /** One helper per application (a test host starts a new application for each test). */
    public static synchronized CacheDBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CacheDBHelper(app);
        }
        return sInstance;
    }

    private CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /** The columns of one table after the base ones; a cache class that reads more adds its table here. */
    private static String columns(String table) {
        // Add the extra columns of any other table that needs them here, then raise the version so
        // existing databases are rebuilt.
        if ("table_address".equals(table)) return GENERIC_COLUMNS + ", type INTEGER"; // AddressCache: AddressUserType code
        return GENERIC_COLUMNS;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // IF NOT EXISTS means a table that is already there is left untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + BASE_COLUMNS + columns(table) + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // Every table is dropped whatever the old and new versions are, since the cached data
            // can be fetched again.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Recreated with the current columns; the caches refill from the server.
        onCreate(db);
    }
}

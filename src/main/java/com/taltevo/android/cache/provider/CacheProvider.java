/*
 * Exposes a set of SQLite cache tables as an Android content provider, with every row scoped to
 * the signed-in account. Each registered URI maps to one table, and both the table path and the
 * path plus a numeric id resolve to it through a shared UriMatcher. Every write stamps the row
 * with the current account id and the helper's database version. Every query, delete and update
 * adds an account filter through appendUser, so one account's rows are never returned to or
 * changed for another. The call entry point runs a delete followed by inserts in one transaction,
 * so readers never see the table between the two steps.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;

public class CacheProvider extends ContentProvider{

	/**
	 * Method name accepted by call(); any other name is passed to the superclass.
	 */
	public static final String FUNCTION_CACHE = "function_cache";

    /**
     * Shared authority and path prefix for every CacheUri constant, so the matcher registers all
     * tables under this one authority.
     */
    private static final String URI_HEAD = "content://com.taltevo.android.kexin.phoenix.cacheprovider/";
	/**
	 * Set once in onCreate and used by every operation to open the database on demand.
	 */
	private CacheDBHelper cacheDBHelper;
	/**
	 * Registration order defines the matcher codes: the entry at index i owns codes 2*i and 2*i+1,
	 * and the lookups recover it as code/2.
	 */
	private static final ArrayList<ProviderItem> sItems = new ArrayList<ProviderItem>();
	private static final UriMatcher sUriMatcher;
	static {
		sItems.add(new ProviderItem(CacheUri.CONTENT_NGROUP, "table_neighbor_group"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_DRAFT, "table_draft"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MANAGER_APPLY, "table_group_manager_apply"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_GROUP_MEMBER_APPLY, "table_group_member_apply"));
		sItems.add(new ProviderItem(CacheUri.BASE_MESSAGE, "table_base_message"));
		sItems.add(new ProviderItem(CacheUri.CONVERSATION_MESSAGE, "table_conversation_message"));
		sItems.add(new ProviderItem(CacheUri.SESSION_STORE, "table_session_store"));
		sItems.add(new ProviderItem(CacheUri.MESSAGE_SNAPSHOT, "table_message_snapshot"));
		sItems.add(new ProviderItem(CacheUri.ASSIST_INFO, "table_assist_info"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_POST, "table_post_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_LAYOUT, "table_launchpad_layout"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_LAUNCHPAD_LAYOUT, "table_standard_launchpad_layout"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_LAUNCHPAD_ITEMS, "table_launchpad_items"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BANNER, "table_banners"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_STANDARD_BANNER, "table_standard_banners"));
		sItems.add(new ProviderItem(CacheUri.PATH_REFERENCE, "table_path_config"));
		sItems.add(new ProviderItem(CacheUri.QRCODE, "table_qrcode"));
		sItems.add(new ProviderItem(CacheUri.CONTACT, "table_contact"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_QUERY_FILTER, "table_topic_query_filter"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_TOPIC_SEND_SCOPE, "table_topic_send_scope"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_BULLETIN_FILTER_CACHE, "table_bulletin_filter_cache"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY, "table_activity"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_WIFI_SETTING_LIST_CACHE, "table_wifi_setting_list_cache"));
		sItems.add(new ProviderItem(CacheUri.CONTENT_NEWS_CACHE, "table_news_cache"));
		sItems.add(new ProviderItem(CacheUri.ACLINK_LOG_CACHE, "table_aclink_log"));
		sItems.add(new ProviderItem(CacheUri.ACTIVITY_CATEGORY_CACHE, "table_activity_category"));
		sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_CACHE, "table_service_alliance"));
		sItems.add(new ProviderItem(CacheUri.APARTMENT_CACHE, "table_apartment"));
		sItems.add(new ProviderItem(CacheUri.APPROVAL_CACHE, "table_approval"));
		sItems.add(new ProviderItem(CacheUri.GROUP_MEMBERS_CACHE, "table_group_members"));
		sItems.add(new ProviderItem(CacheUri.PROMOTION_ENTITIES_CACHE, "table_promotion_entities"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_MAP_CACHE, "table_map"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_MONTH_STATUS_CACHE, "table_punch_month_status"));
		sItems.add(new ProviderItem(CacheUri.PUNCH_DAY_STATUS_CACHE, "table_punch_day_status"));
		sItems.add(new ProviderItem(CacheUri.ORGANIZATION_CACHE, "table_organization"));
		sItems.add(new ProviderItem(CacheUri.SCENCE_CONTACT_V2_CACHE, "table_scene_contact_v2"));
		sItems.add(new ProviderItem(CacheUri.WORKFLOW_SEAERCH, "table_workflow_search"));
		sItems.add(new ProviderItem(CacheUri.ENTERPRISE_DETAIL_CACHE, "table_enterprise"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_OPPUSH_CACHE, "table_launchpad_oppush"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APPS_CACHE, "table_launchpad_apps"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY, "table_communities"));
		sItems.add(new ProviderItem(CacheUri.ADDRESS, "table_address"));
		sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_MORE_ACTION, "table_launchpad_more_action"));
		sItems.add(new ProviderItem(CacheUri.COMMUNITY_BIZ, "table_community_biz"));
        sItems.add(new ProviderItem(CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE, "table_launchpad_app_category"));
		sItems.add(new ProviderItem(CacheUri.AUTH_COMMUNITY_CACHE, "table_auth_community"));
		sItems.add(new ProviderItem(CacheUri.AUTH_BUILDING_CACHE, "table_auth_building"));
		sItems.add(new ProviderItem(CacheUri.STANDARD_BULLETINS_CACHE, "table_standard_bulletins"));
		sItems.add(new ProviderItem(CacheUri.BULLETIN_CACHE, "table_bulletin_cache"));
		sItems.add(new ProviderItem(CacheUri.ACCOUNT_ORGANIZATION_CACHE, "table_account_organization"));
		sItems.add(new ProviderItem(CacheUri.RESOURCE_RESERVE_CARD_EXT_CACHE, "table_resource_reserve_card_ext_cache"));
		sItems.add(new ProviderItem(CacheUri.SERVICE_ALLIANCE_EXT_CACHE, "table_service_alliance_ext_cache"));
		sItems.add(new ProviderItem(CacheUri.FLOWCASE_CACHE, "table_flow_cases_cache"));
		sItems.add(new ProviderItem(CacheUri.OA_ASSOCIATES_DYNAMIC_CACHE, "table_oa_associates_dynamic"));
		sItems.add(new ProviderItem(CacheUri.CONVERSATION_EDIT_TEXT_CACHE, "table_conversation_edit_cache"));
		sItems.add(new ProviderItem(CacheUri.OA_PUNCH_DAY_STATUS_CACHE, "table_oa_punch_day_status"));
		
		// even codes match a whole table, odd codes a single row by id
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Example: the draft entry is at index 1, so "draft" is registered as code 2 and "draft/#"
		// as code 3, and both map back to sItems.get(1).
		for(int i = 0, n = sItems.size(); i < n; i++){
			ProviderItem item = sItems.get(i);
			String authority = item.uri.getAuthority();
			String path = item.uri.getLastPathSegment();
			sUriMatcher.addURI(authority, path, i*2);
			sUriMatcher.addURI(item.uri.getAuthority(), item.uri.getLastPathSegment()+"/#", i*2 + 1);
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is obtained here; the database itself is opened by getWritableDatabase
		// inside each operation.
		cacheDBHelper = CacheDBHelper.getInstance(getContext());
	    return true;
	}
	
	/**
	 * Observers of the given URI are told to requery; every write path calls this only after it
	 * has changed at least one row or slot.
	 */
	private void notifyUriChange(Uri uri){
	    getContext().getContentResolver().notifyChange(uri, null);
	}
	
	/**
	 * Both codes of an entry divide to the same index, so a row URI reports the same dir MIME type
	 * as its table URI.
	 */
	@Override
	public String getType(Uri uri) {
		int match = sUriMatcher.match(uri);
		if (match >= 0) {
			return sItems.get(match/2).getMimeType();
		}
		throw new IllegalArgumentException("Unsupported URI " + uri);
	}

	/**
	 * Reads are filtered to the current account through appendUser, and the optional "limit" query
	 * parameter is passed straight through as the SQL LIMIT.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// An odd code means a row URI, so the second path segment is the id; appendWhere combines
		// it with the account-filtered selection.
		if(sUriMatcher.match(uri)%2 != 0){
			builder.appendWhere("_id="+uri.getPathSegments().get(1));
		}
		builder.setTables(getTableName(uri));
		
		return builder.query(db, projection, appendUser(selection), selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));  
	}

	/**
	 * Synchronized on the provider instance, the same monitor used by insert, update and
	 * deleteTHENbulkInsert, so these writes do not interleave within the process.
	 */
	@Override
	public synchronized int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
	    try {
	    	db.beginTransaction();
	    	int count = -1;
			String table = getTableName(uri);
			if(sUriMatcher.match(uri)%2 != 0){
				// The caller's clause is wrapped in parentheses so that an OR inside it cannot
				// widen the match beyond the given id.
				String idWhere = "_id=" + uri.getPathSegments().get(1);
				where = idWhere + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
			}
			// A null clause becomes "1", so with uid 42 the final clause is "login_account=42 AND
			// (1)", which deletes every row of that account in the table.
			count = db.delete(table, appendUser(where!=null?where:"1"), selectionArgs);
			db.setTransactionSuccessful();
			if(count > 0)
				notifyUriChange(uri);
			return count;
	    } finally{
	    	db.endTransaction();
	    }
	}
	
	/**
	 * Inserts all non-null values in one transaction, so a failure before setTransactionSuccessful
	 * rolls back the whole batch.
	 */
	@Override
	public int bulkInsert(Uri url, ContentValues[] values) {
	    SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
	    if (db == null) {
	        throw new IllegalStateException("Couldn't open database for " + url);
	    }
	    String table = getTableName(url);
	    int i = 0;
	    db.beginTransaction();
	    // The uid is read once before the loop, so every row in the batch gets the same account
	    // even if the stored uid changes meanwhile.
	    long loginAccount = LocalPreferences.getUid(getContext());
	    try {
	        int numValues = values.length;
	        for (i = 0; i < numValues; i++) {
	        	// Null slots are skipped, but the loop index still counts them.
	        	if(values[i] != null){
	        		values[i].put("login_account", loginAccount);
	        		// The rows are stamped with the account and table_version. Queries and
	        		// deletes only see rows of the current account, so a row written without
	        		// login_account could never be read back through this provider.
	        		values[i].put("table_version", CacheDBHelper.DATABASE_VERSION);
	        		db.insert(table, null, values[i]);
	        	}
	        }
	        db.setTransactionSuccessful();
	        // After the loop i equals values.length, so a non-empty array triggers the
	        // notification even if every slot was null.
	        if(i > 0)
	        	notifyUriChange(url);
	    } finally {
	        db.endTransaction();
	    }
	    // Returns the array length, not the number of rows written; null slots and failed inserts
	    // are included in the count.
	    return i;
	}
	
	/**
	 * Expects the extras keys "uri", "selection", "selectionArgs" and "contentValues", and returns
	 * null once the replace is done.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if(FUNCTION_CACHE.equals(method)){
			deleteTHENbulkInsert(extras.getParcelable("uri"),
					extras.getString("selection"), extras.getStringArray("selectionArgs"),
					(ContentValues[])extras.getParcelableArray("contentValues"));
			return null;
		}
		return super.call(method, arg, extras);
	}
	
	/**
	 * Replaces the matching rows with new ones: the delete and all inserts share one transaction,
	 * so a failure anywhere undoes both steps.
	 */
	public void deleteTHENbulkInsert(Uri uri, String where, String[] selectionArgs, ContentValues[] values) {
		// Locks the same monitor as the synchronized methods, so a concurrent insert, update or
		// delete cannot run between the delete and the inserts.
		synchronized(CacheProvider.this){
		    SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
		    if (db == null) {
		        throw new IllegalStateException("Couldn't open db for " + uri);
		    }
			String table = getTableName(uri);
			long loginAccount = LocalPreferences.getUid(getContext());
			int count = 0, i = 0, numValues;
			try {
				db.beginTransaction();
				if(sUriMatcher.match(uri)%2 != 0){
					String idWhere = "_id=" + uri.getPathSegments().get(1);
					where = idWhere + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
				}

				// As in delete, a null clause becomes "1", which clears every row of the current
				// account in the table before the inserts.
				count = db.delete(table, appendUser(where!=null?where:"1"), selectionArgs);

		        numValues = values.length;
		        for (i = 0; i < numValues; i++) {
		        	if(values[i] != null){
		        		values[i].put("login_account", loginAccount);
		        		values[i].put("table_version", CacheDBHelper.DATABASE_VERSION);
		        		db.insert(table, null, values[i]);
		        	}
		        }
				db.setTransactionSuccessful();
				// Adds the array length to the deleted count; for example, 3 deleted rows and 2
				// values give 5 and trigger a notification, while an empty array and no deleted
				// rows give 0 and none.
				count += i;
				if(count > 0)
					notifyUriChange(uri);
			} finally{
				db.endTransaction();
			}
		}
	}

	/**
	 * Modifies the caller's ContentValues in place by adding login_account and table_version
	 * before the insert.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
	    SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
	    try {
			db.beginTransaction();
			String table = getTableName(uri);
			
			values.put("login_account", LocalPreferences.getUid(getContext()));
    		values.put("table_version", CacheDBHelper.DATABASE_VERSION);
			// SQLiteDatabase.insert returns -1 when the row could not be written; this method then
			// returns null and sends no notification.
			long newUri = db.insert(table, null, values);
			db.setTransactionSuccessful();
			if(newUri > -1){
				// The id is appended to the entry's base URI from getUri, so inserting through
				// either the table URI or a row URI returns a URI such as ".../draft/7".
				Uri indexOfUri = ContentUris.withAppendedId(getUri(uri), newUri);
				notifyUriChange(indexOfUri);
				return indexOfUri;
			}else{
				return null;
			}
	    } finally{
	    	db.endTransaction();
	    }
	}

	/**
	 * Restricts the update to the current account and also rewrites login_account and
	 * table_version on the matched rows, so updated rows carry the current stamp.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues initialValues, String where,
			String[] selectionArgs) {
	    SQLiteDatabase db = cacheDBHelper.getWritableDatabase();
	    try {
			db.beginTransaction();
			String table = getTableName(uri);
			int count = 0;

			if(sUriMatcher.match(uri)%2 != 0){
				String idWhere = "_id=" + uri.getPathSegments().get(1);
				where = idWhere + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
			}
			where = appendUser(where);
			
			initialValues.put("login_account", LocalPreferences.getUid(getContext()));
    		initialValues.put("table_version", CacheDBHelper.DATABASE_VERSION);
			count = db.update(table, initialValues, where, selectionArgs);
			if(count > 0)
				notifyUriChange(uri);
			db.setTransactionSuccessful();
			return count;
    	} finally{
    		db.endTransaction();
    	}
	}
	
	/**
	 * Builds the account filter for reads and writes; for example, with uid 42 and "type=?" it
	 * returns "login_account=42 AND (type=?)", and with null or "" it returns "login_account=42".
	 */
	private String appendUser(String where){
		StringBuilder builder = new StringBuilder();
		builder.append("login_account");
		builder.append('=');
		builder.append(LocalPreferences.getUid(getContext()));
		// The parentheses keep an OR in the caller's clause from escaping the account condition.
		if(where != null && where.length() > 0){
			builder.append(" AND ");
			builder.append('(');
			builder.append(where);
			builder.append(')');
		}
		return builder.toString();
	}
	
	/**
	 * Table lookup shared by all operations; an unregistered URI is rejected with
	 * IllegalArgumentException.
	 */
	private String getTableName(Uri uri){
		int match = sUriMatcher.match(uri);
		if (match >= 0) {
			return sItems.get(match/2).tableName;
		}
		throw new IllegalArgumentException("Unsupported URI " + uri);
	}
	
	/**
	 * Returns the entry's base table URI, dropping any id segment, so insert can append the new
	 * row id to it.
	 */
	private Uri getUri(Uri uri){
		int which = sUriMatcher.match(uri);
		if (which >= 0) {
			return sItems.get(which/2).uri;
		}
		throw new IllegalArgumentException("Unsupported URI " + uri);
	}

	/**
	 * Pairs a provider URI with its table name; the URI's last path segment doubles as the matcher
	 * path and the MIME subtype.
	 */
	private static class ProviderItem{
		String tableName;
		Uri uri;
		public ProviderItem(Uri uri, String table) {
			this.tableName = table;
			this.uri = uri;
		}
		
		public String getMimeType(){
			// For example, the draft entry gives
			// "vnd.android.cursor.dir/vnd.taltevo.phenix.draft".
			return "vnd.android.cursor.dir/vnd.taltevo.phenix." + this.uri.getLastPathSegment();
		}
	}
	
	/**
	 * Constants that callers pass to the ContentResolver; only those listed in sItems are accepted
	 * by the provider's operations.
	 */
	public static interface CacheUri{
		Uri CONTENT_USER_URI = Uri.parse(URI_HEAD + "user");
		Uri CONTENT_NGROUP = Uri.parse(URI_HEAD + "neighbor_group");
		Uri CONTENT_DRAFT = Uri.parse(URI_HEAD + "draft");
		
		Uri BASE_MESSAGE = Uri.parse(URI_HEAD + "base_message");
		Uri CONVERSATION_MESSAGE = Uri.parse(URI_HEAD + "conversation_message");
		Uri SESSION_STORE = Uri.parse(URI_HEAD + "session_store");
		Uri MESSAGE_SNAPSHOT = Uri.parse(URI_HEAD + "message_snapshot");
		Uri ASSIST_INFO = Uri.parse(URI_HEAD + "assist_info");
		
		Uri CONTENT_POST = Uri.parse(URI_HEAD + "post");
		Uri CONTENT_GROUP_MANAGER_APPLY = Uri.parse(URI_HEAD + "group_manager_apply");
		Uri CONTENT_GROUP_MEMBER_APPLY = Uri.parse(URI_HEAD + "group_member_apply");
		
		Uri CONTENT_LAUNCHPAD_LAYOUT = Uri.parse(URI_HEAD + "launchpad_layout");
		Uri CONTENT_STANDARD_LAUNCHPAD_LAYOUT = Uri.parse(URI_HEAD + "standard_launchpad_layout");
		Uri CONTENT_LAUNCHPAD_ITEMS = Uri.parse(URI_HEAD + "launchpad_items");
		
		Uri CONTENT_BANNER = Uri.parse(URI_HEAD + "banner");
		Uri CONTENT_STANDARD_BANNER = Uri.parse(URI_HEAD + "standard_banner");
		Uri PATH_REFERENCE = Uri.parse(URI_HEAD + "path_reference");
		Uri QRCODE = Uri.parse(URI_HEAD + "qrcode");
		Uri CONTACT = Uri.parse(URI_HEAD + "contact");
		Uri CONTENT_TOPIC_QUERY_FILTER = Uri.parse(URI_HEAD + "topic_query_filter");
		Uri CONTENT_TOPIC_SEND_SCOPE = Uri.parse(URI_HEAD + "topic_send_scope");
		Uri CONTENT_BULLETIN_FILTER_CACHE = Uri.parse(URI_HEAD + "bulletin_filter_cache");
		Uri ACTIVITY = Uri.parse(URI_HEAD + "activity");
		Uri CONTENT_WIFI_SETTING_LIST_CACHE = Uri.parse(URI_HEAD + "wifi_setting_list_cache");
		Uri CONTENT_NEWS_CACHE = Uri.parse(URI_HEAD + "news_cache");
		Uri ACLINK_LOG_CACHE = Uri.parse(URI_HEAD + "aclink_log_cache");
		Uri ACTIVITY_CATEGORY_CACHE = Uri.parse(URI_HEAD + "activity_category_cache");
		
		Uri SERVICE_ALLIANCE_CACHE = Uri.parse(URI_HEAD + "service_alliance_cache");
		
		Uri APARTMENT_CACHE = Uri.parse(URI_HEAD + "apartment_cache");
		
		Uri APPROVAL_CACHE = Uri.parse(URI_HEAD + "approval_cache");
		
		Uri GROUP_MEMBERS_CACHE = Uri.parse(URI_HEAD + "group_members");
		Uri PROMOTION_ENTITIES_CACHE = Uri.parse(URI_HEAD + "promotion_entities_cache");
		Uri COMMUNITY_MAP_CACHE = Uri.parse(URI_HEAD + "community_map_cache");
		Uri PUNCH_MONTH_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_month_status_cache");
		Uri PUNCH_DAY_STATUS_CACHE = Uri.parse(URI_HEAD + "punch_day_status_cache");
		
		Uri WORKFLOW_SEAERCH = Uri.parse(URI_HEAD + "workflow_search");
		Uri ORGANIZATION_CACHE = Uri.parse(URI_HEAD + "organization");
		Uri SCENCE_CONTACT_V2_CACHE = Uri.parse(URI_HEAD + "scene_contact_v2");
		
		Uri ENTERPRISE_DETAIL_CACHE = Uri.parse(URI_HEAD + "enterprise_detail_cache");
        Uri LAUNCHPAD_OPPUSH_CACHE = Uri.parse(URI_HEAD + "launchpad_oppush");
        Uri LAUNCHPAD_APPS_CACHE = Uri.parse(URI_HEAD + "launchpad_apps");
		Uri COMMUNITY = Uri.parse(URI_HEAD + "community");
		Uri ADDRESS = Uri.parse(URI_HEAD + "address");
		Uri LAUNCHPAD_MORE_ACTION = Uri.parse(URI_HEAD + "launchpad_more_action");
		Uri COMMUNITY_BIZ = Uri.parse(URI_HEAD + "community_biz");
        Uri LAUNCHPAD_APP_CATEGORY_CACHE = Uri.parse(URI_HEAD + "launchpad_app_category_cache");
		Uri AUTH_COMMUNITY_CACHE = Uri.parse(URI_HEAD + "auth_community_cache");
		Uri AUTH_BUILDING_CACHE = Uri.parse(URI_HEAD + "auth_building_cache");

		Uri STANDARD_BULLETINS_CACHE = Uri.parse(URI_HEAD + "standard_bulletins_cache");
		Uri BULLETIN_CACHE = Uri.parse(URI_HEAD + "bulletin_cache");
		Uri ACCOUNT_ORGANIZATION_CACHE = Uri.parse(URI_HEAD + "account_organization");
		Uri RESOURCE_RESERVE_CARD_EXT_CACHE = Uri.parse(URI_HEAD + "resource_reserve_card_ext_cache");
		Uri SERVICE_ALLIANCE_EXT_CACHE = Uri.parse(URI_HEAD + "service_alliance_ext_cache");
		Uri FLOWCASE_CACHE = Uri.parse(URI_HEAD + "flow_case_cache");
		Uri OA_ASSOCIATES_DYNAMIC_CACHE = Uri.parse(URI_HEAD + "oa_associates_dynamic_cache");
		Uri CONVERSATION_EDIT_TEXT_CACHE = Uri.parse(URI_HEAD + "conversation_edit_text_cache");
		Uri OA_PUNCH_DAY_STATUS_CACHE = Uri.parse(URI_HEAD + "oa_punch_day_status_cache");
	}

}

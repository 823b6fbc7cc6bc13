/*
 * Maps the app's folders, all relative paths under one root, to File objects through
 * FileUtils.getDir, builds camera image paths, and clears cached data. The getters only resolve
 * locations, while createRootFile and createImagePath create folders on external storage directly.
 * ClearCache empties the app folders, resets the stored JS cache version and wipes the internal
 * and external cache and files directories. It also resets the disclaimer preference and returns
 * false as soon as any step throws.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.utils.FileUtils;

import java.io.File;

public class FileManager {

    private static final String TAG = FileManager.class.getSimpleName();

    public static final String PATH_ROOT = "taltevo/Android_Kexin/";
    private static final String PATH_AVATAR = "taltevo/Android_Kexin/avatar/";
    private static final String PATH_TEMP_FILE = "taltevo/Android_Kexin/temp/";
    public static final String PATH_CRASH_FILE = "taltevo/Android_Kexin/crash/";
    private static final String PATH_CACHE_PICTURE = "taltevo/Android_Kexin/cache_pictures/";
    private static final String PATH_VOICE_FILE = "taltevo/Android_Kexin/voice/";
    private static final String PATH_LOG = "taltevo/Android_Kexin/log/";
    private static final String PATH_DEVELOPER_FILE = "taltevo/Android_Kexin/developer/";
    private static final String PATH_WEB_FILE = "taltevo/Android_Kexin/web/";
    private static final String PATH_RESOURCES = "taltevo/Android_Kexin/resources/";
    //文件下载默认路径
    public static final String PATH_FILES = "taltevo/Android_Kexin/files";

    /**
     * Creates the root and download folders only when external storage is mounted; otherwise it
     * does nothing. PATH_FILES lacks the trailing slash the others have, so callers add
     * File.separator themselves, as the download code does.
     */
    public static void createRootFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootFile = Environment.getExternalStorageDirectory();
            FileUtils.mkdirs(rootFile, PATH_ROOT);
            FileUtils.mkdirs(rootFile, PATH_FILES);
        }
    }

    public static File getAvatarFile(Context context, String avatarName) {
        File todayDir = FileUtils.getDir(context, PATH_AVATAR);
        return new File(todayDir, avatarName);
    }

    public static File getCachePicFile(Context context, String cachePicName) {
        // The file is named by the decimal hash code of the given name, so the same name always
        // maps to the same file. For example, "abc" becomes 96354, and a negative hash keeps its
        // minus sign.
        String cacheName = String.valueOf(cachePicName.hashCode());
        File todayDir = FileUtils.getDir(context, PATH_CACHE_PICTURE);
        return new File(todayDir, cacheName);
    }

    public static File getTempFile(Context context, String fileName) {
        File todayDir = getTempFileDir(context);
        return new File(todayDir, fileName);
    }

    public static File getTempFileDir(Context context) {
        return FileUtils.getDir(context, PATH_TEMP_FILE);
    }

    public static File getCrashFileDir(Context context) {
        return FileUtils.getDir(context, PATH_CRASH_FILE);
    }

    public static File getVoiceFileDir(Context context) {
        return FileUtils.getDir(context, PATH_VOICE_FILE);
    }

    public static File getFilesDir(Context context) {
        return FileUtils.getDir(context, PATH_FILES);
    }

    public static File getDeveloperFileDir(Context context) {
        return FileUtils.getDir(context, PATH_DEVELOPER_FILE);
    }

    public static File getWebFileDir(Context context) {
        return FileUtils.getDir(context, PATH_WEB_FILE);
    }

    public static File getResourceFile(Context context, String fileName) {
        File todayDir = getResourceFileDir(context);
        return new File(todayDir, fileName);
    }

    public static File getResourceFileDir(Context context) {
        return FileUtils.getDir(context, PATH_RESOURCES);
    }

    public static String getLogFolder(Context context){
        return FileUtils.getDir(context, PATH_LOG).getAbsolutePath();
    }

    private static boolean isMethodsCompat(int versionCode) {
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }


    //==================缓存清理============================================================================//

    /**
     * 清理应用的缓存
     */
    private static void clearAppCache( Context context) {
        // The current time is passed as the cutoff, so every entry last modified before now is
        // deleted.
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        // getExternalCacheDir exists from API 8, and it can return null, which clearCacheFolder
        // ignores.
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
        }
    }

    /**
     * 清理缓存的内部方法
     */
    private static int clearCacheFolder(File dir, long numDays) {
        // numDays is a cutoff in epoch milliseconds compared with lastModified, not a count of
        // days. The result counts successful deletions across all nesting levels.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {

                    // Children are cleared first so the directory itself can then be deleted.
                    // delete fails on a directory that is still not empty, and that failure is
                    // simply not counted.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                // If listFiles returns null for an unreadable folder, the exception lands here and
                // the count so far is returned.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    /**
     * 创建照相图片路径
     */
    public static String createImagePath(Context context) {

        // E.g. <external storage>/taltevo/Android_Kexin/cache_pictures/picture_<millis>.jpg.
        // Only the parent folders are created, not the file itself.
        String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + FileManager.PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        File cachePic = new File(picPath);
        if (!cachePic.exists()) {
            cachePic.getParentFile().mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + picPath);
        return picPath;
    }
    
    /**
     * Any exception stops the remaining steps, leaving later folders and preferences untouched,
     * and the method returns false. The log and web folders are not in the list and are kept.
     */
    public static boolean ClearCache( Context context) {
        try {
            FileUtils.clearChildFile(PATH_AVATAR);
            FileUtils.clearChildFile(PATH_TEMP_FILE);
            FileUtils.clearChildFile(PATH_CACHE_PICTURE);
            FileUtils.clearChildFile(PATH_CRASH_FILE);
            FileUtils.clearChildFile(PATH_VOICE_FILE);
            FileUtils.clearChildFile(PATH_DEVELOPER_FILE);
            FileUtils.clearChildFile(PATH_RESOURCES);
            FileUtils.clearChildFile(PATH_FILES);

            // 缓存数据的版本置为空
            SharedPreferenceManager.saveJsCacheVersion(context, "");
            clearAppCache(context);
            // The external cache directory, already passed through clearCacheFolder above, is
            // handed to FileUtils.delFiles as well.
            FileUtils.delFiles(context.getExternalCacheDir());

            LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");
        }catch (Exception e){
            return false;
        }
        return true;

    }
    
}

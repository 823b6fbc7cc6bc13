/*
 * Checks FileManager's folder layout under external storage and what ClearCache removes. Temp
 * files and the contents of the app cache directory are deleted, while the temp folder itself and
 * the log folder stay. The browser disclaimer choice is also reset.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void foldersAndCacheClearing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = TaltevoApp.getContext();
        File external = Environment.getExternalStorageDirectory();

        // getTempFile also creates its parent folder, which the isDirectory assertion relies on.
        File temp = FileManager.getTempFile(context, "id.jpg");
        assertEquals(new File(external, "taltevo/Android_Kexin/temp"), temp.getParentFile());
        assertTrue(temp.getParentFile().isDirectory());
        // Cached picture files are named after the key's String hashCode, which for "a" is 97.
        assertEquals(String.valueOf("a".hashCode()), FileManager.getCachePicFile(context, "a").getName());
        assertTrue(FileManager.createImagePath(context).startsWith(external.getAbsolutePath() + "/taltevo/Android_Kexin/cache_pictures/picture_"));

        File tempFile = touch(temp);
        File cached = touch(new File(context.getCacheDir(), "x"));
        File kept = touch(new File(external, "taltevo/Android_Kexin/log/today.log"));
        LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "yes");

        // ClearCache reports true when done. The disclaimer preference is left as an empty string
        // rather than removed, so reading it with a null default yields "".
        assertTrue(FileManager.ClearCache(context));
        assertFalse(tempFile.exists());
        assertFalse(cached.exists());
        assertTrue(temp.getParentFile().isDirectory());
        assertTrue(kept.exists()); // the log folder is not a cache
        assertEquals("", LocalPreferences.getString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, null));
    }

    /**
     * Creates any missing parent folders and an empty file, and backdates its modification time by
     * one second.
     */
    private static File touch(File f) throws Exception {
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(System.currentTimeMillis() - 1000);
        return f;
    }
}

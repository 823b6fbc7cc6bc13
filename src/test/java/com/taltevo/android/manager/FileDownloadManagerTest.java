/*
 * Exercises FileDownloadManager without network access. The request is queued in Robolectric's
 * shadow DownloadManager, which records it instead of fetching it. The test then marks the
 * download successful and sends the completion broadcast, so the manager toasts and asks the media
 * scanner to index the file.
 */
package com.taltevo.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

    @Test
    public void enqueueThenCompletion() {
        // External storage has to read as mounted for the destination folder under it to be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = (Application) TaltevoApp.getContext();
        FileDownloadManager manager = new FileDownloadManager(app);
        // The name report.pdf is taken from the URL's last path segment and reappears in the
        // description, the MIME type and the destination.
        manager.download("http://127.0.0.1:9/docs/report.pdf", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("正在下载report.pdf", request.getDescription());
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("taltevo/Android_Kexin/files/report.pdf"));

        // Completion is simulated: the status is set on the recorded request, then
        // ACTION_DOWNLOAD_COMPLETE reaches the manager's receiver on the next idle.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件report.pdf下载完成", ShadowToast.getTextOfLatestToast());
        // Index 0 is the completion broadcast the test sent itself; index 1 is the scan request
        // the manager sent in response.
        Intent scan = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith("/report.pdf"));
        manager.onDestroy();
    }
}

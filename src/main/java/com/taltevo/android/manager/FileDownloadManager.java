/*
 * Downloads files through the system DownloadManager and reports the outcome with toasts. The
 * constructor registers a receiver for download-complete broadcasts, and download enqueues a
 * request and records its ID. On each broadcast the receiver asks checkStatus about every recorded
 * ID; a finished one is removed, and on success downloadComplete toasts and asks the media scanner
 * to index the file. onDestroy must be called to unregister the receiver. The static helpers check
 * the system downloads provider and classify names by suffix.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FileDownloadManager {

    private Context context;
    private DownloadManager downloadManager;
    /**
     * IDs enqueued by this instance that have not yet been seen as finished or failed; only the
     * receiver removes entries.
     */
    private List<Long> downloadIds = new ArrayList<>();

    public FileDownloadManager(Context context) {
        this.context = context;
        // receiver is a field initializer, so it is already assigned here even though it is
        // declared below the constructor.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(String gdownloadUrl, String gfileName) {
        List<String> pathSegments = Uri.parse(gdownloadUrl).getPathSegments();
        String fileName = gfileName;
        // The name falls back in order: the given name, then the last URL path segment (a path of
        // /docs/report.pdf gives report.pdf), then the current time in milliseconds with no
        // extension.
        if(Utils.isNullString(fileName)) {
            if (!CollectionUtils.isEmpty(pathSegments)) {
                fileName = pathSegments.get(pathSegments.size() - 1);
            } else {
                fileName = System.currentTimeMillis() + "";
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(gdownloadUrl));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("文件下载");
        request.setDescription("正在下载" + fileName);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setMimeType(FileUtils.getMimeType(fileName));

        // Without mounted external storage no destination is set, and DownloadManager uses its
        // default location. Photos and videos go to DCIM, everything else to PATH_FILES inside the
        // public Download folder (Android 10+ accepts only standard public folders here).
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (isPhotoFile(fileName) || isVideoFile(fileName)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileManager.PATH_FILES + File.separator + fileName);
            }
        }
        // checkStatus reads this field, so it is set before the ID is recorded; the receiver
        // queries only IDs that a download call has added.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadIds.add(downloadManager.enqueue(request));
        ToastManager.show(context, "开始下载");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every recorded ID is queried on each broadcast, not only the one in the intent. If
            // several have finished, only the last one found is removed.
            Long currentDownloadId = null;
            for (Long downloadId : downloadIds) {
                if (downloadId != null) {
                    Long completeId = checkStatus(downloadId);
                    if (completeId != null) {
                        currentDownloadId = completeId;
                    }
                }
            }
            if (currentDownloadId != null) {
                downloadIds.remove(currentDownloadId);
            }
        }
    };

    private Long checkStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // If there is no row for the ID, or the status is paused, pending or running, control
        // falls through to close the cursor and return null, and the ID stays recorded.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    String gurl = null;
                    if (android.os.Build.VERSION.SDK_INT > 23) {
                        gurl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (gurl != null) {
                            File downloadFile = new File(Uri.parse(gurl).getPath());
                            gurl = downloadFile.getAbsolutePath();
                        }
                    } else {
                        gurl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    c.close();
                    downloadComplete(gurl);
                    return downloadId;
                // A failed download also returns its ID, so it can be removed like a successful
                // one after the failure toast.
                case DownloadManager.STATUS_FAILED:
                    c.close();
                    ToastManager.show(context, "下载失败");
                    return downloadId;
            }
        }
        c.close();
        return null;
    }

    private void downloadComplete(String gfilePath) {

        // A null or empty path, for example when the local URI column was null, ends here with no
        // toast and no media scan.
        if(TextUtils.isEmpty(gfilePath)) {
            return;
        }

        String fileName = FileUtils.getFileName(gfilePath);
        if (isVideoFile(gfilePath)) {
            try {
                // 根据路径截取文件所在的文件夹路径
                String path = gfilePath.substring(0, gfilePath.lastIndexOf(File.separator));
                ToastManager.showToastLong(context, "视频下载完成，已保存至" + path);
            } catch (Exception e) {
                e.printStackTrace();
                ToastManager.show(context, "文件" + fileName + "下载完成");
            }
        } else {
            ToastManager.show(context, "文件" + fileName + "下载完成");
        }

        // The scan broadcast lets media apps such as the gallery index the new file.
        Uri uri = Uri.parse("file://" + gfilePath);
        Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(it);
    }


    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }
    
    
    public static boolean isDownloadManagerAvailable(final Context context) {

        // This is the enabled state of the system downloads provider; 2, 3 and 4 are
        // PackageManager's disabled, disabled-by-user and disabled-until-used states.
        int state = context.getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");

        if(state == 3 || state == 2 || state == 4) {

            // The dialog needs a context that can show windows, such as an Activity. The method
            // returns false at once, without waiting for the user's choice.
            new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the provider's app details page so the user can re-enable it;
                            // if no activity handles that, the general app list is opened instead.
                            try
                            {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                context.startActivity(intent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return false;
        }

        return true;
        
    }


    public static boolean hasDownloadManager(final Context context) {

        // DownloadManager exists only from API 9 (Gingerbread).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager()
                    .getPackageInfo(
                            "com.android.providers.downloads", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The provider counts as present whenever its package info resolves, whether or not it is
        // enabled; isDownloadManagerAvailable checks the enabled state separately.
        if (packInfo != null)
            return true;

        return false;
    }


    /**
     * 检查是否为视频文件
     */
    public static boolean isVideoFile(String url) {
        // Matches the suffix of the lower-cased string without a dot, so clip.MP4 matches, and so
        // does any name that ends in mp4. A null argument throws.
        String end = url.toLowerCase();
        return end.endsWith("mp4") || end.endsWith("mpeg4") || end.endsWith("3gp");
    }

    /**
     * 检查是否为图片文件
     */
    public static boolean isPhotoFile(String url) {
        // Uses the same dotless, case-insensitive suffix rule as isVideoFile, so download uses it
        // to send images to DCIM.
        String end = url.toLowerCase();
        return end.endsWith("jpg") || end.endsWith("jpeg") || end.endsWith("png") || end.endsWith("gif");
    }


}

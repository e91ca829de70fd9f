/*
 * Started service that downloads the file named by the "url" extra of each start intent. It hands
 * the file to a DZInstallApk built with the app's name and that URL. Only one task is tracked at a
 * time, so a new request cancels the running one. Destroying the service cancels whatever is still
 * in flight.
 */
package com.selratra.agile.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selratra.agile.framework.kit.DZLog;
import com.selratra.agile.kit.DZDownloadFileAsyncTask;
import com.selratra.agile.kit.DZInstallApk;
import com.selratra.agile.kit.DZPackageInfo;

public class DZDownloadFileService extends Service {
    /**
     * 下载远程文件同步异步任务
     */
    private DZDownloadFileAsyncTask downloadFileAsyncTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs through startService.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        DZLog.i(this.getClass(), "Download service onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null intent when it restarts the service, and then nothing is
        // downloaded.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            download(url);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void download(String url) {
        // The old task is cancelled before the field is replaced. Otherwise it would keep running
        // with no reference left to stop it.
        if (downloadFileAsyncTask != null) {
            downloadFileAsyncTask.cancelDownload();
        }

        downloadFileAsyncTask = new DZDownloadFileAsyncTask(this, url, new DZInstallApk(this, DZPackageInfo.getAppName(this), url));
        downloadFileAsyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadFileAsyncTask != null) {
            downloadFileAsyncTask.cancelDownload();
        }
        // Clearing the field means nothing can cancel the same task twice after teardown.
        downloadFileAsyncTask = null;
        DZLog.i(this.getClass(), "Download service onDestroy");
    }
}

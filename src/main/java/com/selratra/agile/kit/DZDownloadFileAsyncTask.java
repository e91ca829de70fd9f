/*
 * Downloads a URL on a background thread into the file DZInstallApk chooses, then starts
 * installation if it succeeded; any other outcome shows a toast.
 */
package com.selratra.agile.kit;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.agile.components.DZToast;
import com.selratra.agile.framework.kit.DZLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 【说明】下载远程文件，完成后交给安装器
 */
public class DZDownloadFileAsyncTask extends AsyncTask<Void, Integer, Boolean> {
    private final Context context;
    private final String url;
    private final DZInstallApk installApk;

    public DZDownloadFileAsyncTask(Context context, String url, DZInstallApk installApk) {
        this.context = context;
        this.url = url;
        this.installApk = installApk;
    }

    public void cancelDownload() {
        // cancel(true) also interrupts the worker thread, and the loop below stops at its next
        // check.
        cancel(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(installApk.getApkFile())) {
                byte[] buffer = new byte[8192];
                int n;
                // Checking isCancelled before each chunk lets cancelDownload end the copy early.
                while (!isCancelled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // A cancelled download reports false; AsyncTask then calls onCancelled instead of
            // onPostExecute, so no toast appears.
            return !isCancelled();
        } catch (Exception e) {
            DZLog.e(getClass(), url + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            installApk.install();
        } else {
            DZToast.showToastShort(context, "下载失败");
        }
    }
}

/*
 * Names the APK after the app and stores it in the app's external files directory. install hands
 * it to the system installer through a FileProvider URI.
 */
package com.selratra.agile.kit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 【说明】安装下载好的APK：文件以应用名命名，保存在应用的外部下载目录
 */
public class DZInstallApk {
    private final Context context;
    private final File apkFile;

    public DZInstallApk(Context context, String appName, String url) {
        this.context = context;
        this.apkFile = new File(context.getExternalFilesDir(null), appName + ".apk");
    }

    public File getApkFile() {
        return apkFile;
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared with the package name plus
        // ".fileprovider".
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

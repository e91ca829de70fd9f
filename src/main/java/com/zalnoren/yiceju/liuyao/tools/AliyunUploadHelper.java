/*
 * Uploads a local image file to an OSS bucket through one static client. initOSSClient must run
 * first with the bucket and STS credentials, and each call replaces the shared client and bucket.
 * uploadImage stores the file under a time-stamped key and returns the object's URL.
 */
package com.zalnoren.yiceju.liuyao.tools;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.selratra.agile.framework.kit.DZLog;
import com.zalnoren.yiceju.liuyao.LiuYaoApp;

import java.io.File;

/**
 * Uploads images to Aliyun OSS with STS credentials. The endpoint is the setting
 * "liuyao.oss_endpoint" (a system property).
 */
public class AliyunUploadHelper {

    /**
     * Read once when the class loads; without the property the Hangzhou endpoint is used.
     */
    public static final String ENDPOINT = System.getProperty("liuyao.oss_endpoint", "https://oss-cn-hangzhou.aliyuncs.com");

    private static OSS oss;
    private static String bucketName;

    public static void initOSSClient(String bucket, String accessKeyId, String accessKeySecret, String securityToken) {
        bucketName = bucket;
        oss = new OSSClient(LiuYaoApp.getApp(), ENDPOINT,
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken), new ClientConfiguration());
    }

    /**
     * @return the uploaded image's public URL, or null when the upload fails
     */
    public static String uploadImage(String path) {
        // Key is "avatar/" + current millis + "_" + file name, e.g. path /x/a.jpg at millis 123
        // gives avatar/123_a.jpg.
        String objectKey = "avatar/" + System.currentTimeMillis() + "_" + new File(path).getName();
        try {
            oss.putObject(new PutObjectRequest(bucketName, objectKey, path));
            return oss.presignPublicObjectURL(bucketName, objectKey);
        } catch (Exception e) {
            DZLog.e(AliyunUploadHelper.class, "upload " + path + " " + e);
            return null;
        }
    }
}

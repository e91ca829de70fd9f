/*
 * Abstract network task on top of DZBaseAsyncTask. A subclass's background work calls doTask,
 * which POSTs a JSON body with any headers added through addHttpHeader and reads the reply as
 * UTF-8. Gson then turns the reply into a new object of the same class as the model in the task
 * params. On failure doTask records a code and message through sendData and returns null. The base
 * class then shows that message and passes null to the callback.
 */
package com.selratra.agile;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.selratra.agile.framework.async.DZAsyncTaskParams;
import com.selratra.agile.framework.async.DZBaseAsyncTask;
import com.selratra.agile.framework.async.DZiResponse;
import com.selratra.agile.framework.kit.DZLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【说明】网络请求任务：以JSON POST请求服务器，并把返回内容解析为参数中的模型
 */
public abstract class DZAgileTask<Params, Progress> extends DZBaseAsyncTask<Params, Progress> {
    /**
     * LinkedHashMap sends headers in the order they were added, and adding a name twice keeps the
     * last value; headers must be added before the task runs.
     */
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public DZAgileTask(FragmentActivity activity, DZAsyncTaskParams taskParams) {
        super(activity, taskParams);
    }

    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    protected DZiResponse doTask(String url, JSONObject json, int timeout) {
        return doTask(url, json.toString(), timeout);
    }

    /**
     * @param timeout 超时时间（秒）
     * @return 解析后的模型；请求或解析失败时返回null，并记录失败信息
     */
    protected DZiResponse doTask(String url, String body, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The timeout is in seconds and is applied to both connecting and reading, e.g. 15
            // becomes 15000 ms each.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // This is set before the custom headers, so a Content-Type added through addHttpHeader
            // overrides it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Replies with status 400 or above come from the error stream, so an error body is
            // still logged and parsed instead of the read throwing.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = read(in);
            DZLog.i(getClass(), url + " -> " + reply);
            try {
                // The model in the params serves only as a type sample. An empty reply makes Gson
                // return null without any status being recorded, so no message is shown.
                return new Gson().fromJson(reply, getTaskParams().getParse().getClass());
            } catch (RuntimeException e) {
                // The -405 code marks parse failures apart from network failures; the message is
                // what the user will see in a toast.
                sendData(-405, "json_parse_error");
                return null;
            }
        } catch (Exception e) {
            DZLog.e(getClass(), url + " " + e);
            // Any other failure ends here with code -1, including the connect, write and read
            // steps.
            sendData(-1, "网络连接失败，请稍后重试");
            return null;
        } finally {
            if (connection != null) {
                // The finally block disconnects on the success path as well as the failure path.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        // getErrorStream can return null when the server sent no body; that case reads as an empty
        // reply.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

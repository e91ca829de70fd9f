/*
 * Carries the settings of one async task to DZBaseAsyncTask. These are the object that receives
 * the result and the model whose class DZAgileTask parses replies into. They also hold the prompt
 * text, a flag that skips the progress dialog, and the request code handed back with the result,
 * so one callback can tell several tasks apart.
 */
package com.selratra.agile.framework.async;

/**
 * 【说明】异步任务参数：回调者（DZAgileActivity 或 DZAgileFragment）、解析用的模型、提示文字与请求码
 */
public class DZAsyncTaskParams {
    /**
     * Only a DZAgileActivity or DZAgileFragment here receives the result; for any other type,
     * nothing is called.
     */
    private Object callback;
    private DZiResponse parse;
    /**
     * null makes onPreExecute show its default loading text.
     */
    private String promptContent;
    /**
     * Starts false; setPromptClose is the only way to change it, and nothing sets it back.
     */
    private boolean promptClose;
    private int requestCode;

    public DZAsyncTaskParams(Object callback, DZiResponse parse, int requestCode) {
        this(callback, parse, null, requestCode);
    }

    public DZAsyncTaskParams(Object callback, DZiResponse parse, String promptContent, int requestCode) {
        this.callback = callback;
        this.parse = parse;
        this.promptContent = promptContent;
        this.requestCode = requestCode;
    }

    public Object getCallback() {
        return callback;
    }

    public DZiResponse getParse() {
        return parse;
    }

    public void setParse(DZiResponse parse) {
        this.parse = parse;
    }

    public String getPromptContent() {
        return promptContent;
    }

    public void setPromptContent(String promptContent) {
        this.promptContent = promptContent;
    }

    /**
     * 不显示提示框
     */
    public void setPromptClose() {
        this.promptClose = true;
    }

    public boolean isPromptClose() {
        return promptClose;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

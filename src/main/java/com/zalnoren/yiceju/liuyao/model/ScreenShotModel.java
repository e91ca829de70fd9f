package com.zalnoren.yiceju.liuyao.model;

/**
 * Result of a saved screenshot: code 0 and the file's name.
 */
public class ScreenShotModel extends Base {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

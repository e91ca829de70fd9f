package com.zalnoren.yiceju.liuyao;

/**
 * Holds the single server base URL used by the app.
 */
public class AppConstants {
    // 服务器地址
    public static final String MAIN_URL = "https://app.service.example/index.php/api/";
}

/*
 * Holds one constant, the base API address, fixed when the class first loads.
 */
package com.zalnoren.yiceju.liuyao;

public class AppConstants {
    // 服务器地址（设置 liuyao.main_url 可改为其他服务器）
    public static final String MAIN_URL = System.getProperty("liuyao.main_url", "https://app.service.example/index.php/api/");
}

package com.zalnoren.yiceju.liuyao.tools;

import java.math.BigDecimal;

/**
 * Money conversions between yuan (as shown) and fen (as the server counts).
 */
public class ArithmeticUtils {

    /**
     * "19.90" gives 1990.
     */
    public static int yuanToFen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).intValue();
    }

    /**
     * "1990" gives "19.90".
     */
    public static String fenToYuan(String fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}

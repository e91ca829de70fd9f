/*
 * Lazily builds one shared private key-value store named liuyao_key_value; the first caller's
 * context is kept and later contexts are ignored.
 */
package com.zalnoren.yiceju.liuyao.tools;

import android.content.Context;

import com.selratra.agile.framework.kit.DZKeyValue;

public class KeyValueHelper {

    private static DZKeyValue _keyValue;

    public static DZKeyValue getKeyValueInstance(Context context) {
        if (_keyValue == null) {
            _keyValue = new DZKeyValue(
                    context,
                    "liuyao_key_value",
                    Context.MODE_PRIVATE);
        }
        return _keyValue;
    }
}

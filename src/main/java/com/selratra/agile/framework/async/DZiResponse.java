package com.selratra.agile.framework.async;

/**
 * 【说明】异步任务返回结果的标记接口
 */
public interface DZiResponse {
}

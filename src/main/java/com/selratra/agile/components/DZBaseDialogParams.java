package com.selratra.agile.components;

/**
 * 【说明】对话框数据参数的父类
 */
public class DZBaseDialogParams {
}

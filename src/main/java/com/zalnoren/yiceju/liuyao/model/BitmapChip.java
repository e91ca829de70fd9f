/*
 * Describes one piece of a composed image: a Bitmap plus the left and top offsets where it sits
 * and two flags, isFixed and isCountHeight, which nothing here reads; every field is mutable
 * through its setter.
 */
package com.zalnoren.yiceju.liuyao.model;

import android.graphics.Bitmap;

public class BitmapChip {
    private int left;
    private int top;
    private boolean isFixed;
    private boolean isCountHeight;
    private Bitmap chip;

    /**
     * Leaves left and top at 0, isFixed false and chip null, so callers set position and bitmap
     * afterwards.
     */
    public BitmapChip(boolean isCountHeight) {
        this.isCountHeight = isCountHeight;
    }

    public BitmapChip(int left, int top, boolean isFixed, boolean isCountHeight) {
        this.left = left;
        this.top = top;
        this.isFixed = isFixed;
        this.isCountHeight = isCountHeight;
    }

    /**
     * Null until setChip is called, whichever constructor was used.
     */
    public Bitmap getChip() {
        return chip;
    }

    public void setChip(Bitmap chip) {
        this.chip = chip;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public boolean isCountHeight() {
        return isCountHeight;
    }

    public void setCountHeight(boolean countHeight) {
        isCountHeight = countHeight;
    }
}

/*
 * Collects view groups paired with BitmapChip entries, plus height offsets keyed by index.
 * addScreen appends to both lists together, so index i in one matches index i in the other, and
 * offsets are looked up by that same index.
 */
package com.zalnoren.yiceju.liuyao.model;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Screenshot {

    private List<ViewGroup> screenViews;
    private List<BitmapChip> bitmapChipList;
    private Map<Integer, Integer> heightOffsetMap;

    public Screenshot() {
        screenViews = new ArrayList<>();
        bitmapChipList = new ArrayList<>();
        heightOffsetMap = new HashMap<>();
    }

    public void addScreen(ViewGroup viewGroup, BitmapChip bitmapChip) {
        screenViews.add(viewGroup);
        bitmapChipList.add(bitmapChip);
    }

    public List<ViewGroup> getScreenViews() {
        return screenViews;
    }

    /**
     * Returns the live list; adding through it rather than addScreen breaks the pairing with
     * screenViews.
     */
    public List<BitmapChip> getBitmapChips(){
        return bitmapChipList;
    }

    /**
     * A second call with the same index replaces the earlier offset.
     */
    public void addHeightOffset(int index, int offset) {
        heightOffsetMap.put(index, offset);
    }

    /**
     * An index never given an offset yields 0, so callers need not register zero offsets.
     */
    public int getHeightOffsetByIndex(int index) {
        if (heightOffsetMap.containsKey(index)) {
            return heightOffsetMap.get(index);
        } else {
            return 0;
        }
    }
}

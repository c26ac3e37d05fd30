package com.bm.engine.view.wheel;

import java.util.List;

/**
 * The texts a CustomWheelView rolls through.
 */
public class AbStringWheelAdapter {

    private final List<String> mItems;

    public AbStringWheelAdapter(List<String> items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.size();
    }

    /** The text at this index, or null outside the list. */
    public String getItem(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }
}

/*
 * Immutable holder for a single show flag, fixed at construction.
 */
package com.bm.engine.ui;

public class RedTipEvent {
    private boolean show;
    public RedTipEvent(boolean show) {
        this.show = show;
    }
    public boolean isShow() {
        return show;
    }
}

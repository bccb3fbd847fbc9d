/*
 * Defines two integer load-state constants: idle as 0 and loading as 1.
 */
package com.icbc.im.ui.activity.news;

public interface NewsLoadState {
    public final static int LOADSTATE_IDLE = 0;
    public final static int LOADSTATE_LOADING = 1;

}

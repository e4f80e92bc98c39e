// Stand-in for the cptr library's refresh handler: written for this app's calls; not the library's code.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a pull down may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}

// Stand-in for the cptr library's default refresh handler: written for this app's calls; not the library's code.
package com.chanven.lib.cptr;

import android.view.View;

/** Allows a refresh while the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}

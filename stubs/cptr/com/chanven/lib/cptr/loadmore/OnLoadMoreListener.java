// Stand-in for the cptr library's load-more listener: written for this app's calls; not the library's code.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}

// Stand-in for the SlideAndDragListView library's row menu: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

/** The buttons of a row's slide menu; none is drawn (this app's buttons are zero wide). */
public class Menu {

    /** The two display flags and the row view type are accepted as the app passes them. */
    public Menu(boolean flag1, boolean flag2, int viewType) {
    }

    public void addItem(MenuItem item) {
    }
}

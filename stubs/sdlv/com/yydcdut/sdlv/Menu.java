// Stand-in for the SlideAndDragListView library's row menu: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/** The buttons of a row's slide menu, kept as given. */
public class Menu {

    final List<MenuItem> items = new ArrayList<>();

    /** The two display flags and the row view type are accepted as the app passes them; no slide menu is drawn. */
    public Menu(boolean flag1, boolean flag2, int viewType) {
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}

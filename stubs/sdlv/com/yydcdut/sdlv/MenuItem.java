// Stand-in for the SlideAndDragListView library's menu button: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/**
 * One button of a row's slide menu; built with {@link Builder}. No slide menu is drawn (this app's
 * buttons are zero wide), so the settings are accepted and not kept.
 */
public class MenuItem {

    public static class Builder {
        public Builder setWidth(int width) {
            return this;
        }

        public Builder setBackground(Drawable background) {
            return this;
        }

        public Builder setText(String text) {
            return this;
        }

        public Builder setTextColor(int color) {
            return this;
        }

        public Builder setTextSize(int size) {
            return this;
        }

        /** The side the button sits on. */
        public Builder setDirection(int direction) {
            return this;
        }

        public MenuItem build() {
            return new MenuItem();
        }
    }
}

// Stand-in for the SlideAndDragListView library's menu button: written for this app's calls; not the library's code.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/** One button of a row's slide menu; built with {@link Builder}. */
public class MenuItem {

    int width;
    Drawable background;
    String text;
    int textColor;
    int textSize;
    int direction;

    public static class Builder {
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            item.textColor = color;
            return this;
        }

        public Builder setTextSize(int size) {
            item.textSize = size;
            return this;
        }

        /** The side the button sits on: -1 one side, otherwise the other. */
        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}

package com.zenrilor.mhsg.photo;

/**
 * 选图模式；toString() 返回数字（PhotoPickerIntent 会 parseInt）
 */
public enum SelectModel {
    SINGLE, MULTI;

    @Override
    public String toString() {
        return String.valueOf(ordinal());
    }
}

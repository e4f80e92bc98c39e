/*
 * Single-method callback for telling a view that its data changed.
 */
package com.zenrilor.mhsg.view;

/**
 * 数据改变的接口
 *
 */
public interface MyLitener {
    void updateView();
}

package com.zenrilor.mhsg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 用于展示状态的 Fragment（动态）。暂只占位，行为后续补充。
 */
public class ConditionFragment extends Fragment {

    public ConditionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** 打开本页时待看的新动态数 */
    public void setNumber(int number) {
    }

    /** 评论动态（objId "0" = 直接评论） */
    public void getSayContext(String dynamicId, String objId) {
    }

    /** 回复某条评论的作者 */
    public void inItem(String dynamicId, String commentId, String objName, int position) {
    }

    /** 点击条目时隐藏评论输入 */
    public void onGone(boolean gone) {
    }

    /** 删除自己的评论 */
    public void deleteItem(String dynamicId, String commentId) {
    }
}

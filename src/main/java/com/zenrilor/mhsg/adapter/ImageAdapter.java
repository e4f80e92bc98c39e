/*
 * Gives the image grid a constructor that takes an ArrayList; all loading and view logic comes
 * from NaticeAdapter.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 通知/动态的图片列表适配器：与 NaticeAdapter 相同的九宫格
 */
public class ImageAdapter extends NaticeAdapter {
    public ImageAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}

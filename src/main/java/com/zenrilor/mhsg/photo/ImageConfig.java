package com.zenrilor.mhsg.photo;

import java.io.Serializable;

/**
 * 选图的图片配置（作为 Intent extra 传递，目前没有配置项）
 */
public class ImageConfig implements Serializable {
}

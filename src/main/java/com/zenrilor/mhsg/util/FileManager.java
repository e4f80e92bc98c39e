/*
 * Defines the external-storage folder tree under mhsgHeader as path constants: head portraits,
 * other pictures, and collection pictures with person and school subfolders. Its static shortcuts
 * go through the FileUtil singleton, which creates those folders when it is first constructed.
 */
package com.zenrilor.mhsg.util;

import android.os.Environment;

import java.io.File;

public class FileManager {
    public static FileManager instance;
    static String FirstFolder = "mhsgHeader";//第一个文件夹
    static String User_head_portrait = "head_portrait";//用户头像
    static String Photo_album = "Collection_pictures";
    static String Other_Pictures = "Other_Pictures";//其他图片
    static String Person_Photo = "Person_Photo";//个人相册
    static String School_Photo = "School_Photo";//校园风采

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }
    //根目录
    public static final String ALBUM_PATH =  Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;

    /**
     * Same value as ALBUM_PATH.
     */
    public static final String PATH = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;

    public static  final String head_PATH=ALBUM_PATH+User_head_portrait+File.separator;

    public static  final String Collection_PATH=ALBUM_PATH+Photo_album+File.separator;

    public static  final String Other_PATH=ALBUM_PATH+Other_Pictures+File.separator;

    /**
     * The person and school folders sit inside the collection folder, so that folder has to exist
     * before a single-level mkdir can create them.
     */
    public static final String Person_PATH=ALBUM_PATH+Photo_album+File.separator+Person_Photo+File.separator;

    public static  final String School_PATH=ALBUM_PATH+Photo_album+File.separator+School_Photo+File.separator;//校园风采

    /**
     * Each call also recreates the head folder if it is missing, then logs and returns its
     * absolute path.
     */
    public static String HeadFilePath() {
        return FileUtil.getInstance().headFilePath();
    }
    public static File HeadFile() {
        return FileUtil.getInstance().headFile();
    }

    public static String otherFilePath() {
        return FileUtil.getInstance().otherFilePath();
    }
}

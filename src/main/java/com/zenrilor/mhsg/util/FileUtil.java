/*
 * Creates and hands out the app's picture folders on external storage, and saves bitmaps. The
 * singleton's constructor makes every folder in parent-first order, or shows a toast asking for an
 * SD card when storage was not mounted. Each folder method recreates its directory if it is
 * missing before returning it, and the path getters log and return the absolute path. Static
 * helpers write a bitmap as a timestamped PNG into a given folder or insert it into the system
 * gallery, and deleteFile removes a file or a whole tree.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenrilor.mhsg.Appcation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**创建文件目录辅助类
 * 存放本地文件
 */
public class FileUtil {

    static FileUtil instence;

    String TAG="文件辅助类";

    /**
     * Read once, when the class loads, so a card mounted or removed later is not seen by
     * creatFolder or saveOtherPath.
     */
    private static boolean hasSDCard = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);

    public static synchronized FileUtil getInstance() {
        if (instence == null) {
            instence = new FileUtil();
        }
        return instence;
    }

    public FileUtil() {
        creatFolder();
    }

    /**创建所有目录，没有SD卡时提示*/
    private void creatFolder() {
        // Order matters because mkdir creates one level only: the root comes first, and the
        // collection folder comes before the person and school folders inside it.
        if (hasSDCard) {
            creatFile();
            HeadFile();
            CollectionFile();
            OtherFile();
            PersonFile();
            SchoolFile();
        } else {
            Toast.makeText(Appcation.context, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();
        }
    }

    public File headFile(){
        return HeadFile();
    }
    public File collectionFile(){
        return CollectionFile();
    }
    public File otherFile() {
        return OtherFile();
    }

    public File schoolFile(){
        return SchoolFile();
    }

    public File personFile(){
        return PersonFile();
    }

    public String getPath(File file){
        String path=file.getAbsolutePath();
        LogUtils.logE(TAG,"当前文件路劲--"+path);
       return path;
    }

    public String headFilePath(){
        return getPath(HeadFile());
    }
    public String collectionFilePath(){
        return getPath(CollectionFile());
    }

    public String otherFilePath(){
       return getPath(OtherFile());
    }
    public String PersonFilePath(){
       return getPath(PersonFile());
    }

    public String SchoolFilePath(){
       return getPath(SchoolFile());
    }

    /**     * 保存操作     */
    public static synchronized String saveOtherPath(Context con, String path, Bitmap bitmap) {
        // Returns "" when there is no SD card; otherwise the path is returned even if writing
        // failed, because exceptions are only printed.
        String filePath="";
        Long n = 0L;
        if (hasSDCard) {
           Date dt=new Date();
            n = dt.getTime();
            // The name is the current time in milliseconds, e.g. path /x/ at time 1000 gives
            // /x/1000.png, so path must end with a separator.
            filePath = path+n + ".png";
            // The path is stored under the filePath preference key before the file is written.
            ShareUtil.Share(con,"filePath", filePath,1);
            File file = new File(filePath);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so compress ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(con, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();
        }
        return filePath;
    }

    /**第一个文件夹*/
    protected File creatFile() {
        // 存到sd卡
        File dirFirstFile = new File(FileManager.ALBUM_PATH);//创建第一个文件夹
        // mkdir's result is not checked; if the parent is missing or creation fails, the returned
        // File points at a directory that does not exist.
        if (!dirFirstFile.exists()) {
            dirFirstFile.mkdir();
        }
         return dirFirstFile;
    }

    protected File HeadFile() {
        // 存到sd卡
        File dirSecondFile = new File(FileManager.head_PATH);//创建第二个文件夹
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdir();
        }
        return dirSecondFile;
    }

    protected File CollectionFile() {
        // 存到sd卡
        File dirSecondFile = new File(FileManager.Collection_PATH);//创建第二个文件夹
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdir();
        }
        return dirSecondFile;
    }


    protected File PersonFile() {
        // 存到sd卡
        FileManager.getInstance();
        String personPath = FileManager.Person_PATH;
        File dirSecondFile = new File(personPath);//创建第二个文件夹
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdir();
        }
       return dirSecondFile;
    }


    protected File SchoolFile() {
        // 存到sd卡
        FileManager.getInstance();
        String personPath = FileManager.School_PATH;
        File dirSecondFile = new File(personPath);//创建第二个文件夹
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdir();
        }
        return dirSecondFile;
    }
    protected File OtherFile() {
        // 存到sd卡
        File dirSecondFile = new File(FileManager.Other_PATH);//创建第二个文件夹
        if (!dirSecondFile.exists()) {
            dirSecondFile.mkdir();
        }
        return dirSecondFile;
    }

    public static void save(Context con, Bitmap bitmap) {
        Date dt=new Date();
        long n = dt.getTime();
        String fileName = n + ".png";
        // The gallery title is the millisecond timestamp plus .png; the location MediaStore
        // chooses is not returned.
        MediaStore.Images.Media.insertImage(con.getContentResolver(), bitmap,fileName, "");
    }

    public void deleteFile(File file) {
        // Depth-first: children are deleted before their directory, because File.delete fails on a
        // non-empty directory.
        if(file.exists()){//判断文件是否存在
            if(file.isFile()){//判断是否是文件
                file.delete();//删除文件
            }else if(file.isDirectory()){//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                for(int i=0;i<files.length;i++){//遍历目录下所有的文件
                    deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            // Also runs for plain files, which were already deleted above, so for them this second
            // call just returns false.
            file.delete();//删除文件夹
        }
    }


}

/*
 * Static storage helpers that report free bytes on external storage and on the data partition,
 * save one Java-serialized object to a file and read it back, and total a file tree's size in
 * megabytes. Both free-space methods multiply available blocks by block size from StatFs.
 * saveObject and restoreObject pair up by path, and restoreObject yields null when nothing was
 * written or reading fails.
 */
package com.briletix.model.fonts.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtils {

    /**
     * 检查SD卡是否正常挂在，是否存在
     */
    public static boolean checkSdcard() {
        String sdStatus = Environment.getExternalStorageState();
        // Only the fully mounted state passes; a read-only mount reports MEDIA_MOUNTED_READ_ONLY,
        // which already fails the first test.
        return sdStatus.equals(Environment.MEDIA_MOUNTED) && !sdStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * 获取sd卡剩余空间
     */
    public static long getSDSize() {
        // 获取SD卡剩余空间
        if (!checkSdcard())
            return 0;
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are longs, so the product is computed in 64 bits, e.g. 1000 available
        // blocks of 4096 bytes give 4,096,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * 获取data剩余空间
     */
    public static long getDataMemorySize() {
        // 获取data剩余空间
        String path = Environment.getDataDirectory().getPath();
        // The data directory is measured without any mount check, unlike getSDSize.
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 保存对象（如果有文件则覆盖）
     */
    public static final void saveObject(String filePathName, Object obj) {
        File filePath = new File(filePathName);
        // For an ordinary file path the parent directories are created first so the output stream
        // below can open the file.
        if (filePath.isDirectory())
            filePath.mkdirs();
        else
            filePath.getParentFile().mkdirs();
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Opening a FileOutputStream truncates an existing file, which is how the old object
            // gets overwritten; I/O errors are only printed, so callers get no signal of failure.
            fos = new FileOutputStream(filePath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The object stream is closed before the file stream so its buffered bytes are
                // flushed into the file.
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取对象
     */

    public static final Object restoreObject(String filePathName) {
        File filePath = new File(filePathName);
        // A missing file returns null without opening any stream.
        if (!filePath.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            fis = new FileInputStream(filePath);
            ois = new ObjectInputStream(fis);
            // Only the first serialized object is read; a ClassNotFoundException or IOException
            // leaves obj null, so null can mean missing file, failed read or a stored null.
            obj = ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /***
     * 获取目录的大小
     */
    public static double getDirSize(File dir) {
        double size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                // Each child is measured recursively and the results are summed.
                for (File file : dir.listFiles())
                    size += getDirSize(file);
            } else
                size += dir.length() / 1024.0 / 1024.0;
        }
        return size;
    }




}

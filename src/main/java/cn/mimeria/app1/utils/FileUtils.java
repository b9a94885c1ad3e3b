/*
 * Measures a file or a whole directory tree in bytes and reports the size in one of two ways: as a
 * number rounded to two decimals in a unit the caller picks, or as a string with the unit picked
 * by magnitude. Both paths start from getSize. Also extracts a file name's extension.
 */
package cn.mimeria.app1.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具：文件（夹）大小、扩展名
 */
public class FileUtils {

    /**
     * These four values are what formatFileSize switches on; any other sizeType falls through to
     * plain bytes.
     */
    public static final int SIZETYPE_B = 1;  // 获取文件大小单位为B
    public static final int SIZETYPE_KB = 2; // 获取文件大小单位为KB
    public static final int SIZETYPE_MB = 3; // 获取文件大小单位为MB
    public static final int SIZETYPE_GB = 4; // 获取文件大小单位为GB

    /**
     * 获取文件或文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
     * @return 指定单位的大小，保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // Example: 1536 bytes with SIZETYPE_KB gives 1536 / 1024.0 = 1.5.
        return formatFileSize(getSize(new File(filePath)), sizeType);
    }

    /**
     * 获取文件或文件夹的大小，自动选择单位，如 "12.3KB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = getSize(new File(filePath));
        // The pattern "0.##" drops trailing zeros, so 1536 bytes prints "1.5KB" and 2048 bytes
        // prints "2KB".
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        } else {
            return df.format(size / 1073741824.0) + "GB";
        }
    }

    /**
     * 获取文件扩展名
     *
     * @param withDot 是否带 "."，如 ".jpg"
     * @return 没有扩展名时返回空字符串
     */
    public static String getFileExtName(File file, boolean withDot) {
        String name = file.getName();
        // The last dot is used, so "a.tar.gz" yields "gz", and ".gitignore" (dot at index 0)
        // yields "gitignore".
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return withDot ? name.substring(index) : name.substring(index + 1);
    }

    // 文件大小，文件夹为其中所有文件之和（字节）
    private static long getSize(File file) {
        // A path that is not a directory, including one that does not exist, is measured by
        // File.length(), which is 0 for a missing file.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be read, and such a directory then
        // counts as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    // 转换为指定单位，保留两位小数
    private static double formatFileSize(long size, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024.0;
                break;
            case SIZETYPE_MB:
                value = size / 1048576.0;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824.0;
                break;
            default:
                value = size;
                break;
        }
        // Keeps two decimals. For example, 1234567 bytes in MB is 1.1774; times 100 that is
        // 117.74, which rounds to 118, and 118 / 100.0 gives 1.18.
        return Math.round(value * 100) / 100.0;
    }
}

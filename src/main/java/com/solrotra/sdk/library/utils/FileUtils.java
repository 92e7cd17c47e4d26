/*
 * File helpers built on java.io that report failure through a false or null return instead of
 * throwing, logging unexpected errors through LogUtils. Text reading and writing share charset,
 * which maps a blank name to UTF-8. Writing and creating make missing parent directories first,
 * and createFileByDeleteOldFile removes any existing file before creating an empty one.
 */
package com.solrotra.sdk.library.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 文件相关工具,参数均为文件的绝对路径
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 删除文件(目录不删除),文件不存在时视为成功
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A missing path counts as deleted and returns true; a directory path returns false and is
        // left alone.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * 创建文件:若已存在则先删除旧文件,父目录不存在时一并创建
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // An existing directory is deleted only if empty; otherwise delete fails and false is
        // returned.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        // If mkdirs fails, false is returned before trying to create the file.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("createFileByDeleteOldFile failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 读取文件内容为字符串,文件不存在或读取失败返回 null
     *
     * @param charsetName 编码,为空时使用 UTF-8
     */
    public static String readFile2String(String filePath, String charsetName) {
        if (!isFileExists(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // A directory path exists but is not a file, so it returns null as well.
        if (!file.isFile()) {
            return null;
        }
        try {
            // Inside the try, so an unknown or malformed charset name is caught and returns null
            // instead of throwing.
            Charset cs = charset(charsetName);
            try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), cs))) {
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[8192];
                int len;
                // Reads 8192 chars at a time until read returns -1; an empty file gives "".
                while ((len = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, len);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e("readFile2String failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将字符串写入文件,父目录不存在时一并创建
     *
     * @param append      是否追加到文件末尾
     * @param charsetName 编码,为空时使用 UTF-8
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append, String charsetName) {
        // Empty content is allowed: with append false it leaves an empty file.
        if (filePath == null || content == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            Charset cs = charset(charsetName);
            // append false truncates an existing file; append true adds to its end.
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), cs))) {
                writer.write(content);
                // The writer is closed before this value is returned, and a failure while flushing
                // on close goes to the catch and gives false.
                return true;
            }
        } catch (Exception e) {
            LogUtils.e("writeFileFromString failed: " + e.getMessage());
            return false;
        }
    }

    private static Charset charset(String charsetName) {
        if (charsetName == null || charsetName.trim().length() == 0) {
            return StandardCharsets.UTF_8;
        }
        // Charset.forName throws for an unknown name; both callers catch that.
        return Charset.forName(charsetName);
    }
}

/*
 * Small path helpers: take the file name from a path or URL, and make sure a directory exists.
 */
package com.obraren.sceneadsdk.base.utils;

import java.io.File;

public class FileUtils {

    /**
     * 取路径或 url 片段中的文件名（去掉目录与查询串）
     */
    public static String parseFileName(String path) {
        if (path == null) {
            return null;
        }
        // Without a slash, lastIndexOf returns -1 and the whole string is kept; example:
        // a/b/img.png?x=1 gives img.png, and a trailing slash gives an empty name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    /**
     * 目录不存在时创建
     */
    public static boolean checkDirectory(String dir) {
        File file = new File(dir);
        // Returns false when creation fails or when the path is an existing file.
        return file.isDirectory() || file.mkdirs();
    }
}

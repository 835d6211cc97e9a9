/*
 * Writes a list of files and folders into one zip at the constructor's path, then deletes each
 * packed file unless its absolute path is in keepPaths. compress opens the stream and passes each
 * source to zipEntry, which recurses into folders and copies files in 8 KB chunks. Folders
 * themselves are never deleted. Entry names follow the folder chain, so a top-level folder logs
 * holding a.txt becomes logs/a.txt.
 */
package com.allezo.yxf.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.log.Logger;

public class ZipCompressor {
    private File outputFile; // 压缩后的文件
    private List<String> keepPaths; // 文件压缩完成后，需要保留的文件路径

    /**
     * @param pathName zip文件输出路径
     * @param keepPaths 文件压缩完成后，需要保留的文件路径
     */
    public ZipCompressor(String pathName, List<String> keepPaths) {
        outputFile = new File(pathName);
        this.keepPaths = keepPaths;
    }

    /**
     * 单个文件压缩
     *
     * @param file 压缩文件源
     * @param out 输出流
     * @param basePath 子文件压缩路径
     */
    private void zipFile(File file, ZipOutputStream out, String basePath) {
        if (!file.exists()) {
            return;
        }
        // Files ending in .mmap3 are neither packed nor deleted.
        if (file.getName().endsWith(".mmap3")) {
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            ZipEntry entry = new ZipEntry(basePath + file.getName());
            out.putNextEntry(entry);

            // read file content and write
            final int MAX_BYTE = 8192;
            byte[] buf = new byte[MAX_BYTE];
            int len;
            while ((len = bis.read(buf, 0, MAX_BYTE)) != -1) {
                out.write(buf, 0, len);
            }

            out.closeEntry();

            // ignore the files in the path we will keep.
            if (keepPaths != null && keepPaths.contains(file.getAbsolutePath())) {
                return;
            }

            // Deletion happens only after the entry is fully written and closed; an IOException
            // before that skips it, so the source survives.
            if (file.delete()) {
                Logger.debug("delete " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 文件夹压缩
     *
     * @param file 压缩文件夹源
     * @param out 输出流
     * @param basePath 子文件压缩路径
     */
    private void zipDirectory(File file, ZipOutputStream out, String basePath) {
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Each child's prefix is the parent prefix plus this folder's name and a slash.
            zipEntry(files[i], out, basePath + file.getName() + "/");
        }
    }

    private void zipEntry(File file, ZipOutputStream out, String basePath) {
        if (file.isDirectory()) {
            zipDirectory(file, out, basePath);
        } else {
            zipFile(file, out, basePath);
        }
    }

    /**
     * 压缩成zip
     *
     * @param srcPathNames 压缩源路径集合
     */
    public void compress(List<File> srcPathNames) {
        // A null or empty list returns before the output file is opened, so no zip is created.
        if (srcPathNames == null || srcPathNames.isEmpty()) {
            return;
        }
        ZipOutputStream out = null;
        try {
            // The CRC32 is updated over the compressed bytes written to the file, but its value is
            // not read here.
            out = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(outputFile), new CRC32()));
            for (File srcPathName : srcPathNames) {
                // Top-level sources start with an empty prefix, so a plain file lands at the zip
                // root.
                zipEntry(srcPathName, out, "");
            }
            out.flush();
            out.finish();
        } catch (Exception e) {
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
}

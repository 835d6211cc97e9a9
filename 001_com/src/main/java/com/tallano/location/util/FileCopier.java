/*
 * Copies a file byte for byte in 1 KB chunks, creating or overwriting the target file.
 */
package com.tallano.location.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

    public static void copyFile(File inputFile, File outputFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inputFile);
            fos = new FileOutputStream(outputFile);
            byte[] buf = new byte[1024];
            int bread;
            while ((bread = fis.read(buf)) > 0) {
                fos.write(buf, 0, bread);
            }
            fos.close();
            fis.close();
        } catch (Exception error) {
            // Any failure, including a missing source, is rethrown unchecked with both paths in
            // the message; the finally block still closes whatever streams were opened.
            throw new RuntimeException("Copy failed: " + inputFile + " -> " + outputFile, error);
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ignore) {
            }
        }
    }
}

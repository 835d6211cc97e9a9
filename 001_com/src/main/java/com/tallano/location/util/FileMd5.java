/*
 * Computes the MD5 digest of a file's content as 32 lowercase hex characters, and returns an empty
 * string on any failure, such as a missing file.
 */
package com.tallano.location.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileMd5 {

    private static final String[] strDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5Of(File file) {
        try (FileInputStream file_input = new FileInputStream(file)) {
            StringBuilder buffer = new StringBuilder();
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            int len;
            byte[] buffer2 = new byte[1024];
            while ((len = file_input.read(buffer2, 0, 1024)) != -1) {
                messagedigest.update(buffer2, 0, len);
            }
            byte[] digest = messagedigest.digest();
            for (byte b : digest) {
                // Java bytes are signed, so 256 is added to map them to 0 to 255. The high and low
                // nibbles then index the digit table. Example: byte -1 becomes 255, then 15 and
                // 15, giving "ff".
                int ret = b;
                if (ret < 0) {
                    ret = ret + 256;
                }
                int m = ret / 16;
                int n = ret % 16;
                buffer.append(strDigits[m]);
                buffer.append(strDigits[n]);
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

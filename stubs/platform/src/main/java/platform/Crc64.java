/*
 * Part of the stand-in for the platform's servers (not the real platform): the CRC-64/ECMA value
 * (reflected ECMA-182 polynomial, all-ones start and final xor) that the object store sends as the
 * x-oss-hash-crc64ecma header, as an unsigned decimal.
 */
package platform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

final class Crc64 {
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private Crc64() {
    }

    static String of(File file) throws IOException {
        long crc = ~0L;
        byte[] buf = new byte[8192];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            for (int r; (r = in.read(buf)) > 0; ) {
                for (int i = 0; i < r; i++) {
                    crc = TABLE[(int) ((crc ^ buf[i]) & 0xff)] ^ (crc >>> 8);
                }
            }
        }
        return Long.toUnsignedString(~crc);
    }
}

package pl.droidsonroids.gif;

// Stand-in for android-gif-drawable: the served library decodes with its native library, which can't be loaded
// under Robolectric (no APK to extract it from, and built for Android's libc). Only the members GifControl calls;
// it shows the GIF's first frame, decoded by Android's BitmapFactory.

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, firstFrame(filePath));
    }

    private static Bitmap firstFrame(String filePath) throws IOException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + filePath);
        }
        return bitmap;
    }
}

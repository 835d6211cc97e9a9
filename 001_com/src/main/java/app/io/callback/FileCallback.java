/*
 * Callback receiving a result file together with an accompanying string field.
 */
package app.io.callback;

import java.io.File;

public interface FileCallback {
    void onFileResult(File file, String field);
}

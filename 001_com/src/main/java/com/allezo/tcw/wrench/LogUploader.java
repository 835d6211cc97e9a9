/*
 * Uploads today's log file from the udisk log directory in batches, and writes a uuid file on the
 * same volume. upload sets the uploading flag, finds the file, loads the offset saved under its
 * name and asks LogReader for a chunk on the io scheduler. handleChunk then ends the cycle, saves
 * a skipped-over offset and reads again, or posts the lines. After a post answered with code 0,
 * the new offset is saved and upload runs again, so one cycle walks the file chunk by chunk. The
 * io and main-thread callbacks share the uploading flag, and each path that stops the cycle clears
 * it.
 */
package com.allezo.tcw.wrench;

import com.allezo.tcw.wrench.api.ApiManager;
import com.allezo.tcw.wrench.collections.GenericHolder;
import com.allezo.tcw.wrench.collections.ListHolder;
import com.allezo.tcw.wrench.date.FileDateUtil;
import com.allezo.tcw.wrench.eventlog.EventLogReaderStore;
import com.allezo.tcw.wrench.model.ApiResponse;
import com.allezo.tcw.wrench.model.LogChunk;

import app.network.retry.RetryWithDelay;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class LogUploader {

    final String tag = "TCW";
    final String udiskPath = "/storage/udisk";
    final String logDir = udiskPath + "/4SLauncher";
    /**
     * writeUuid does not create this directory, and createNewFile throws when the parent is
     * missing, so the write then reports false.
     */
    final String uuidDir = udiskPath + "/yixinfa";

    /**
     * While true, calls to upload return at once, so a trigger that arrives during a cycle is
     * ignored.
     */
    boolean uploading = false;
    /**
     * A single reader is reused for each batch, and uploadFile points it at the current file
     * before each read.
     */
    LogReader reader = new LogReader();

    /**
     * Returns the first listed file that FileDateUtil.isFileToday accepts, or null. File.listFiles
     * gives no fixed order.
     */
    private File findLogFile(){
        File dir = new File(logDir);

        if(!dir.exists()){
            dir.mkdirs();
        }

        File[] files = dir.listFiles();

        if (files == null || files.length <= 0) {
            return null;
        }


        for (int i = 0; i < dir.listFiles().length; i++) {
            File f = files[i];

            String filePath = f.getAbsolutePath();

            String pathInfo = "filePath : " + filePath;
            if (FileDateUtil.isFileToday(filePath)) {
                return f;
            }
        }

        return null;
    }

    /**
     * Both the receiver trigger and each follow-on batch start here. The flag is set before the
     * lookup and cleared again when no file is found.
     */
    public void upload(){

        if(isUploading()) {
            return;
        }

        uploading = true;

        File file = findLogFile();

        if(file == null || !file.exists()){
            uploading = false;
            return;
        }

        uploadFile(file);
    }

    public boolean isUploading() {
        return  uploading;
    }

    /**
     * Resumes from the offset saved under the file name, and both the read and handleChunk run on
     * the io scheduler.
     */
    private void uploadFile(File file) {

        String fileName = file.getName();

        long offset = EventLogReaderStore.getInstance().getLong(fileName);

        reader.setFile(file);

        reader.readChunkAsync(offset).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(new DisposableObserver<LogChunk>() {
            @Override
            public void onNext(LogChunk chunk) {
                handleChunk(chunk, fileName);
            }

            @Override
            public void onError(Throwable e) {
                // A failed read stops the cycle without touching the saved offset, so the next
                // trigger retries the same position.
                e.printStackTrace();
                uploading = false;
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Wraps the lines in ListHolder and GenericHolder for saveBatch. retryWhen with
     * RetryWithDelay(3, 30 * 1000) governs resubscribing after errors, and the callbacks arrive on
     * the main thread.
     */
    private void postChunk(LogChunk chunk, String fileName) {
        ListHolder holder = new ListHolder(chunk.lines);
        GenericHolder<ListHolder> params =
                new GenericHolder<>(holder);
        ApiManager.getInstance().getApi().saveBatch(params)
                .retryWhen(new RetryWithDelay(3, 30 * 1000))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ApiResponse<String>>() {
                    // Carries the onNext outcome to onComplete, which decides whether another
                    // batch follows.
                    private boolean posted = false;

                    @Override
                    public void onNext(ApiResponse<String> tips) {
                        // After a successful post, upload runs again on completion and reads the
                        // next batch from the new offset until an empty chunk ends the cycle.
                        posted = tips.code == 0;
                        // A non-zero code leaves the saved offset as it was, so the same lines are
                        // read and sent again on the next trigger.
                        if (posted) {
                            EventLogReaderStore.getInstance().putLong(fileName, chunk.offset);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Cleared before calling upload, because upload returns at once while the
                        // flag is set.
                        uploading = false;
                        if (posted) {
                            // 尝试读取下一批次
                            upload();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error that retryWhen passes on ends the cycle without saving the
                        // offset, so the same lines are read again later.
                        e.printStackTrace();
                        uploading = false;
                    }
                });
    }

    /**
     * Example: with a saved offset of 0, a chunk of 50 short lines returns no lines and offset
     * 3200, so 3200 is saved and reading resumes there. A chunk still at offset 0 with no lines
     * ends the cycle.
     */
    private void handleChunk(LogChunk chunk, String fileName) {

        // An empty chunk that skipped lines saves the new offset and reads on.
        if (chunk != null && chunk.lines.size() <= 0
                && chunk.offset > EventLogReaderStore.getInstance().getLong(fileName)) {
            EventLogReaderStore.getInstance().putLong(fileName, chunk.offset);
            uploading = false;
            upload();
            return;
        }

        // Otherwise an empty chunk means nothing new is left to send and ends the upload cycle.
        if (chunk == null || chunk.lines.size() <= 0) {
            uploading = false;
            return;
        }

        postChunk(chunk, fileName);

    }



    /**
     * A close failure is printed rather than thrown, so writeUuid's finally block cannot raise.
     */
    public void closeQuietly(RandomAccessFile file) {
        if(file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the uuid plus CRLF as UTF-8 at the start of the uuid file, and any exception becomes
     * false. It always emits one value and completes, and never calls onError.
     */
    private void writeUuid(ObservableEmitter<Boolean> emitter, String uuid) {

        RandomAccessFile  uuidFile = null;
        boolean written;
        try {

            File target = new File(uuidDir + File.separator + "uuid");

            if(!target.exists()){
                target.createNewFile();
            }

            byte[] buffer = (uuid + "\r\n").getBytes("utf-8");

            uuidFile = new RandomAccessFile(target, "rw");
            // 确保每次定位到文件开头
            uuidFile.seek(0);

            uuidFile.write(buffer);

            written = true;

        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }
        finally {
            closeQuietly(uuidFile);
        }

        emitter.onNext(written);
        emitter.onComplete();

    }


    private Observable<Boolean> writeUuidAsync(String uuid){
        return Observable.create(emitter -> writeUuid(emitter, uuid));
    }


    /**
     * Writes on the io scheduler and hands the result to logResult on the main thread.
     */
    public void saveUuid(String uuid) {
        writeUuidAsync(uuid)
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe((result) -> {
            logResult(result);
        });

    }

    private void logResult(Boolean result) {
        String resultInfo = "uuid 写入 : " + result;
    }



}

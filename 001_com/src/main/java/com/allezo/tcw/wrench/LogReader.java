/*
 * Reads a log file in batches starting at a byte offset. It keeps only comma-separated lines with
 * at least ten fields and reports the offset to resume from. setFile must be called first, and
 * readChunkAsync wraps the synchronous read in an Observable. The finally block of each read calls
 * close, which clears the reading flag and closes the RandomAccessFile field.
 */
package com.allezo.tcw.wrench;

import com.allezo.tcw.wrench.model.LogChunk;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class LogReader {
    final String tag = "LogReader";
    private RandomAccessFile reader;
    private File file;

    boolean reading;

    public void setFile(File file){
        this.file = file;
    }

    public boolean isReading(){
        return this.reading;
    }

    /**
     * When nothing new is read, the chunk carries the starting offset and an empty list, and
     * LogUploader.handleChunk takes that as the end of a cycle.
     */
    private synchronized LogChunk readChunk(long offset){

        List<String> lines = new ArrayList<>();

        LogChunk chunk = new LogChunk(file.getAbsolutePath(), offset, lines);

        try {

            if(file == null || isReading()) {
                return chunk;
            }

            long start = System.currentTimeMillis();

            reader = new RandomAccessFile(file, "rw");

            long len = reader.length();

            String readPosition = "开始读取： " + file.getAbsolutePath() + " 总长度：" + len + " 读取起点：" + offset;

            // An offset at or past the end leaves no unread bytes, so the starting offset comes
            // back unchanged.
            if(offset >= len){
                return chunk;
            }

            reading = true;

            reader.seek(offset);

            int count = 0;
            int chunkSize = 50;

            // count grows on every readLine call, including empty or dropped lines, so one chunk
            // covers at most 50 lines of the file.
            while (count < chunkSize) {

                count++;

                String line = reader.readLine();

                // readLine returns null at end of file, and the loop keeps counting up to 50. An
                // empty line does not move offset.
                if (line == null || line.isEmpty()) {
                    continue;
                }

                // The file pointer, past the line terminator that readLine consumed.
                offset = reader.getFilePointer();

                String[] parts = line.split("\\,");

                // split drops trailing empty strings, so a line ending in empty fields can count
                // fewer than ten. Dropped lines still moved offset, so they are not read again.
                if (parts == null || parts.length < 10) {
                    continue;
                }

                // RandomAccessFile.readLine turns each byte into one char, so encoding as
                // ISO-8859-1 restores the raw bytes, which new String then decodes with the
                // default charset (UTF-8 on Android).
                byte[] bytes = line.getBytes("ISO-8859-1");
                String utf8 = new String(bytes);

                lines.add(utf8);
                String utf8Info = "读取utf8内容：" + utf8;
                String lengthInfo = " 当前行长度为：" + line.length();

            }

            String readInfo = "读取完成!耗时：" + (System.currentTimeMillis() - start) + " 读取位置为： " + offset;


            chunk.lines = lines;
            // The resume offset is stored only here, after the loop, so an IOException leaves the
            // starting offset in the chunk.
            chunk.offset = offset;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return chunk;
    }

    /**
     * The read runs on subscription, on the scheduler that subscribeOn supplies, and emits one
     * chunk and then completes.
     */
    public Observable<LogChunk> readChunkAsync(long offset) {

        return Observable.create(emitter -> {
            LogChunk chunk = readChunk(offset);

            if (chunk == null) {
                emitter.onError(new NullPointerException());
                return;
            }

            emitter.onNext(chunk);
            emitter.onComplete();

        });
    }

    /**
     * The flag is cleared first, even when no file was opened. A close failure is only printed.
     */
    public void close() {

        reading = false;

        if(reader == null) return;

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

/*
 * One LogReader batch: the file path, the kept lines, and the byte offset where the next read
 * resumes.
 */
package com.allezo.tcw.wrench.model;

import java.util.List;

public class LogChunk {
    public String path;
    public long offset;

    public List<String> lines;

    public LogChunk() {

    }

    public LogChunk(String path, long offset, List<String> lines) {
        this.path = path;
        this.offset = offset;
        this.lines = lines;
    }
}

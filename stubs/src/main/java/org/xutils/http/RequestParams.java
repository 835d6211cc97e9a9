package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

// Stand-in for xUtils3 (not served): only the members the player calls; see HttpManager.

public class RequestParams {
    private final String uri;
    private final List<String[]> headers = new ArrayList<>();
    private boolean autoResume = true;
    private boolean autoRename = false;
    private String saveFilePath;
    private int connectTimeout = 15 * 1000;
    private int readTimeout = 15 * 1000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** Naming the file after the server's Content-Disposition; the player turns it off, and the stand-in never renames. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Sets a header, replacing any earlier values of that name. */
    public void setHeader(String name, String value) {
        headers.removeIf(h -> h[0].equalsIgnoreCase(name));
        addHeader(name, value);
    }

    /** Name/value pairs, in the order added. */
    public List<String[]> getHeaders() {
        return headers;
    }
}

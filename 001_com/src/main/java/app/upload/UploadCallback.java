package app.upload;

public interface UploadCallback {
    void onError(String message);

    void onSuccess(String message);
}

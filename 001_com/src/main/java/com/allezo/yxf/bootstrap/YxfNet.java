/*
 * Provides the app's HTTP calls to its backend and its file uploads. Requests are serialized to
 * JSON under one "payload" parameter and sent through the NetService from ComponentHub. Every
 * response, synchronous or asynchronous, goes through parseResponse. That method maps HTTP errors,
 * business errors and parse exceptions to a code and message, numbers ad items, and caches
 * endpoint-specific results through CacheManager. File uploads first ask the backend for either
 * storage credentials or a temporary upload URL, depending on the configured IoT type, then upload
 * on a background executor or through FileUploader. Endpoints are the YxfUrl constants, whose URLs
 * are built from the shared baseUrl.
 */
package com.allezo.yxf.bootstrap;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.Status;
import com.allezo.component_common.net2.HttpResponse;
import com.allezo.component_common.net2.NetService;
import com.allezo.component_common.net2.ResultCallback;
import com.allezo.yxf.bean.AdListResponse;
import com.allezo.yxf.bean.AdRequest;
import com.allezo.yxf.bean.AppConfig;
import com.allezo.yxf.bean.ChangeTemplateRequest;
import com.allezo.yxf.bean.ObsTemporaryRequest;
import com.allezo.yxf.bean.ObsTemporaryResponse;
import com.allezo.yxf.bean.OssTokenResponse;
import com.allezo.yxf.bean.RegisterRequest;
import com.allezo.yxf.bean.RegisterResponse;
import com.allezo.yxf.bean.ResponsePayload;
import com.allezo.yxf.bean.Result;
import com.allezo.yxf.bean.UuidRequest;
import com.allezo.yxf.bean.legacy.AdItem;
import com.allezo.yxf.bean.legacy.AgentReplyPackage;
import com.allezo.yxf.bean.legacy.TemplatePackage;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.splash.SplashCache;
import com.allezo.yxf.store.DeviceStore;
import com.allezo.yxf.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import app.concurrent.Clock;
import app.concurrent.ExecutorFactory;
import app.log.Logger;
import app.oss.OssUploader;
import app.upload.FileUploader;

/**
 * 网络请求
 */

public class YxfNet {
    public static final String tag = "YxfNet";
    /**
     * Only one listener is held. Each setErrorListener call replaces it, and while it is null
     * failures are only logged.
     */
    private static ErrorListener errorListener;
    /**
     * Prefix for every YxfUrl except UNDEFINED. It is public and mutable, so changing it affects
     * every getUrl call made afterwards.
     */
    public static String baseUrl = "https://api.adplatform.example";
    /**
     * SimpleDateFormat is not thread-safe. These shared instances are only formatted while
     * holding the dateFormat lock.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH_mm_ss");
    /**
     * Runs OssUploader.upload off the thread that delivered the token callback.
     */
    public static final ExecutorService uploadExecutor = ExecutorFactory.create("uploadFile");

    /**
     * Blocks on the network client and returns only the parsed payload. HTTP and business failures
     * are built with a null payload, so a null result means the call did not succeed.
     */
    public static <Payload> Payload requestSync(YxfUrl yxfUrl, Object yxfRequest, Type type) {
        return YxfNet.<Payload>requestPayload(yxfUrl, yxfRequest, type).getPayload();
    }

    /**
     * A null request sends no parameters. Otherwise the whole request is serialized under
     * "payload". The adapter parses the reply with the callback's getType, so asynchronous calls
     * get the same caching as synchronous ones.
     */
    public static <Payload> void requestAsync(YxfUrl yxfUrl,
                               Object yxfRequest,
                               SimpleCallback<Payload> responseCallback) {
        NetService netService = ComponentHub.getInstance().getRequestClient();
        ArrayMap<String, String> params = yxfRequest == null? null : new ArrayMap<>(1);
        if (params != null) {
            params.put("payload", new Gson().toJson(yxfRequest));
        }
        netService.requestAsync(yxfUrl.getUrl(), params, new ResponseCallbackAdapter<>(responseCallback, yxfUrl, yxfRequest));

    }

    /**
     * Synchronous counterpart of requestAsync, with the same parameter building. It returns the
     * full ResponsePayload, so callers can read failure codes as well as the payload.
     */
    protected static <Payload> ResponsePayload<Payload> requestPayload(YxfUrl yxfUrl, Object yxfRequest, Type type) {
        NetService netService = ComponentHub.getInstance().getRequestClient();
        ArrayMap<String, String> params = yxfRequest == null? null : new ArrayMap<>(1);
        if (params != null) {
            params.put("payload", new Gson().toJson(yxfRequest));
        }
        HttpResponse response = netService.request(yxfUrl.getUrl(), params);

        return handleResponse(yxfUrl, yxfRequest, response, type);

    }

    /**
     * Sends a raw body with custom headers instead of the "payload" parameter. The body string is
     * what reaches cacheResponse as the request, so the REGISTER and CHANGE_TEMPLATE branches,
     * which need typed request objects, save nothing on this path.
     */
    public static <Payload> Payload requestWithMap(YxfUrl yxfUrl,
                                    ArrayMap<String, String> headers,
                                    String body,
                                    Type type) {
        HttpResponse response = ComponentHub.getInstance().
                getRequestClient().requestWithBody(yxfUrl.getUrl(), body, headers);
        return (Payload) handleResponse(yxfUrl, body, response, type).getPayload();
    }


    /**
     * The synchronous paths pass no callback to parseResponse.
     */
    private static ResponsePayload handleResponse
            (YxfUrl yxfUrl, Object yxfRequest, HttpResponse httpResponse, Type t) {
        return parseResponse(yxfUrl, yxfRequest, httpResponse, t, null);
    }

    /**
     * Only an AD_LIST response of type AdListResponse is changed. Its four item lists are numbered
     * in place, and the same object is returned.
     */
    private static Object postProcess(YxfUrl yxfUrl, Object payload) {
        if (YxfUrl.AD_LIST.equals(yxfUrl) && payload instanceof AdListResponse) {
            AdListResponse adListResponse = (AdListResponse) payload;
            assignAssistSort(adListResponse.getAdItems());
            assignAssistSort(adListResponse.getAdEmergency());
            assignAssistSort(adListResponse.getAdReassured());
            assignAssistSort(adListResponse.getAdTimer());
        }
        return payload;
    }


    /**
     * Runs after postProcess, so cached ad items already carry their sort indexes. Any YxfUrl
     * without a case here, such as SYNC_TIME or WEATHER, caches nothing.
     */
    private static void cacheResponse(YxfUrl yxfUrl, Object yxfRequest, Object payload) {

        CacheManager cacheManager = CacheManager.getInstance();
        switch (yxfUrl) {
            case REGISTER:
                if (yxfRequest instanceof RegisterRequest && payload instanceof RegisterResponse) {
                    RegisterResponse response = (RegisterResponse) payload;
                    response.setRegisterRequest((RegisterRequest) yxfRequest);
                    Logger.debug("device/app/register  do save setRegisterResponse");
                    DeviceStore.getInstance().saveRegisterResponse(response);
                    cacheManager.saveUuidRegister(response.getDeviceUuid());
                }
                break;
            case MAIN_TEMPLATE:
                if (payload instanceof List) {
                    // The template URL set is read before and after saving. URLs present only
                    // before are no longer needed, so their downloads are cancelled. For example,
                    // before {a, b} and after {b, c} cancels a.
                    Set<String> preCrc64Set = CacheManager.getInstance().getTemplateUrls();
                    List<TemplatePackage> templatePackages = (List<TemplatePackage>) payload;
                    cacheManager.saveTemplates(templatePackages);
                    Set<String> crc64Set = CacheManager.getInstance().getTemplateUrls();
                    if (preCrc64Set != null && crc64Set != null) {
                        preCrc64Set.removeAll(crc64Set);
                        Logger.debug("MAIN_TEMPLATE pause : " + preCrc64Set);
                        for (String s : preCrc64Set) {
                            ComponentHub.getInstance().getDownloader().cancel(s);
                        }
                    }
                    // Each template is also saved under its screen number and id, in the same
                    // store that CHANGE_TEMPLATE writes to.
                    if (payload != null && !templatePackages.isEmpty()) {
                        for (TemplatePackage e : templatePackages) {
                            if (e != null) {
                                cacheManager.saveChangeTemplate(e.getScreenNumbe(), e.getId(), e);
                            }
                        }
                    }
                }
                break;
            case CHANGE_TEMPLATE:
                if (yxfRequest instanceof ChangeTemplateRequest &&
                        payload instanceof List) {
                    // An empty list leaves templatePackage null, and that null is still saved for
                    // the requested screen and template pair.
                    TemplatePackage templatePackage = null;
                    if (payload != null) {
                        List<TemplatePackage> list = (List<TemplatePackage>) payload;
                        if (list != null && !list.isEmpty()) {
                            templatePackage = list.get(0);
                        }
                    }
                    ChangeTemplateRequest changeTemplateRequest = (ChangeTemplateRequest) yxfRequest;
                    cacheManager.saveChangeTemplate(changeTemplateRequest.getScreenNumber(),
                            changeTemplateRequest.getTemplateId(), templatePackage);
                }
                break;
            case AD_LIST:
                if (payload instanceof AdListResponse) {

                    // The cast assumes the request was an AdRequest. Any other request type throws
                    // ClassCastException, which parseResponse reports as
                    // ERROR_CLASS_CAST_EXCEPTION.
                    int scrNum = ((AdRequest) yxfRequest).getScreenNumber();
                    AdListResponse adListResponse = ((AdListResponse) payload);
                    adListResponse.setScreenId(scrNum);
                    Set<String> preCrc64Set = CacheManager.getInstance().getAdListUrls(scrNum);
                    cacheManager.saveAdList(scrNum, adListResponse);
                    Set<String> crc64Set =
                            CacheManager.getInstance().getAdListUrls(scrNum);
                    if (preCrc64Set != null && crc64Set != null) {
                        preCrc64Set.removeAll(crc64Set);
                        Logger.debug("AD_LIST pause : " + preCrc64Set);
                        // Each URL dropped from this screen's ad list has its download cancelled.
                        // Its local file path, or null if the downloader cannot map it, is passed
                        // to saveLocalCrc64.
                        for (String s : preCrc64Set) {

                            ComponentHub.getInstance().getDownloader().cancel(s);

                            File localFile = ComponentHub.getInstance().getDownloader().url2File(s);
                            CacheManager.saveLocalCrc64(localFile == null ? null : localFile.getAbsolutePath());
                        }
                    }
                    // An empty or missing URL set after saving means the screen has no ad media
                    // left, so the local CRC records are cleared.
                    if (crc64Set == null || crc64Set.isEmpty()) {
                        CacheManager.clearLocalCrc();
                    }
                    // The start-up ads in the response are cached for the splash screen.
                    new SplashCache().cacheAds(adListResponse.getAdStartSoftware());
                }
                break;
            case AGENT:
                if (payload instanceof AgentReplyPackage) {
                    cacheManager.saveAgentReplyPackage((AgentReplyPackage) payload);
                }
                break;
        }
    }

    /**
     * Each item gets the index of its first equal element, found with indexOf. Null entries are
     * skipped but still count as positions. For [A, null, B], A gets 0 and B gets 2. If the same
     * item appears twice, as in [A, B, A], both copies of A get 0.
     */
    private static void assignAssistSort(List<? extends AdItem> items) {
        if (items == null) {
            return;
        }
        for (AdItem item : items) {
            if (item == null) {
                continue;
            }

            item.setIndexOfAssistSort(items.indexOf(item));
        }
    }


    /**
     * An HTTP failure returns its own code and message. A null or String type returns the raw body
     * without caching. Any other type is parsed as a Result, and a business failure returns that
     * Result's code and message. On success the payload must be non-null; it is post-processed,
     * cached and returned.
     */
    private static ResponsePayload parseResponse
            (YxfUrl yxfUrl, Object yxfRequest, HttpResponse httpResponse, Type t,
             Callback2 callback2) {
        if (httpResponse.isSuccess()) {
            String result = httpResponse.getResult();
            if (t == null || String.class == t) {
                //只取result的场景
                return new ResponsePayload(httpResponse, result);
            } else {
                Result<Object> busResponse;
                try {

                    // An empty body makes Gson return null, so the isSuccess call throws
                    // NullPointerException. That case, and any NullPointerException or
                    // ClassCastException thrown while caching, lands in the catch blocks below.
                    busResponse = new Gson().fromJson(result, t);
                    if (!busResponse.isSuccess()) {
                        logFailure(yxfUrl, busResponse.getCode(), busResponse.getMessage());
                        return new ResponsePayload<>(busResponse.getCode(), busResponse.getMessage(), null);
                    }
                    Object payload = busResponse.getPayload();
                    // a missing payload is reported as ERROR_NULL_POINTER_EXCEPTION
                    Objects.requireNonNull(payload);
                    postProcess(yxfUrl, payload);
                    cacheResponse(yxfUrl, yxfRequest, payload);
                    return new ResponsePayload(httpResponse, payload);
                } catch (JsonSyntaxException e) {
                    Logger.error(tag, "", e);
                    logFailure(yxfUrl, Status.ERROR_JSON_SYNTAX_EXCEPTION.code, Status.ERROR_JSON_SYNTAX_EXCEPTION.message);
                    return new ResponsePayload(httpResponse, Status.ERROR_JSON_SYNTAX_EXCEPTION);
                }catch (ClassCastException e) {
                    Logger.error(tag, "", e);
                    logFailure(yxfUrl, Status.ERROR_CLASS_CAST_EXCEPTION.code, Status.ERROR_CLASS_CAST_EXCEPTION.message);
                    return new ResponsePayload(httpResponse, Status.ERROR_CLASS_CAST_EXCEPTION);
                }catch (NullPointerException e) {
                    Logger.error(tag, "", e);
                    logFailure(yxfUrl, Status.ERROR_NULL_POINTER_EXCEPTION.code, Status.ERROR_NULL_POINTER_EXCEPTION.message);
                    return new ResponsePayload(httpResponse, Status.ERROR_NULL_POINTER_EXCEPTION);
                }
            }
        } else {
            logFailure(yxfUrl, httpResponse.getResponseCode(), httpResponse.getResponseMessage());
            return new ResponsePayload<>(httpResponse.getResponseCode(),
                    httpResponse.getResponseMessage(), null);
        }
    }

    public static void setErrorListener(ErrorListener errorListener2) {
        errorListener = errorListener2;
    }

    /**
     * The listener receives overrideUrl rather than the full URL. overrideUrl stays null for any
     * constant on which setOverrideUrl was never called.
     */
    private static void logFailure(YxfUrl yxfUrl, int code, String message) {
        Logger.warn(tag, yxfUrl.getUrl() + " : " + code + "," + message);
        if (errorListener != null) {
            errorListener.onError2(yxfUrl.overrideUrl, code, message);
        }
    }


    /**
     * If the configured IotType equals the constant checked here, the upload goes through
     * uploadToObs. Otherwise a storage token is requested first. onTokenResult is always called
     * once, and the upload starts only after a successful token. The object path has the form
     * yyyy/MM/dd/android/uuid/FLAG/HH_mm_ss_fileName; for example, flag LOGS and file a.log end in
     * LOGS/HH_mm_ss_a.log.
     */
    public static void uploadFile(Context context, String uuid, File file, FLAG flag, UploadCallback callback) {
        if (AppConfig.IotType.HUAWEI.equals(CacheManager.getInstance().getAppConfig().getIotType())) {
            uploadToObs(context, uuid, file, flag, callback);
        } else {
            requestAsync(YxfUrl.FILE_UPLOAD_TOKEN, new UuidRequest(uuid),
                    new SimpleCallback<OssTokenResponse>() {

                        @Override
                        public void onSuccess(OssTokenResponse ossTokenResponse) {
                            callback.onTokenResult(true, ossTokenResponse.toString());
                            uploadToOssBucket(uuid, file, flag, ossTokenResponse, callback);
                        }

                        @Override
                        public void onFailure(int i, String message) {
                            callback.onTokenResult(false, message);
                        }

                        private void uploadToOssBucket(String uuid, File file,
                                    FLAG flag, OssTokenResponse response, UploadCallback callback) {
                            // The "oss" cache directory is passed to OssUploader as its local base
                            // path.
                            String basicPath = AppUtils.getCacheDirectory(context, "oss").getAbsolutePath();
                            String accessKeyId = response.getAccesskeyid();
                            String accessKeySecret = response.getAccesskeysecret();
                            String securityToken = response.getSecuritytoken();
                            String bucketName = response.getBucket();
                            Date date = new Date(Clock.now());
                            String uploadPath;
                            // Both shared formatters are used inside the dateFormat lock, so
                            // concurrent uploads cannot corrupt each other's formatting.
                            synchronized (dateFormat) {
                                uploadPath = String.format("%s/android/%s/%s/%s_%s",
                                        dateFormat.format(date), uuid, flag,
                                        timeFormat.format(date), file.getName());
                            }
                            String region = response.getRegion();

                            // The upload runs on uploadExecutor. ResumableUploadCallback receives
                            // the caller's callback, the file and the computed uploadPath.
                            uploadExecutor.execute(() -> {
                                OssUploader.upload(context,
                                        accessKeyId,
                                        accessKeySecret,
                                        securityToken,
                                        bucketName,
                                        uploadPath,
                                        file.getAbsolutePath(),
                                        basicPath,
                                        region,
                                        new ResumableUploadCallback(this, callback, file, uploadPath));
                            });
                        }
                    });
        }


    }

    /**
     * Bridges NetService's ResultCallback to a Callback2. Parsing uses the callback's own type,
     * and its result is routed to the success or failure methods.
     */
    static class ResponseCallbackAdapter<Payload> implements ResultCallback {
        private Callback2<Payload> callback2;
        private YxfNet.YxfUrl yxfUrl;
        private Object request;

        public ResponseCallbackAdapter(Callback2<Payload> callback2, YxfNet.YxfUrl yxfUrl, Object request) {
            this.callback2 = callback2;
            this.yxfUrl = yxfUrl;
            this.request = request;
        }

        @Override
        public void onResult(boolean success, HttpResponse response) {
            // The success flag is not consulted; parseResponse checks the HttpResponse itself.
            ResponsePayload responsePayload = parseResponse
                    (yxfUrl, request, response, callback2.getType(), callback2);
            final Payload payload = (Payload)responsePayload.getPayload();
            // On success both onSuccess overloads run: first the payload-only one, then the one
            // with the raw result string. SimpleCallback leaves the second one empty.
            if (responsePayload.isSuccess()) {
                callback2.onSuccess(payload);

                    callback2.onSuccess(responsePayload.getResult(), payload);

            } else {
                callback2.onFailure(responsePayload.getResponseCode(), responsePayload.getResponseMessage());
            }
        }
    }

    /**
     * oss上传结果日志
     */
    public static class OssUploadLogger implements UploadCallback {

        @Override
        public void onTokenResult(boolean success, String message) {
            if (success) {
                Logger.debug("获取ossToken 成功 " + message);
            } else {
                Logger.warn("获取ossToken 失败 " + message);
            }
        }

        @Override
        public void onUploadSuccess(File file, String message, String url) {
            Logger.debug("sendOss.上传oss成功 " + message);
            try {
                // The delete result is ignored, and any exception from it is swallowed, so a file
                // that cannot be removed stays on disk without notice.
                file.delete();
            } catch (Exception e) { }
        }

        @Override
        public void onUploadFailure(File file, String message) {
            Logger.error("sendOss.上传oss失败 ", message);
        }
    }

    /**
     * 上传到华为obs
     */
    public static void uploadToObs(Context context, String uuid, File file, FLAG flag, UploadCallback callback) {
        Date date = new Date(Clock.now());
        String uploadPath;
        synchronized (dateFormat) {
            uploadPath = String.format("%s/android/%s/%s/%s/",
                    dateFormat.format(date), uuid, flag,
                    timeFormat.format(date));
        }

        ObsTemporaryRequest request = new ObsTemporaryRequest();
        request.setUploadName(file.getName());
        request.setUploadPath(uploadPath);

        requestAsync(YxfUrl.FILE_UPLOAD_TEMPORARY, request, new SimpleCallback<ObsTemporaryResponse>() {
            @Override
            public void onSuccess(ObsTemporaryResponse response) {
                callback.onTokenResult(true, response.toString());

                uploadWithTemporaryUrl(response, callback);
            }

            @Override
            public void onFailure(int i, String message) {
                callback.onTokenResult(false, message);
            }

            private void uploadWithTemporaryUrl(ObsTemporaryResponse response, UploadCallback uploadCallback) {
                FileUploader.upload(response.getTemporaryUrl(), response.getHeaders(), file, new app.upload.UploadCallback() {
                    @Override
                    public void onError(String message) {
                        uploadCallback.onUploadFailure(file, message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        uploadCallback.onUploadSuccess(file, response.getUrl(), uploadPath);
                    }
                });
            }
        });
    }

    public interface ErrorListener {
        void onError2(String path, int status, String message);
    }

    /**
     * The constant's name is formatted into both upload paths as one path segment.
     */
    public enum FLAG {LOGS, SCREENSHOTS, OTHER}

    /**
     * For each upload, onTokenResult comes first. One of the upload methods follows only when the
     * token or temporary URL was obtained.
     */
    public interface UploadCallback {
        void onUploadFailure(File file, String message);
        void onUploadSuccess(File file, String message, String uploadPath);
        void onTokenResult(boolean success, String message);
    }



    /**
     * Each constant holds a path that is appended to baseUrl. UNDEFINED instead returns whatever
     * overrideUrl was last set on it.
     */
    public enum YxfUrl {

        SYNC_TIME("/device/correctiontime.shtml"),
        REGISTER("/device/app/register"),
        AGENT("/agent.shtml"),
        MAIN_TEMPLATE("/template/list.shtml"),
        CHANGE_TEMPLATE("/template/change.shtml"),
        AD_LIST("/ad/list.shtml"),
        FILE_UPLOAD_TOKEN("/file/apply.shtm"),
        FILE_UPLOAD_TEMPORARY("/material/upload/obs/temporary/url.shtml"),
        WEATHER("/weather.shtm"),
        SDK_REGISTER("/app/sdk/register.shtm"),
        SDK_REPORT_SLOT("/device/scene/add/permission.shtml"),
        ICCID_REPORT("/bp/flow/add.shtml"),
        ICCID_UNBIND("/bp/flow/unbind.shtml"),
        UNDEFINED("UNDEFINED"),
        UPDATESYSTEMKEY("/device/update/system/key.shtml");

        private String overrideUrl;
        private String path;

        YxfUrl(String path) {
            this.path = path;
        }

        /**
         * Enum constants are singletons, so the override is shared by every caller until it is set
         * again. It returns the constant so that a call like UNDEFINED.setOverrideUrl(u).getUrl()
         * yields u.
         */
        public YxfUrl setOverrideUrl(String overrideUrl) {
            this.overrideUrl = overrideUrl;
            return this;
        }

        /**
         * For example, AD_LIST gives baseUrl followed by "/ad/list.shtml". The value is read at
         * call time, so it reflects the current baseUrl.
         */
        public final String getUrl() {
            if (UNDEFINED == this) {
                return overrideUrl;
            }
            return baseUrl + path;
        }

    }


    /**
     * getType decides how parseResponse decodes the body. A null or String type delivers the raw
     * response text as the payload.
     */
    public interface Callback2<Payload> {
        Type getType();
        void onSuccess(Payload payload);
        void onSuccess(String originString, final Payload payload);
        void onFailure(int status, String message);
    }

    /**
     * getType resolves the payload type with GenericTypeResolver applied to this instance, so
     * subclasses declare a concrete Payload, as the anonymous callbacks in this class do. Failures
     * and the raw-string success overload are ignored unless overridden.
     */
    public static abstract class SimpleCallback<Payload> implements YxfNet.Callback2<Payload> {

        @Override
        public Type getType() {
            return GenericTypeResolver.resolveResultType(this);
        }

        @Override
        public void onFailure(int status, String message) {

        }

        @Override
        public void onSuccess(String originString, Payload data) {

        }
    }


}

/*
 * Keeps one process-wide hub that lazily builds and caches shared services (downloader, image
 * loader, network client, key-value store) and passes connectivity changes on to registered
 * listeners. A ConfigProvider must be set through setConfigAssist before the downloader, image
 * loader or store is first requested, because their getters validate it and hand its application
 * and directories to the new objects. The network client needs no configuration. Each getter
 * builds its object once, stores it in an AtomicReference and returns the stored one afterwards,
 * so later configuration changes do not reach objects already built.
 */
package com.allezo.component_common;

import android.app.Application;
import android.text.TextUtils;

import com.allezo.component_common.download.DownloadManager;
import com.allezo.component_common.download.DownloadManager2;
import com.allezo.component_common.image.ImageLoader;
import com.allezo.component_common.image.ImageLoaderImpl;
import com.allezo.component_common.net2.NetService;
import com.allezo.component_common.net2.OkHttpNetRequest;
import com.allezo.component_common.storage.KeyValueStore;
import com.allezo.component_common.storage.MmkvStore;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 单例
 */
public class ComponentHub {
    private static final ComponentHub instance = new ComponentHub();
    private final AtomicReference<ConfigProvider> configAssistRef = new AtomicReference<>();
    private final AtomicReference<NetService> requestClientRef = new AtomicReference<>();
    private final AtomicReference<ImageLoader> fetcherRef = new AtomicReference<>();
    private final AtomicReference<DownloadManager> downloaderRef = new AtomicReference<>();
    private final AtomicReference<KeyValueStore> databaseRef = new AtomicReference<>();
    StateListener connectivityListener;
    private final CopyOnWriteArraySet<StateListener> listeners = new CopyOnWriteArraySet<>();

    private ComponentHub() {
    }

    /**
     * Throws IllegalStateException unless a provider is set with a non-null application and
     * non-empty cache and download directories; the provider itself is checked first so the later
     * get() calls cannot dereference null.
     */
    private void checkConfig() {
        boolean isNullOrEmpty;

        isNullOrEmpty = configAssistRef.get() == null;

        if (isNullOrEmpty) {
            throw new IllegalStateException("Must be setConfigManagerAssist first configManagerAssistAtomic is null");
        }
        if (configAssistRef.get().getApplication() == null) {
            throw new IllegalStateException("Must be setConfigManagerAssist first configManagerAssistAtomic.getApplication is null");
        }

        boolean cacheDirEmpty = TextUtils.isEmpty(configAssistRef.get().getCacheDir());
        if (cacheDirEmpty) {
            throw new IllegalStateException("Must be setConfigManagerAssist first configManagerAssistAtomic.getCacheDir is null");
        }
        boolean downloadDirEmpty = TextUtils.isEmpty(configAssistRef.get().getDownloadDir());
        if (downloadDirEmpty) {
            throw new IllegalStateException("Must be setConfigManagerAssist first configManagerAssistAtomic.getDownloadDir is null");
        }
    }

    public static ComponentHub getInstance() {
        return instance;
    }

    public ConfigProvider getConfigAssist() {
        return configAssistRef.get();
    }

    /**
     * On the first call this validates the configuration and builds a DownloadManager2 that writes
     * into the provider's download directory; later calls return that same instance.
     */
    public DownloadManager getDownloader() {
        if (downloaderRef.get() == null) {
            checkConfig();
            Application application = configAssistRef.get().getApplication();
            String dir = configAssistRef.get().getDownloadDir();

            DownloadManager dm =
                    new DownloadManager2(application);
            dm.setDirectory(dir);
            downloaderRef.set(dm);
        }
        return downloaderRef.get();
    }

    public ImageLoader getFetcher() {
        if (fetcherRef.get() == null) {
            checkConfig();
            ImageLoader fetcher = new ImageLoaderImpl(configAssistRef.get().getApplication());
            fetcherRef.set(fetcher);
        }
        return fetcherRef.get();
    }

    /**
     * Unlike the other getters it skips checkConfig, so it works before any provider has been set.
     */
    public NetService getRequestClient() {
        if (requestClientRef.get() == null) {
            NetService client = new OkHttpNetRequest();
            requestClientRef.set(client);
        }
        return requestClientRef.get();
    }

    public StateListener getConnectivityListener() {
        return connectivityListener;
    }

    /**
     * Replaces the cached loader; passing null makes the next getFetcher build a fresh
     * ImageLoaderImpl.
     */
    public void setFetcher(ImageLoader fetcher) {
        fetcherRef.set(fetcher);
    }

    /**
     * Wraps the three values in an anonymous ConfigProvider that returns them unchanged; they are
     * validated only by checkConfig, when a service is first built.
     */
    @Deprecated
    public void setConfigAssist(Application application, String downloadDir, String cacheDir) {
        configAssistRef.set(new ConfigProvider() {
            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public String getDownloadDir() {
                return downloadDir;
            }

            @Override
            public String getCacheDir() {
                return cacheDir;
            }
        });
    }

    {
        // Forwards a connectivity value to every registered listener only when it differs from the
        // last value seen. Because state starts false, an initial false is dropped, and the
        // sequence true, true, false notifies twice.
        connectivityListener = new StateListener() {
            AtomicBoolean state = new AtomicBoolean(false);

            @Override
            public void onStateChanged(boolean connected) {

                boolean currentState = state.get();
                if (currentState != connected) {
                    // CopyOnWriteArraySet iterates over a snapshot, so an addListener call during
                    // notification does not disturb this loop.
                    for (StateListener l : listeners) {
                        l.onStateChanged(connected);
                    }
                    state.set(connected);
                }

            }
        };

    }

    public KeyValueStore getDatabase() {
        if (databaseRef.get() == null) {
            checkConfig();
            KeyValueStore kvStore = new MmkvStore(configAssistRef.get().getApplication(), configAssistRef.get().getCacheDir());
            databaseRef.set(kvStore);
        }
        return databaseRef.get();
    }


    /**
     * The set ignores a listener that is already present, so adding it twice still yields one
     * callback per change.
     */
    public synchronized void addListener(StateListener l) {
        this.listeners.add(l);
    }


}

/*
 * Static entry point. init sets the RxJava error handler, storage and a single LogUploader, and
 * log and upload do nothing until init has run.
 */
package com.allezo.tcw.wrench;

import android.app.Application;

import com.allezo.storage.StorageConfig;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class Wrench {


    private static boolean initialized;
    private static LogUploader uploader;

    public static void init(Application app) {

        if(initialized){
            return;
        }

        // print errors that reach the global error handler
        RxJavaPlugins.setErrorHandler((error) -> {
            // Without a handler, RxJava sends undeliverable errors to the thread's
            // uncaught-exception handler, which on Android usually ends the app.
            error.printStackTrace();
        });


        StorageConfig.init(app);


        uploader = new LogUploader();

        initialized = true;
    }

    /**
     * Passes the uuid to saveUuid, which writes it to the uuid file.
     */
    public static void log(String uuid){

        if(!initialized){
            return;
        }

        if(uploader != null){
            uploader.saveUuid(uuid);
        }
    }

    public static void upload() {

        if(!initialized){
            return;
        }

        if(uploader != null){
            uploader.upload();
        }
    }
}

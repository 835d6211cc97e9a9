/*
 * Callbacks for a registration attempt: success, or failure with a code and message, plus
 * completion; FAILED lists client-side causes such as missing permissions.
 */
package com.allezo.yxf.bootstrap;

public interface OnRegisterListener {

    void onRegisterSuccess();

    void onRegisterFailed(int code, String message);

    void onRegisterComplete();

    enum FAILED {
        PERMISSION(-1, "Required permissions is not all available");

        public int code;
        public String message;

        FAILED(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

}

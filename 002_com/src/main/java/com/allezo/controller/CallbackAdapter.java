package com.allezo.controller;

/**
 * Callback得到适配器接口
 */
final class CallbackAdapter implements ICallback {

    private InternalCallback internalCallback;

    public CallbackAdapter(InternalCallback internalCallback) {
        this.internalCallback = internalCallback;
    }


    /*
    * 对已经得到的信息做一次适配
    * */
    @Override
    public void onFinish(boolean success, String msg) {
        if (internalCallback != null) {
            try {
                internalCallback.onFinish(success, msg);
            } catch (Exception e) {
            }
        }
    }

}

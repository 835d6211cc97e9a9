package com.allezo.controller;

public interface ICallback {
    /*
        * 注意操作成功时msg有可能为空
        * */
    void onFinish(boolean result, String msg);
}

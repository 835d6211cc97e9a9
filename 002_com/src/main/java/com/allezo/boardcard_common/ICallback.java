package com.allezo.boardcard_common;

/**
 * 接口实现结果反调
 * <br>
 * 当该方法在子线程执行时，注意使用方法异步处理后续操作
 *
 */
@Deprecated
public interface ICallback {

    /**
     * 接口实现成功
     */
    void onSuccess();

    /**
     * 接口失败
     *
     * @param error 具体错误信息
     */
    void onFailed(String error);
}

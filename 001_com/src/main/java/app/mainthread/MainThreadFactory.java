package app.mainthread;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂
 * 用于新建线程
 */
abstract class MainThreadFactory implements ThreadFactory {
}

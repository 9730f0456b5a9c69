package cn.android_mobile.core.net;

/**
 * Receives the result of an async request on the main thread: the service's ServiceResponse, or
 * null when the request or its parsing failed.
 */
public interface IBasicAsyncTask {
    void callback(Object result);
}

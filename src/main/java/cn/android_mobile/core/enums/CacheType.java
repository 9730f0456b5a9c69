package cn.android_mobile.core.enums;

/**
 * How async gets its result. DEFAULT_NET always asks the server.
 */
public enum CacheType {
    DEFAULT_NET
}

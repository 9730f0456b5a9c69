package cn.android_mobile.core.enums;

/**
 * HTTP method of Service_2.request: GET sends the request's fields as a query string, POST as a
 * form body.
 */
public enum RequestType {
    GET, POST
}

package cn.android_mobile.core.net.http;

/**
 * Base of every request. Its fields are declared by subclasses only (they are sent as parameters
 * by Service_2.request, and Gson rejects a field name declared twice in one hierarchy).
 */
public class ServiceRequest {
}

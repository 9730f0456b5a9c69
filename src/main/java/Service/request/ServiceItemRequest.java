/*
 * Declares no fields, so it carries only what ServiceRequest itself defines.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ServiceItemRequest extends ServiceRequest{ 
}

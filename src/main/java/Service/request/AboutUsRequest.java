/*
 * Adds no fields to ServiceRequest, so an instance carries only what the base type defines.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class AboutUsRequest extends ServiceRequest{
}

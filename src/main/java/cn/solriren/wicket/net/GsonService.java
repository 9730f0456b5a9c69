package cn.solriren.wicket.net;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;

/**
 * Sends a request to one url with one method and parses the JSON reply into the given class.
 */
public class GsonService extends Service_2 {

    private Class<? extends ServiceResponse> responseClass;
    private String url;
    private RequestType type;

    public GsonService(Class<? extends ServiceResponse> responseClass, String url, RequestType type) {
        this.responseClass = responseClass;
        this.url = url;
        this.type = type;
    }

    /**
     * Returns null when request yields null or when the body cannot be parsed.
     */
    @Override
    protected ServiceResponse execute(ServiceRequest request) {
        String json = request(type, url, request);
        if (json == null) {
            return null;
        }
        try {
            return g.fromJson(json, responseClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}

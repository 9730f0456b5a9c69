package cn.android_mobile.core.net.http;

import java.io.Serializable;

/**
 * Base of every response. Serializable, as responses are put into Intents and the cache; fields
 * are declared by subclasses only (Gson rejects a field name declared twice in one hierarchy).
 */
public class ServiceResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.brivivel.helper;

import android.content.Context;

/**
 * Holds what every request needs: the tag its requests carry (for cancelRequests), the context and
 * the shared ConstantsApi.
 */
public class BaseRequest {
    protected Object tag;
    protected Context context;
    protected ConstantsApi constantsApi;

    public BaseRequest(Object tag, Context context) {
        this.tag = tag;
        this.context = context;
        this.constantsApi = ConstantsApi.getInstance(context);
    }
}

// Stand-in for okhttputils 2.x request builders (no registry serves it): common url/tag/params part.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Adds every entry; a null map adds nothing. */
    public B params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public abstract RequestCall build();
}

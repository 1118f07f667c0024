/*
 * Supplies a request URL taken from the wrapped source and no headers or parameters; a null source
 * yields an empty URL instead of throwing.
 */
package com.amap.api.col.sl3;

import java.util.Map;

public final class ll extends me {
    private li source;

    public ll(li source) {
        this.source = source;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        return null;
    }

    @Override
    public final Map<String, String> getParams() {
        return null;
    }

    @Override
    public final String getURL() {
        return this.source == null ? "" : this.source.a();
    }
}

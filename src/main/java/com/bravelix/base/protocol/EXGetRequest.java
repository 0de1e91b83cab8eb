/*
 * Base for GET requests; subclasses supply the query parameters as a key/value map.
 */
package com.bravelix.base.protocol;

import java.util.Map;

abstract public class EXGetRequest<T extends AbsResponse> extends AbsEXRequest<T> {

    public abstract Map<String, String> getParameters();

    @Override
    public String getMethod() {
        return "Get";
    }

}

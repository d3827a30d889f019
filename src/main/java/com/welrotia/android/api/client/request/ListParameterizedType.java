/*
 * Describes the generic type List<elementType> at runtime, so Gson can deserialize JSON arrays
 * into typed lists.
 */
package com.welrotia.android.api.client.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * For deserialization of arrays using gson
 */
public final class ListParameterizedType<X> implements ParameterizedType {
    final BaseRequest request;

    private Class<?> elementType;
    public ListParameterizedType(BaseRequest request, Class elementType) {
        this.request = request;
        this.elementType = elementType;
    }
    @Override
    public Type[] getActualTypeArguments() {
        // The single type argument, so this type reads as List<elementType>.
        return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        // List is a top-level interface, so there is no enclosing type.
        return null;
    }
}

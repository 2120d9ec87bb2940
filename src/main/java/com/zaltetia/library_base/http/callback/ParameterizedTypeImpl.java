/*
 * Describes a generic type assembled at runtime from a raw class and type arguments. getOwnerType
 * always returns null, so the type is treated as not nested in another class.
 */
package com.zaltetia.library_base.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 运行时构造的泛型类型，例如 List&lt;Foo&gt;，供 Gson 解析使用
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // A null argument list becomes an empty array, so later calls never see null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy so callers cannot change the stored arguments.
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}

/*
 * Process-wide registry that maps a service interface class to its implementation.
 */
package com.obraren.sceneadsdk.base.services;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务注册表：按接口登记实现
 */
public class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> serviceClass, T impl) {
        // A later register call for the same class replaces the earlier one; a null impl throws
        // NullPointerException from ConcurrentHashMap.
        SERVICES.put(serviceClass, impl);
    }

    public static <T> T getService(Class<T> serviceClass) {
        // An unregistered class gives null; Class.cast keeps the result typed.
        return serviceClass.cast(SERVICES.get(serviceClass));
    }

    public static <T> T get(Class<T> serviceClass) {
        return getService(serviceClass);
    }
}

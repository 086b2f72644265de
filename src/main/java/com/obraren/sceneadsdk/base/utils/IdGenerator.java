/*
 * Hands out process-wide sequence numbers and random ids.
 */
package com.obraren.sceneadsdk.base.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成序号与会话 id
 */
public class IdGenerator {

    private static final AtomicInteger SEQ = new AtomicInteger();

    public static int next() {
        // The increment is atomic, so concurrent callers never get the same number; the first
        // value is 1.
        return SEQ.incrementAndGet();
    }

    public static String nextId() {
        // Returns 32 lowercase hex characters, with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

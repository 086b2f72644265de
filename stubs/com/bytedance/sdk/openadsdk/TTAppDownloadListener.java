// Stand-in for the CSJ (Pangle) SDK's app-download listener; the stand-in SDK downloads nothing, so it is never called.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}

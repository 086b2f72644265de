// Stand-in for the GDT ad SDK's bound-ad data: the price the SDK knows for the ad.
package com.qq.e.comm.pi;

public interface AdData {
    /** Price in fen; -1 when the SDK side has no price (the stand-in never has one). */
    int getECPM();

    String getECPMLevel();
}

// Shared part of the GDT ad stand-ins (no SDK type of its own): the SDK side has no price for the ad (getECPM() is -1,
// getECPMLevel() null) and the win and loss notices the app sends go nowhere.
package com.qq.e.comm.pi;

public interface StandInBidding {
    default int getECPM() {
        return -1;
    }

    default String getECPMLevel() {
        return null;
    }

    default void sendWinNotification(int price) {
    }

    default void sendLossNotification(int price, int reason, String winner) {
    }
}

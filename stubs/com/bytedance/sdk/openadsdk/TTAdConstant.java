// Stand-in for the CSJ (Pangle) SDK's constants: the show scenes.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}

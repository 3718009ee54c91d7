/*
 * Names the rewarded flows; the factory and the listener callback use it to pick and identify a
 * flow.
 */
package com.dalrelio.coloringglitterunicorns.rewarded;

public enum RewardedType {
    PICTURE_BLOCK
}

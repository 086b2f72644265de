// Stand-in for Kuaishou's extra-reward type marker (com.kwad.sdk.api.model.KsExtraRewardType), an int annotation.
package com.kwad.sdk.api.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KsExtraRewardType {
}

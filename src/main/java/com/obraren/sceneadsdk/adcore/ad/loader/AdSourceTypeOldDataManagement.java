/*
 * Converts a loader's source key and numeric ad type into the SDK's AdSourceType. The static block
 * builds one inner map per source key, each mapping that source's own integer codes to an
 * AdSourceType. findAdSourceTypeByAdSource looks up the loader's source key in the outer map and
 * then its ad type in the inner one. The same number means different types under different
 * sources, so a code only has meaning together with its key. Any failed step yields
 * AdSourceType.OTHER, so the method never returns null.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import codec.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.source.DisabledAdSource;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

public class AdSourceTypeOldDataManagement {

    /**
     * The outer key is the value of the source's getSourceType(); the inner key is the loader's ad
     * type code.
     */
    public static final Map<String, Map<Integer, AdSourceType>> sourceTypeMappingsBySourceKey = new HashMap<>();

    static {
        {
            // Each block puts its inner map into the outer map first and fills it afterwards,
            // which works because the outer map holds the same reference. The extra braces only
            // scope the local name mapping, so every block can reuse it.
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            // If two blocks used equal keys, the later put would replace the earlier map entirely
            // rather than merge with it.
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // Several codes can share one type: here 3, 5 and 7 all give FEED. The mapping is
            // many-to-one and cannot be reversed to find a code from a type.
            mapping.put(3, AdSourceType.FEED);
            mapping.put(5, AdSourceType.FEED);
            mapping.put(6, AdSourceType.REWARD_VIDEO);
            mapping.put(7, AdSourceType.FEED);
            mapping.put(8, AdSourceType.SPLASH);
            mapping.put(9, AdSourceType.INTERACTION);
            mapping.put(10, AdSourceType.BANNER);
            mapping.put(11, AdSourceType.INTERACTION);
            mapping.put(12, AdSourceType.FULL_VIDEO);
        }

        {
            // Codes are sparse; numbers not listed here, such as 3 or 9, fall through to OTHER.
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.INTERACTION);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(4, AdSourceType.FEED);
            mapping.put(5, AdSourceType.FULL_VIDEO);
            mapping.put(6, AdSourceType.INTERACTION);
            mapping.put(7, AdSourceType.SPLASH);
            mapping.put(8, AdSourceType.FEED);
            mapping.put(12, AdSourceType.INTERACTION);
            mapping.put(15, AdSourceType.INTERACTION);
            mapping.put(16, AdSourceType.FEED);
            mapping.put(17, AdSourceType.FEED);
            // Codes 20, 21 and 23 all give BANNER. A new code for this source needs its own put
            // here, otherwise it resolves to OTHER.
            mapping.put(20, AdSourceType.BANNER);
            mapping.put(21, AdSourceType.BANNER);
            mapping.put(23, AdSourceType.BANNER);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // Insertion order does not matter: 9, placed between 3 and 4, behaves exactly as it
            // would in numeric order.
            mapping.put(2, AdSourceType.SPLASH);
            mapping.put(3, AdSourceType.FEED);
            mapping.put(9, AdSourceType.FEED);
            mapping.put(4, AdSourceType.FEED);
            mapping.put(5, AdSourceType.FEED);
            mapping.put(6, AdSourceType.REWARD_VIDEO);
            mapping.put(7, AdSourceType.BANNER);
            mapping.put(8, AdSourceType.INTERACTION);
            mapping.put(10, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // The same number has a different meaning under each source: code 1 is REWARD_VIDEO
            // here but INTERACTION in the second block.
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            mapping.put(2, AdSourceType.FEED);
            mapping.put(3, AdSourceType.INTERACTION);
            mapping.put(4, AdSourceType.BANNER);
            mapping.put(5, AdSourceType.FULL_VIDEO);
            mapping.put(6, AdSourceType.SPLASH);
            mapping.put(7, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // A source with a single known code; every other ad type from it resolves to OTHER.
            mapping.put(1, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.BANNER);
            mapping.put(2, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            // An explicit OTHER entry gives the same final result as an unlisted code, because the
            // lookup turns a null into OTHER.
            mapping.put(2, AdSourceType.OTHER);
            mapping.put(3, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            mapping.put(2, AdSourceType.OTHER);
            mapping.put(3, AdSourceType.FEED);
            mapping.put(4, AdSourceType.INTERACTION);
            // Like code 2, code 5 maps explicitly to OTHER; codes 1 and 6 both give REWARD_VIDEO.
            mapping.put(5, AdSourceType.OTHER);
            mapping.put(6, AdSourceType.REWARD_VIDEO);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.FEED);
            mapping.put(2, AdSourceType.INTERACTION);
            mapping.put(3, AdSourceType.FEED);
            mapping.put(4, AdSourceType.SPLASH);
            mapping.put(5, AdSourceType.REWARD_VIDEO);
            mapping.put(6, AdSourceType.FULL_VIDEO);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            mapping.put(2, AdSourceType.FEED);
            mapping.put(3, AdSourceType.INTERACTION);
            // Codes 1 and 4 both give REWARD_VIDEO, and codes 2 and 5 both give FEED.
            mapping.put(4, AdSourceType.REWARD_VIDEO);
            mapping.put(5, AdSourceType.FEED);
            // 7 is put before 6; the HashMap ignores insertion order.
            mapping.put(7, AdSourceType.BANNER);
            mapping.put(6, AdSourceType.SPLASH);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            mapping.put(2, AdSourceType.FULL_VIDEO);
            mapping.put(3, AdSourceType.FEED);
            mapping.put(4, AdSourceType.FEED);
            mapping.put(5, AdSourceType.FEED);
            // Code 6 maps directly to OTHER, which is the same result an unlisted code gets.
            mapping.put(6, AdSourceType.OTHER);
            mapping.put(7, AdSourceType.SPLASH);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            mapping.put(2, AdSourceType.INTERACTION);
            mapping.put(3, AdSourceType.FEED);
            // Codes 2 and 4 both give INTERACTION.
            mapping.put(4, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.BANNER);
            mapping.put(2, AdSourceType.SPLASH);
            mapping.put(3, AdSourceType.INTERACTION);
            mapping.put(4, AdSourceType.FEED);
            mapping.put(5, AdSourceType.REWARD_VIDEO);
            mapping.put(6, AdSourceType.FULL_VIDEO);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.SPLASH);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(4, AdSourceType.INTERACTION);
            mapping.put(3, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.SPLASH);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(3, AdSourceType.FULL_VIDEO);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.FEED);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(3, AdSourceType.INTERACTION);
            mapping.put(4, AdSourceType.SPLASH);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // A single-code source: only ad type 1 resolves, and everything else becomes OTHER.
            mapping.put(1, AdSourceType.REWARD_VIDEO);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            // A single-code source: only ad type 1 resolves, to SPLASH.
            mapping.put(1, AdSourceType.SPLASH);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.SPLASH);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(3, AdSourceType.FULL_VIDEO);
            mapping.put(4, AdSourceType.INTERACTION);
            mapping.put(5, AdSourceType.BANNER);
            mapping.put(6, AdSourceType.FEED);
            // Codes 4 and 7 both give INTERACTION.
            mapping.put(7, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.REWARD_VIDEO);
            // Only codes 1, 6 and 8 are known for this source, and 6 and 8 both give FEED.
            mapping.put(8, AdSourceType.FEED);
            mapping.put(6, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.SPLASH);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(4, AdSourceType.INTERACTION);
            mapping.put(5, AdSourceType.BANNER);
            mapping.put(8, AdSourceType.FEED);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(1, AdSourceType.SPLASH);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(4, AdSourceType.INTERACTION);
            mapping.put(8, AdSourceType.FEED);
            // Codes 8 and 9 give FEED, and codes 4 and 12 give INTERACTION.
            mapping.put(9, AdSourceType.FEED);
            mapping.put(12, AdSourceType.INTERACTION);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
            mapping.put(2, AdSourceType.REWARD_VIDEO);
            mapping.put(4, AdSourceType.INTERACTION);
            mapping.put(1, AdSourceType.SPLASH);
        }

        {
            Map<Integer, AdSourceType> mapping = new HashMap<>();
            // This source's map is left empty, so its key is found but every ad type resolves to
            // OTHER.
            sourceTypeMappingsBySourceKey.put(StringDecoder.decode(""), mapping);
        }
    }


    /**
     * adLoader must be non-null, since getSource() is called on it before any check.
     */
    public static AdSourceType findAdSourceTypeByAdSource(AdLoader adLoader) {
        AdSource adSource = adLoader.getSource();
        AdSourceType adSourceType = null;
        // A null source or a DisabledAdSource skips the lookup and ends as OTHER.
        if (adSource != null && !(adSource instanceof DisabledAdSource)) {
            // getSource() is called again here and is expected to return the source checked above.
            // A source key with no block gives a null mapping.
            Map<Integer, AdSourceType> mapping = sourceTypeMappingsBySourceKey.get(adLoader.getSource().getSourceType());
            if (mapping != null) {
                // The loader's ad type is the inner key; for an unlisted ad type the result stays
                // null.
                adSourceType = mapping.get(adLoader.getAdType());
            }
        }
        // Every miss collapses to OTHER, so callers cannot tell an unknown source, an unlisted
        // code or a disabled source apart from an explicit OTHER entry.
        return adSourceType == null ? AdSourceType.OTHER : adSourceType;
    }
}

/*
 * Adds a fixed tag to a StringPair. Values are copied in through the inherited setters, so empty
 * ones become EMPTY. toString puts the tag in front of the parent's text.
 */
package com.obraren.sceneadsdk.base.common.model;

import androidx.annotation.NonNull;

import codec.strings.core.StringDecoder;

/**
 * <pre>
 *     desc   : 带有tag字段的StringPair
 * </pre>
 */
public class TaggedStringPair extends StringPair {

    private final String tag;

    public TaggedStringPair(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return tag;
    }

    /**
     * A null copy is ignored, leaving the values set by the no-argument StringPair constructor.
     */
    public void copyFrom(StringPair copy) {
        if (copy != null) {
            setFirst(copy.getFirst());
            setSecond(copy.getSecond());
        }
    }

    @NonNull
    @Override
    public String toString() {
        String res = super.toString();
        return StringDecoder.decode("") + tag + StringDecoder.decode("") + res;
    }

    /**
     * StringPair() runs first and sets its default values, which copyFrom then overwrites when
     * copy is not null.
     */
    public TaggedStringPair(String tag, StringPair copy) {
        this.tag = tag;
        copyFrom(copy);
    }

}

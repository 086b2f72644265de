/*
 * Holds two strings for passing around and across a Parcel. The two-argument constructor, the copy
 * constructor and both setters replace a null or empty value with EMPTY. The Parcel constructor
 * and writeToParcel handle first and then second in the same order.
 */
package com.obraren.sceneadsdk.base.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import codec.strings.core.StringDecoder;

/**
 * <pre>
 *     desc   : 字符串类型的pair类
 * </pre>
 */
public class StringPair implements Parcelable {

    // 字段为空时使用的默认值
    public static final String EMPTY = StringDecoder.decode("");

    private String first;
    private String second;

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes EMPTY; for example, new
     * StringPair(null, "b") ends with first == EMPTY and second == "b".
     */
    private void applyDefaults() {
        if (TextUtils.isEmpty(first)) {
            first = EMPTY;
        }
        if (TextUtils.isEmpty(second)) {
            second = EMPTY;
        }
    }

    public StringPair() {
        first = StringDecoder.decode("");
        second = StringDecoder.decode("");
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
        applyDefaults();
    }

    /**
     * copy must not be null; its values pass through applyDefaults, so empty ones are normalised
     * here.
     */
    public StringPair(StringPair copy) {
        this.first = copy.getFirst();
        this.second = copy.getSecond();
        applyDefaults();
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
        if (TextUtils.isEmpty(first)) {
            this.first = EMPTY;
        }
    }

    public void setSecond(String second) {
        this.second = second;
        if (TextUtils.isEmpty(second)) {
            this.second = EMPTY;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Joins first and second, each preceded by its own decoded separator.
        return StringDecoder.decode("") +
                first +
                StringDecoder.decode("") + second;
    }


    /**
     * Reads the strings back in the order writeToParcel wrote them; the values are kept as read,
     * without applyDefaults.
     */
    protected StringPair(Parcel in) {
        first = in.readString();
        second = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<StringPair> CREATOR = new Creator<StringPair>() {
        @Override
        public StringPair createFromParcel(Parcel in) {
            return new StringPair(in);
        }

        @Override
        public StringPair[] newArray(int size) {
            return new StringPair[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the two values
        // arrive swapped.
        dest.writeString(first);
        dest.writeString(second);
    }
}

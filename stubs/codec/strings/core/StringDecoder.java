// Stand-in for the hidden-string decoder: it decodes nothing and hands back what it is given.
package codec.strings.core;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}

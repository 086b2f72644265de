// Stand-in for the hidden-string decoder: it decodes nothing and hands back what it is given.
package strings.codec.runtime;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String decrypt(String value) {
        return value;
    }
}

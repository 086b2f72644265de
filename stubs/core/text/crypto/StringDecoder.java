// Stand-in for the hidden-string decoder: it decodes nothing and hands back what it is given.
package core.text.crypto;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}

// Stand-in for the hidden-string decoder: it decodes nothing and hands back what it is given.
package app.util.text;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}

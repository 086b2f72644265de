// Stand-in for the hidden-string cipher: it decodes nothing and hands back what it is given.
package strings.runtime.core;

public final class TextCipher {
    private TextCipher() {
    }

    public static String decode(String value) {
        return value;
    }
}

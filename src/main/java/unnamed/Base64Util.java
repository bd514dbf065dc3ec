/*
 * Encodes bytes to padded Base64 characters and decodes Base64 text back to bytes. Decoding
 * rejects any character outside the alphabet.
 */
package unnamed;

/**
 * Base64 (RFC 4648, with padding): the text encoding of the payment protocol and the avatar
 * upload.
 */
public final class Base64Util {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static char[] encode(byte[] data) {
        // Each 3 input bytes give 4 characters, rounded up, so 4 bytes give 8.
        char[] out = new char[(data.length + 2) / 3 * 4];
        for (int i = 0, o = 0; i < data.length; i += 3, o += 4) {
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xff;
            out[o] = ALPHABET.charAt(n >> 18 & 63);
            out[o + 1] = ALPHABET.charAt(n >> 12 & 63);
            // Missing input bytes at the end become '=' padding.
            out[o + 2] = i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=';
            out[o + 3] = i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=';
        }
        return out;
    }

    /** Base64 of the UTF-8 bytes of a string. */
    public static String encode(String text) {
        try {
            return new String(encode(text.getBytes("utf-8")));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static byte[] decode(String text) {
        int length = text.length();
        while (length > 0 && text.charAt(length - 1) == '=') {
            length--;
        }
        // Padding is stripped first. "QUJD" gives 3 bytes and "QQ==" gives 2 * 3 / 4 = 1.
        byte[] out = new byte[length * 3 / 4];
        int n = 0, bits = 0, o = 0;
        for (int i = 0; i < length; i++) {
            int v = ALPHABET.indexOf(text.charAt(i));
            if (v < 0) {
                throw new IllegalArgumentException(text);
            }
            n = n << 6 | v;
            bits += 6;
            // A byte is written once 8 bits have gathered. Older bits shift out of the top of n,
            // and the leftover bits at the end are dropped.
            if (bits >= 8) {
                bits -= 8;
                out[o++] = (byte) (n >> bits);
            }
        }
        return out;
    }
}

// Stand-in for the Google Mobile Ads SDK's load error (w2.l_2): an error code and a message.
package w2;

public final class l_2 {
    public final int code;
    public final String message;

    public l_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

package app.googleservices;

import java.nio.charset.StandardCharsets;

/**
 * The certificates GoogleSignatureVerifier trusts; a[0] is the one every check accepts. These are
 * placeholders made up for this build, not anyone's signing certificate.
 */
final class w_2 {
    static final t_2[] a = {
        new u_2("placeholder trusted certificate #1".getBytes(StandardCharsets.US_ASCII)),
        new u_2("placeholder trusted certificate #2".getBytes(StandardCharsets.US_ASCII)),
    };

    private w_2() {
    }
}

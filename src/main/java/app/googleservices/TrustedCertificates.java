/*
 * Fixed table of two ByteArrayCertificate entries made from ASCII text bytes. Both texts share
 * their first 25 characters, so the entries have equal hash codes yet differ under equals.
 */
package app.googleservices;

import java.nio.charset.StandardCharsets;

/**
 * The certificates GoogleSignatureVerifier trusts; ALL[0] is the one every check accepts. These are
 * placeholders made up for this build, not anyone's signing certificate.
 */
final class TrustedCertificates {
    static final SigningCertificate[] ALL = {
        new ByteArrayCertificate("placeholder trusted certificate #1".getBytes(StandardCharsets.US_ASCII)),
        new ByteArrayCertificate("placeholder trusted certificate #2".getBytes(StandardCharsets.US_ASCII)),
    };

    private TrustedCertificates() {
    }
}

/*
 * Checks which signatures hasTrustedSignature accepts, using package infos built in memory rather
 * than installed packages.
 */
package app.googleservices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignatureVerifierTest {
    private static PackageInfo signedBy(Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = signatures;
        return info;
    }

    @Test
    public void acceptsOnlyAPackageSignedOnceWithTheFirstTrustedCertificate() {
        // The certificate's text bytes form the signature, so it matches the first trusted entry
        // exactly.
        Signature trusted = new Signature(TrustedCertificates.ALL[0].getBytes());
        Signature other = new Signature("some other certificate".getBytes());
        assertTrue(GoogleSignatureVerifier.hasTrustedSignature(signedBy(trusted), false));
        assertFalse(GoogleSignatureVerifier.hasTrustedSignature(signedBy(other), false));
        // A null package info and a package with two signatures, even two trusted ones, are both
        // refused.
        assertFalse(GoogleSignatureVerifier.hasTrustedSignature(null, false));
        assertFalse(GoogleSignatureVerifier.hasTrustedSignature(signedBy(trusted, trusted), false));
    }
}

/*
 * Checks whether a package's signing certificate matches one from the fixed set in
 * TrustedCertificates.ALL. getInstance lazily creates one shared verifier under a class lock and
 * initializes VerifierContext before it. hasTrustedSignature chooses the candidate set: every
 * entry for system copies of the two listed package names, otherwise only the first entry. It then
 * hands the choice to findCertificate, which compares the package's single signer against those
 * candidates.
 */
package app.googleservices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

@CheckReturnValue
public class GoogleSignatureVerifier {

    @Nullable
    private static GoogleSignatureVerifier instance;
    private final Context context;

    public GoogleSignatureVerifier(Context context) {
        // Only the application context is kept, so the instance does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        Preconditions.checkNotNull(context);
        // The lock makes concurrent first calls create one instance and run VerifierContext.init
        // once. Later calls ignore their context argument.
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                VerifierContext.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    @Nullable
    static final SigningCertificate findCertificate(PackageInfo packageInfo, SigningCertificate... signatures) {
        Signature[] packageSignatures = packageInfo.signatures;
        // A PackageInfo without signature data yields null rather than failing.
        if (packageSignatures == null) {
            return null;
        }
        // Exactly one signer is required; an empty array also takes this branch.
        if (packageSignatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // Whether a candidate matches depends on that candidate's equals against these raw
        // certificate bytes.
        ByteArrayCertificate certificate = new ByteArrayCertificate(packageInfo.signatures[0].toByteArray());
        // The first matching candidate in argument order wins; no candidates means null.
        for (int i = 0; i < signatures.length; i++) {
            if (signatures[i].equals(certificate)) {
                return signatures[i];
            }
        }
        return null;
    }

    public static final boolean hasTrustedSignature(PackageInfo packageInfo, boolean useAllCertificates) {
        // When all certificates are not requested or packageInfo is null, the system-flag check is
        // skipped.
        if (useAllCertificates && packageInfo != null) {
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                // Only system apps of these packages are checked against all certificates
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // If neither flag is set, only TrustedCertificates.ALL[0] is accepted.
                useAllCertificates = applicationInfo != null
                        && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            }
        }
        // A null packageInfo gives false. With all certificates, any entry of
        // TrustedCertificates.ALL matches; otherwise only TrustedCertificates.ALL[0] does.
        return packageInfo != null && packageInfo.signatures != null && (useAllCertificates ? findCertificate(packageInfo, TrustedCertificates.ALL) : findCertificate(packageInfo, TrustedCertificates.ALL[0])) != null;
    }
}

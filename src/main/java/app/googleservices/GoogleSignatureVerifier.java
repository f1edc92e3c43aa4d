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
    private static GoogleSignatureVerifier b;
    private final Context a;

    public GoogleSignatureVerifier(Context context) {
        a = context.getApplicationContext();
    }

    /**
     * Builds one shared instance under the class lock. It keeps only the application context, so
     * it holds no reference to an activity.
     */
    public static GoogleSignatureVerifier a(Context context) {
        Preconditions.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (b == null) {
                x_2.a(context);
                b = new GoogleSignatureVerifier(context);
            }
        }
        return b;
    }

    @Nullable
    static final t_2 b(PackageInfo packageInfo, t_2... signatures) {
        Signature[] packageSignatures = packageInfo.signatures;
        if (packageSignatures == null) {
            return null;
        }
        if (packageSignatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // Matches using the single signing certificate.
        u_2 certificate = new u_2(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < signatures.length; i++) {
            if (signatures[i].equals(certificate)) {
                return signatures[i];
            }
        }
        return null;
    }

    public static final boolean c(PackageInfo packageInfo, boolean useAllCertificates) {
        PackageInfo resolvedPackage = packageInfo;
        if (useAllCertificates) {
            if (packageInfo == null) {
                resolvedPackage = null;
            } else if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                // Only system apps of these packages are checked against all certificates
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // 129 is ApplicationInfo.FLAG_SYSTEM (1) | FLAG_UPDATED_SYSTEM_APP (128). If
                // neither is set, only w_2.a[0] is accepted.
                useAllCertificates = applicationInfo != null && (applicationInfo.flags & 129) != 0;
            }
        }
        // A null packageInfo gives false. With all certificates, any entry of w_2.a matches;
        // otherwise only w_2.a[0] does.
        return packageInfo != null && resolvedPackage.signatures != null && (useAllCertificates ? b(resolvedPackage, w_2.a) : b(resolvedPackage, w_2.a[0])) != null;
    }
}

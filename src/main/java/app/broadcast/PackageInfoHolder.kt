/*
 * Wraps a PackageInfo, copying its package and version names with nulls turned into empty strings,
 * and reduces its signing data to one SigningCertificates value. getSignatureSet prefers
 * signingInfo and falls back to the deprecated signatures array when signingInfo is null. Both
 * paths drop null entries and return null when no signature remains.
 */
package app.broadcast

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature

import kotlin.jvm.JvmField

class PackageInfoHolder(val packageInfo: PackageInfo) {
    @JvmField
    val packageName: String = packageInfo.packageName ?: ""
    @JvmField
    val versionName: String = packageInfo.versionName ?: ""
    @JvmField
    val applicationInfo: ApplicationInfo? = packageInfo.applicationInfo

    fun getSignatureSet(): SigningCertificates? {
        val signingInfo = this.packageInfo.signingInfo
        if (signingInfo != null) {
            val hasMultipleSigners = signingInfo.hasMultipleSigners()
            val hasPastSigningCertificates = signingInfo.hasPastSigningCertificates()
            // With several signers the APK content signers are used; with a single signer the
            // certificate history is used, which also lists past certificates after a key
            // rotation.
            val effectiveSignatures: Array<Signature>? = if (hasMultipleSigners) {
                signingInfo.getApkContentsSigners()
            } else {
                signingInfo.getSigningCertificateHistory()
            }

            if (effectiveSignatures != null) {
                val sigList: ArrayList<Signature> = ArrayList()
                for (sig in effectiveSignatures) {
                    if (sig != null) {
                        sigList.add(sig)
                    }
                }
                if (sigList.isNotEmpty()) {
                    return SigningCertificates(
                        signatures = sigList,
                        hasMultipleSigners = hasMultipleSigners,
                        hasPastSigningCertificates = hasPastSigningCertificates
                    )
                }
            }
        } else {
            // The legacy array carries no rotation data.
            @Suppress("DEPRECATION")
            val signatures = this.packageInfo.signatures
            if (signatures != null) {
                val sigList: ArrayList<Signature> = ArrayList()
                for (sig in signatures) {
                    if (sig != null) {
                        sigList.add(sig)
                    }
                }
                if (sigList.isNotEmpty()) {
                    return SigningCertificates(
                        signatures = sigList,
                        hasMultipleSigners = sigList.size > 1,
                        hasPastSigningCertificates = false
                    )
                }
            }
        }
        return null
    }
}

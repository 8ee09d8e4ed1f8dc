package app.broadcast

import android.content.pm.Signature

/** The signing certificates of a package, with the two flags read from its signing info. */
data class SigningCertificates(
    val signatures: List<Signature>,
    val hasMultipleSigners: Boolean,
    val hasPastSigningCertificates: Boolean
)

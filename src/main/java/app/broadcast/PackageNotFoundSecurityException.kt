package app.broadcast

import android.content.pm.PackageManager

/** A failed package lookup during a security check, reported as a refusal. */
class PackageNotFoundSecurityException(cause: PackageManager.NameNotFoundException) :
    SecurityException(cause)

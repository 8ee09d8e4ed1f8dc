package app.broadcast

/** Checked failure of a permission check; callers turn it into a SecurityException. */
class PermissionDeniedException(message: String) : Exception(message)

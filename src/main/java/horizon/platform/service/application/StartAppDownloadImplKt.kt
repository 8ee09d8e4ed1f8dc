/*
 * Timeout shared by the download request wait in StartAppDownloadImpl.
 */
@file:JvmName("StartAppDownloadImplKt")

package horizon.platform.service.application

const val REQUEST_TIMEOUT_MS = 30000L // 30 seconds

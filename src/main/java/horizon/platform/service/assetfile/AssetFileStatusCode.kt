/*
 * Each failure kind carries a fixed integer independent of declaration order, so DELETE_FAILED is
 * 3005 wherever it moves.
 */
package horizon.platform.service.assetfile

/** Status codes of the asset-file provider (3001 on, clear of the common and provider codes). */
enum class AssetFileStatusCode(val code: Int) {
    INVALID_REQUEST_FORMAT(3001),
    NOT_ENTITLED(3002),
    DOWNLOAD_FAILED(3003),
    CANCEL_FAILED(3004),
    DELETE_FAILED(3005),
}

/*
 * Maps app-manager asset records to a device file path and a reported type string; every method is
 * a pure function of its arguments.
 */
package app.broadcast

import com.meta.libraries.appmanager.aidl.AssetInfo

/** Paths and kinds of asset files. An asset file lives in its package's OBB folder. */
object AssetInfoUtils {
    /** Where [info]'s file lives on the device. */
    @JvmStatic
    fun resolvePath(info: AssetInfo, packageName: String): String = resultPathByName(packageName, info.fileName)

    /**
     * Example: package "a.b" and file "x.obb" give "/sdcard/Android/obb/a.b/x.obb".
     */
    @JvmStatic
    fun resultPathByName(packageName: String, fileName: String): String = "/sdcard/Android/obb/$packageName/$fileName"

    /** A language pack carries the code of its language. */
    @JvmStatic
    fun isLanguagePack(info: AssetInfo): Boolean = info.languageCode.isNotEmpty()

    /** The asset type reported to apps: "language_pack" or "default". */
    @JvmStatic
    fun getAssetSource(info: AssetInfo): String = if (isLanguagePack(info)) "language_pack" else "default"
}

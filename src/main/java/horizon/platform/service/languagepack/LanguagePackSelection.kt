package horizon.platform.service.languagepack

/** The language pack [tag] chosen for [packageName]. */
data class LanguagePackSelection(val packageName: String, val tag: String)

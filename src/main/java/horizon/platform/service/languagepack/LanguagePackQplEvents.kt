package horizon.platform.service.languagepack

import app.broadcast.QplEventMarker

/** QPL events of the language-pack provider; it marks none yet. */
enum class LanguagePackQplEvents(override val markerId: Int) : QplEventMarker

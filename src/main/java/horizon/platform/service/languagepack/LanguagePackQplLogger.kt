/*
 * Binds BaseQplLogger to LanguagePackQplEvents as the logger type for this service.
 */
package horizon.platform.service.languagepack

import app.broadcast.BaseQplLogger


abstract class LanguagePackQplLogger : BaseQplLogger<LanguagePackQplEvents>()

package horizon.platform.service.languagepack

import app.broadcast.QplLoggerBase

/**
 * Fixes the event type to LanguagePackQplEvents, so callers inject this type, not the generic
 * base.
 */
abstract class LanguagePackQplLogger : QplLoggerBase<LanguagePackQplEvents>()

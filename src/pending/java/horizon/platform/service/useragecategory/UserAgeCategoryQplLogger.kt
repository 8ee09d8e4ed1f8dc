package horizon.platform.service.useragecategory

import app.broadcast.QplLoggerBase

/**
 * Fixes the logged event type to UserAgeCategoryQplEvents for this service.
 */
abstract class UserAgeCategoryQplLogger : QplLoggerBase<UserAgeCategoryQplEvents>()

/*
 * Declares an abstract logger for UserAgeCategoryQplEvents that adds no members.
 */
package horizon.platform.service.useragecategory

import app.broadcast.BaseQplLogger

abstract class UserAgeCategoryQplLogger : BaseQplLogger<UserAgeCategoryQplEvents>()

/*
 * Gives the abstract logger an injectable, scoped concrete class that adds no behaviour.
 */
package horizon.platform.service.useragecategory

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@BindAs
@ScopedOn
class UserAgeCategoryQplLoggerImpl @Inject constructor() : UserAgeCategoryQplLogger()

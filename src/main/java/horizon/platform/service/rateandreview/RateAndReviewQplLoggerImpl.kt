/*
 * Injectable, scoped binding of the rate-and-review logger; every behaviour comes from its base.
 */
package horizon.platform.service.rateandreview

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@BindAs
@ScopedOn
class RateAndReviewQplLoggerImpl @Inject constructor() : RateAndReviewQplLogger()

/*
 * Concrete, constructor-injected LanguagePackQplLogger that adds nothing beyond the base class.
 */
package horizon.platform.service.languagepack

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class LanguagePackQplLoggerImpl @Inject constructor() : LanguagePackQplLogger()

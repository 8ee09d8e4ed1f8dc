package horizon.platform.service.users

import com.google.inject.BindingAnnotation

/** Binding annotation for checks on whether the [GetSdkAccounts] API is enabled. */
@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class GetSdkAccountsAPIEnabled

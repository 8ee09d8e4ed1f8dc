package horizon.platform.service.users

import com.google.inject.BindingAnnotation

/** Binding annotation for checks on whether the [GetLoggedInUserFriends] API is enabled. */
@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class GetLoggedInUserFriendsAPIEnabled

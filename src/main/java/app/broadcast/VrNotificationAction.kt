/*
 * A marker interface with four empty implementing classes; the class alone tells the kinds of
 * action apart.
 */
package app.broadcast

/** The kinds of action VrNotificationBuilder.withAction takes. */
interface VrNotificationAction

class UriAction : VrNotificationAction

class HandlerAction : VrNotificationAction

class DismissAction : VrNotificationAction

class CtaAction : VrNotificationAction

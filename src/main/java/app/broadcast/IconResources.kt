/*
 * A fixed lookup table from names written as text in the "R.drawable.x" form to the drawable
 * resource ids of the notification action icons, so an icon chosen by name at run time can be
 * turned into a resource id.
 */
package app.broadcast

import horizon.platform.providers.R

/** The drawables of the notification action icons, by the names NotificationIconMapper gives. */
object IconResources {
    @JvmField
    val ids: Map<String, Number> = mapOf(
        "R.drawable.invite_accept" to R.drawable.invite_accept,
        "R.drawable.invite_close" to R.drawable.invite_close,
        "R.drawable.destination_filled" to R.drawable.destination_filled,
        "R.drawable.phone_call" to R.drawable.phone_call,
        "R.drawable.dismiss_call" to R.drawable.dismiss_call,
        "R.drawable.friends_add" to R.drawable.friends_add,
        "R.drawable.info" to R.drawable.info,
        "R.drawable.party" to R.drawable.party,
        "R.drawable.play" to R.drawable.play,
        "R.drawable.follow_accept" to R.drawable.follow_accept,
        "R.drawable.follow_reject" to R.drawable.follow_reject,
        "R.drawable.trash" to R.drawable.trash,
        "R.drawable.friends" to R.drawable.friends,
        "R.drawable.chat" to R.drawable.chat,
        "R.drawable.destination_outline" to R.drawable.destination_outline,
        "R.drawable.travel_go" to R.drawable.travel_go,
        "R.drawable.download" to R.drawable.download,
        "R.drawable.check" to R.drawable.check,
        "R.drawable.share" to R.drawable.share,
    )
}

/*
 * Wire strings spell out the Kotlin names, so ThirtyDays travels as THIRTY_DAYS. After Unknown the
 * constants run from the shortest window to the longest, so ordinal order follows duration.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Time window of a linked-accounts query; wire names as TimeWindowCompanion1 lists them. */
@Serializable
enum class TimeWindow {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("ONE_HOUR")
    OneHour,
    @SerialName("ONE_DAY")
    OneDay,
    @SerialName("ONE_WEEK")
    OneWeek,
    @SerialName("THIRTY_DAYS")
    ThirtyDays,
    @SerialName("NINETY_DAYS")
    NinetyDays
}

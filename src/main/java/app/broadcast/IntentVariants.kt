package app.broadcast

import android.content.Intent

object IntentVariants {
    /** The given intents without nulls, each once. */
    @JvmStatic
    fun variantsOf(intents: Array<Intent?>): List<Intent> =
        intents.filterNotNull().distinctBy { it.toUri(0) }
}

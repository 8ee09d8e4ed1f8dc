/*
 * Holds the mutation's single input object, created once per instance.
 */
package app.broadcast

import com.facebook.graphql.calls.GraphQlCallInput

/** Variables of the DeleteHeadsetNotifTargetFromAPI mutation: one input object. */
class DeleteHeadsetNotifVariables {
    private val input: MutableGraphQLInput = GraphQlCallInput.FACTORY.create()

    /**
     * Always returns that same object, so changes made through it persist.
     */
    fun getInput(): MutableGraphQLInput = input
}

/*
 * Holds the mutable input object that a call's variables are put into; FACTORY creates inputs
 * already marked as mutable.
 */
package com.facebook.graphql.calls;

import app.broadcast.MutableGraphQLInput;
import javax.annotation.Nullable;

/** The variables of a GraphQL call: one input object, made on first use. */
public class GraphQlCallInput {
    /** Makes the mutable inputs a call's variables are built from. */
    public static final Factory FACTORY = new Factory();

    /**
     * Stays null until a caller assigns it; nothing in this class fills it in.
     */
    @Nullable public MutableGraphQLInput params;

    public static final class Factory {
        public MutableGraphQLInput create() {
            MutableGraphQLInput input = new MutableGraphQLInput();
            // Every input that create() returns starts with mutable set to true.
            input.mutable = true;
            return input;
        }
    }
}

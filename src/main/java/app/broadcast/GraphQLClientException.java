/*
 * Checked exception that carries only a message string.
 */
package app.broadcast;

public final class GraphQLClientException extends Exception {
    public GraphQLClientException(String str) {
        super(str);
    }
}

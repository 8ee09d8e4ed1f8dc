/*
 * GraphQL service that passes every execute call, with its three arguments unchanged, to a
 * ServiceImpl created in the constructor.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class MinimalGraphQLService extends BaseGraphQLService implements GraphQLService {
    public final ServiceImpl delegate;

    public MinimalGraphQLService(ClientConfig clientConfig, @Nullable StringResolver stringResolver, boolean z) {
        // A null resolver is replaced with a DefaultStringResolver built with 0, so ServiceImpl
        // always receives a non-null resolver. Its third argument is always false.
        if (stringResolver == null) {
            stringResolver = new DefaultStringResolver(0);
        }
        this.delegate = new ServiceImpl(clientConfig, stringResolver, false);
    }

    @Override // X.GraphQLService
    public final GraphQLCall execute(Callback callback, ResultContinuation resultContinuation, CallbackContinuation callbackContinuation) {
        return this.delegate.execute(callback, resultContinuation, callbackContinuation);
    }
}

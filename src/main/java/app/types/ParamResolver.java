/*
 * Turns a call context into a result for the scope's owner. invoke casts its argument to
 * CallContext, resolves it against the owner and then picks a result by the kind of resolved call.
 * When nothing resolves, it falls back to the owner's fallback.
 */
package app.types;

import u7.l_2;

import calls.CallContext;

import descriptors.ResolvedCall;
import descriptors.ConstructorDescriptor;

import results.ResultFactory;
import results.TypeUtils;
import results.FallbackResult;

public class ParamResolver implements l_2 {
    public final ScopeHolder scope;

    public ParamResolver(ScopeHolder scopeHolder) {
        this.scope = scopeHolder;
    }

    @Override
    public Object invoke(Object obj) {
        CallContext context = (CallContext) obj;
        ResolvedCall resolvedCall = context.resolve(this.scope.owner);
        // A null resolution defers to the owner's fallback instead of failing.
        if (resolvedCall == null) {
            return (FallbackResult) this.scope.owner.fallback.invoke();
        } else if (resolvedCall instanceof ConstructorDescriptor) {
            return ResultFactory.expand((ConstructorDescriptor) resolvedCall, TypeUtils.projections(resolvedCall.getTypeConstructor().getParameters()));
        } else if (resolvedCall instanceof BrowserFragment) {
            return TypeUtils.makeType(resolvedCall.getTypeConstructor().bind(context), ((BrowserFragment) resolvedCall).getScope(context), this);
        }
        // Any other resolved call builds its own result.
        return resolvedCall.toResult();
    }
}

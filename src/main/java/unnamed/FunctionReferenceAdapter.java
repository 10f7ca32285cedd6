package unnamed;

import java.lang.reflect.Method;
import java.util.function.Consumer;

/** A reference to the one-argument method name of receiver, declared in owner, as a Consumer. */
public final class FunctionReferenceAdapter implements Consumer {
    public final Object receiver;
    public final Method method;

    // arity is 1 here; signature and the two flag words only describe the reference.
    public FunctionReferenceAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int syntheticFlags) {
        this.receiver = receiver;
        Method found = null;
        for (Method candidate : owner.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == arity) {
                found = candidate;
            }
        }
        this.method = found;
    }

    @Override
    public final void accept(Object value) {
        try {
            method.invoke(receiver, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

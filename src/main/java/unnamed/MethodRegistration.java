package unnamed;

import java.lang.reflect.Method;

/** A method call kept for later: invoking method on receiver with args undoes a registration. */
public final class MethodRegistration {
    public final Method method;
    public final Object receiver;
    public final Object[] args;

    public MethodRegistration(Method method, Object receiver, Object[] args) {
        this.method = method;
        this.receiver = receiver;
        this.args = args;
    }
}

package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// This class implements a functional interface in Java
final class CallbackInvoker extends Lambda implements Function0 {

    final Function0<Unit> callback;

    CallbackInvoker(Function0<Unit> callback) {
        // Arity 0 matches a Kotlin function with no arguments.
        super(0);
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        invokeCallback();
        // Function0 callers expect Unit as the result.
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        // Invoking the callback directly
        callback.invoke();
    }
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One capture request in flight: the values it carries by TypeKeys key (session, request, result),
 * its request's options, and its output surfaces by SurfaceKey.
 */
public final class CaptureContext implements ResultSource, FailureProvider {
    public final RequestInfo request;
    public final HashMap values = new HashMap();
    public final HashMap surfaces = new HashMap();

    public CaptureContext(RequestInfo request) {
        this.request = request;
    }

    @Override
    public final Object get(Object key) {
        return values.get(key);
    }

    public final Object getOption(Object key) {
        return request.parameters.get(key);
    }

    public final Map getSurfaces() {
        return surfaces;
    }
}

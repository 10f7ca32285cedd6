/*
 * Wraps a PrivacyRequest and bases equality, hashing and text output on that request alone.
 */
package unnamed;

public final class ExternalPrivacyContext extends PrivacyContext {
    public final PrivacyRequest request;

    public ExternalPrivacyContext(PrivacyRequest request) {
        super();
        this.request = request;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals = true;
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof PrivacyContext) {

                PrivacyRequest request = ((ExternalPrivacyContext) obj).request;
                // Compares through the request's own equals; a null request throws
                // NullPointerException here and in hashCode.
                equals = (this.request).equals(request);
            } else {
                equals = false;
            }
            return equals;
        }
    }


    @Override
    public final int hashCode() {
        // XOR with the fixed constant keeps the hash tied only to the request's hash.
        return this.request.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "ExternalPrivacyContext{prequest=" + this.request + "}";
    }

}

/*
 * Immutable wrapper for a required name string: equals and hashCode both depend only on the name,
 * and toString shows it quoted.
 */
package unnamed;

public final class EncodingName {

    public final String name;

    public EncodingName(String name) {
        if (name == null) {
            Checks.reportNull("name is null");
            // reportNull is called first; throwing null then raises a NullPointerException, so
            // construction never finishes with a null name.
            throw null;
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EncodingName)) {
            return false;
        }
        String otherName = ((EncodingName) o).name;
        return name.equals(otherName);
    }

    @Override
    public final int hashCode() {
        // Hash is 1000003 XORed with the name's hash.
        int h = 1000003;
        h ^= name.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}

package unnamed;

import android.app.Person;

/** The builder of the caller's Person in call notifications. */
public final class PersonBuilderFactory {
    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}

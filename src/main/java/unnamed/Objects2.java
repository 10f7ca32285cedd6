package unnamed;

import android.app.Person;

public final class Objects2 {
    public static <T> T requireNonNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}

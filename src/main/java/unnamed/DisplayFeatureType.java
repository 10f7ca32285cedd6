/*
 * Display feature kinds, each with a fixed integer code from 0 to 3.
 */
package unnamed;

public enum DisplayFeatureType {
    UNKNOWN(0),
    FOLD(1),
    HINGE(2),
    CUTOUT(3);

    public final int encodedValue;

    DisplayFeatureType(int encodedValue) {
        this.encodedValue = encodedValue;
    }
}

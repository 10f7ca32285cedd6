package unnamed;

/**
 * State that a ValueCodec carries from field to field while it merges bytes.
 */
public interface DecodeRegisters {
}

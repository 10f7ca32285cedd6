package unnamed;

/**
 * Declared from UNKNOWN to LOCKED; reordering changes ordinals.
 */
public enum FocusState {
   UNKNOWN,
   INACTIVE,
   SEARCHING,
   FLASH_REQUIRED,
   CONVERGED,
   LOCKED;

   private FocusState() {
   }
}

package unnamed;

/**
 * Declared from UNKNOWN to PASSIVE_FOCUSED; reordering changes ordinals.
 */
public enum FocusState {
   UNKNOWN,
   INACTIVE,
   SEARCHING,
   FLASH_REQUIRED,
   CONVERGED,
   LOCKED,
   LOCKED_FOCUSED,
   PASSIVE_FOCUSED;

   private FocusState() {
   }
}

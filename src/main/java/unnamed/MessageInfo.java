/*
 * Holds a message schema, its encoded info string and an object array, and decodes a flags integer
 * from the string's leading chars. getKind maps those flags to 1, 2 or 3. An empty encodedInfo
 * makes charAt throw.
 */
package unnamed;

public final class MessageInfo {
   public final MessageSchema messageType;
   public final int flags;
   public final String encodedInfo;
   public final Object[] objects;

   public MessageInfo(MessageSchema messageType, String encodedInfo, Object[] objects) {
      this.messageType = messageType;
      this.encodedInfo = encodedInfo;
      this.objects = objects;
      char current = this.encodedInfo.charAt(0);
      int value;
      if (current < '\ud800') {
         value = current;
      } else {
         // Larger values are spread over several chars, 13 bits each
         int result = current & 8191;
         int shift = 13;

         // Example: the chars 0xE005 then 0x0003 give 5 | 3 << 13 = 24581.
         for (int index = 1; (current = encodedInfo.charAt(index)) >= '\ud800'; ++index) {
            result |= (current & 8191) << shift;
            shift += 13;
         }

         value = result | current << shift;
      }

      this.flags = value;
   }

   public final int getKind() {
      int flags = this.flags;
      // Bit 1 wins and gives 1; otherwise bit 4 gives 3, and neither bit gives 2.
      if ((flags & 1) != 0) {
         return 1;
      } else {
         return (flags & 4) == 4 ? 3 : 2;
      }
   }
}

/*
 * Shows a MapImage in an ImageView body, with a title, an alignment, a label and a mode limited to
 * 0, 1 or 2. The constructor replaces the shared Component.sentinel with a CheckBoxGroup built
 * from the title, and resolveKey and verify later reach it through TextInputField.resolveValue.
 * Both of those methods fall back to another computation when the first one throws, and they read
 * and write static state in Command, TableEntries, MessagePopup and AppHelper.
 */
package com.jalrorel.game.majesty;

import android.widget.ImageView;

import java.util.Hashtable;

public class ProtectedImage extends BasePanel {
   private static final byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * This is the index into MessagePopup.ENCODED_DATA that verify's second attempt compares
    * against. It is public and mutable.
    */
   public static int seed = 37;
   protected ImageView imageView;
   protected MapImage imageData;
   protected String label;
   protected int mode;

   public ProtectedImage(String title, MapImage image, int alignment, String label) {
      // The four-argument form uses mode 0.
      this(title, image, alignment, label, 0);
   }

   public ProtectedImage(String title, MapImage image, int alignment, String label, int mode) {
      this.imageView = new ImageView(AppCtrl.activity);
      this.imageData = null;
      this.label = null;
      this.mode = 0;
      // An invalid mode throws before the title, sentinel, image or body view are set; only the
      // ImageView has been created by then.
      if(mode == 0 || mode == 1 || mode == 2) {
         this.mode = mode;
         this.label = label;
         this.setTitle(title);
         // Every new instance replaces this static, so the most recently constructed panel's group
         // is the one used.
         Component.sentinel = new CheckBoxGroup(title, 1);
         this.setImage(image);
         this.setAlignment(alignment);
         this.setBodyView(this.imageView);
      } else {
         throw new IllegalArgumentException();
      }
   }

   protected static Object resolveKey(CheckBoxGroup group, Object value) {
      // The two popup strings are the first two strings read from the group, in order.
      MessagePopup popup = new MessagePopup(group.readString(), group.readString());

      String result;
      try {
         // If lookup finds a match, a third string is read, parsed as an int and returned in
         // decimal; otherwise the result is null. Any exception, including a non-numeric string,
         // leads to the catch branch, which reads one more string and concatenates the previous
         // values that the two Hashtable.put calls return, so a missing entry appears as "null".
         result = group.lookup(popup.getText(), value) == null ? null : "" + Integer.parseInt(group.readString());
      } catch (Exception e) {
         result = "" + ((Hashtable)TextInputField.resolveValue((CheckBoxGroup)Component.sentinel, new Command(group.readString(), 3, 1))).put(AppHelper.keyData, TableEntries.value())
               + ((Hashtable)TextInputField.resolveValue((CheckBoxGroup)Component.sentinel, new Command("", 7, 0))).put(TableEntries.key(), TableEntries.defaultValue);
      }

      return result;
   }

   @Override
   protected int mixBytes(byte first, byte second) {
      // XOR of the two bytes masked to 0..255; for example, 0x0F and 0xFF give 240.
      return (first ^ second) & 255;
   }

   public void setImage(MapImage image) {
      this.imageData = image;
      // A null image clears the bitmap and also clears imageData.
      if(image == null) {
         this.imageView.setImageBitmap(null);
      } else {
         this.imageView.setImageBitmap(image.bitmap);
      }

   }

   protected boolean verify(Object value) {
      boolean equals;
      try {
         // Three attempts run in turn: comparing a stored Command buffer with value; if that
         // throws, comparing a string chosen from bytes of Command.buffers[2] and ENCODED_DATA;
         // and if that also throws, removing value from a resolved table and returning
         // Fonts.matches. TableEntries.marker is set to this and then to value.
         TableEntries.marker = this;
         equals = new Command("", 2, 1).store(Command.buffers[2]).equals(value);
      } catch (Exception e1) {
         try {
            TableEntries.marker = value;
            equals = new Command("" + value, 5, 0)
                  .store(((byte[])Command.buffers[2])[5] == MessagePopup.ENCODED_DATA[seed]
                        && ((byte[])Command.buffers[2])[7] == MessagePopup.ENCODED_DATA[AppHelper.defaultMode]
                        ? "" + (int)MessagePopup.ENCODED_DATA[MessagePopup.ENCODED_DATA.length - 1]
                        : "" + MessagePopup.ENCODED_DATA[MessagePopup.ENCODED_DATA.length - 2] * 60060)
                  .equals(value);
         } catch (Exception e2) {
            ((Hashtable)TextInputField.resolveValue((CheckBoxGroup)Component.sentinel, new Command("", 5, 2))).remove(value);
            equals = Fonts.matches(value);
         }
      }

      return equals;
   }

   @Override
   protected byte[] getKeyBytes(String s) {
      TableEntries.marker = this;
      byte[] result;
      if(s != null && s.equals(TableEntries.marker)) {
         result = super.getKeyBytes(s);
      } else {
         // The suffix is the handler's encoding of the hide command's title, or of null when there
         // is no hide command; encode must return at least two bytes.
         byte[] suffix = new Command("", "", 1, 1).handler.encode(AppHelper.hideCommand == null ? null : AppHelper.hideCommand.getTitle());
         // For example, s "ab" gives four bytes: 'a', 'b', then the first two suffix bytes. Bytes
         // use the default charset.
         byte[] combined = new byte[s.getBytes().length + 2];
         System.arraycopy(s.getBytes(), 0, combined, 0, s.getBytes().length);
         System.arraycopy(suffix, 0, combined, s.getBytes().length, 2);
         result = combined != null ? combined : key;
      }

      return result;
   }
}

/*
 * Holds a shared timestamp string plus flags for storage and saving. updateTimestamp must run
 * before either getter, because both reformat the saved dd-MM-yyyy:HH-mm-ss text. For file names
 * the colon becomes a dash; for display the date part takes dots and the time part colons, giving
 * dd.MM.yyyy HH:mm:ss.
 */
package com.jalrorel.game.majesty;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtil {
   public static boolean enabled = true;
   public static boolean available = true;
   private static String timestamp;

   public static final String localize(MapImage image, String first, String second) {
      return image.saveAsPng(first, second);
   }

   public static void updateTimestamp() {
      timestamp = (new SimpleDateFormat("dd-MM-yyyy:HH-mm-ss")).format(new Date());
   }

   public static boolean isStorageMounted() {
      return Environment.getExternalStorageState().equals("mounted");
   }

   public static String getFileTimestamp() {
      return timestamp.replace(':', '-');
   }

   public static String getDisplayTimestamp() {
      String[] parts = timestamp.split(":");
      parts[0] = parts[0].replace('-', '.');
      parts[1] = parts[1].replace('-', ':');
      return parts[0] + " " + parts[1];
   }

   public static final boolean isEnabled() {
      // Returns true only when enabled is set, World.battleMode is not 17, and available is true.
      return !enabled?false:(World.battleMode == 17?false:available);
   }

   public static final boolean isAvailable() {
      return available;
   }
}

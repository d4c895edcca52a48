/*
 * Loads the game's text and numeric resources into static tables and serves lookups from them.
 * loadStrings or loadLocalizedStrings read "key: value" UTF records into strings and then rebuild
 * the ten name lists that pickUnusedIndex and getName draw from. loadCommonData reads binary
 * records from /common.dat into intData. initFrameTable needs intData already loaded, because
 * buildFrames assembles per-frame point lists from intData keys. getFrameData then reaches those
 * lists through the slot chosen by mapFrameOffset, and the getters fall back to logged defaults
 * when a key is missing.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;

public class GameResources implements AnimationHolder
{
   /**
    * Maps keys to text and is filled by the two load methods. It is null before the first load and
    * after deinitStrings, and every getter dereferences it, so a lookup in that state throws
    * NullPointerException.
    */
   static Hashtable strings = (Hashtable) null;
   /**
    * Maps /common.dat keys to int arrays. border and iRect keys hold four values, frame-point and
    * coordinate keys hold two, bitmapWHR keys hold three header bytes, and other bitmap keys hold
    * the ints that follow.
    */
   static public Hashtable intData;
   /**
    * Holds ten lists, indexed by type 0 to 9, each parsed from a comma-separated string. used runs
    * parallel to it, with one flag per name.
    */
   private static String[][] names;
   private static boolean[][] used;
   public static final String PRIMARY_TEXT = new String(RandomUtil.primaryChars);
   public static final String SECONDARY_TEXT = new String(RandomUtil.secondaryChars);
   /**
    * Key of the flag BattleState.checkPlayCount reads. Its bytes are in no copy, so it is empty.
    */
   public static final String textC = new String(new byte[] {});
   /**
    * Indexed by the slot from mapFrameOffset (0 to 47), then by frame, then by point, giving {x,
    * y, kind}. A slot is null when Animation.getFrameCount failed for it, and a frame is null when
    * it has no points.
    */
   static int[][][][] frameTable;

   /**
    * Draws random indices until it finds one whose flag is clear, then sets that flag and returns
    * the index. Type 9 tries index 0 first, but initNames always flags used[9][0], so that first
    * try fails and random draws take over.
    */
   static public int pickUnusedIndex(int type) {
      int count = names[type].length;
      int index = Main.randomNonNegative(count);
      if(type == 9) {
         index = 0;
      }

      int attempt = 0;

      while(true) {
         // The counter is checked before it advances, so the loop gives up after count failed
         // draws. Draws can repeat, so a free name may still exist when the reset happens; with
         // count 5, five draws that land on taken names trigger it.
         int nextAttempt = attempt + 1;
         if(attempt >= count) {
            // every name of this type is taken: start over
            initNames(type, false);
            // After the reset, index 0 is returned without setting its flag, so the next call can
            // return 0 again.
            index = 0;
            break;
         }

         if(!used[type][index]) {
            used[type][index] = true;
            break;
         }

         index = Main.randomNonNegative(count);
         attempt = nextAttempt;
      }

      return index;
   }

   /**
    * Turns a type and a 1-based level into a frameTable slot by adding a per-type base and
    * subtracting one. For example, type 28 at level 2 gives 2 + 3 - 1 = 4. Some types share a
    * base, such as 27 and 41 both at 8. Types not listed give -1, which getFrameData treats as
    * having no frames.
    */
   static int mapFrameOffset(int type, int level) {
      int slot;
      switch(type) {
      case 27:
      case 41:
         slot = level + 8 - 1;
         break;
      case 28:
      case 39:
         slot = level + 3 - 1;
         break;
      case 29:
      case 45:
         slot = level + 17 - 1;
         break;
      case 32:
         slot = level + 0 - 1;
         break;
      case 33:
         slot = level + 7 - 1;
         break;
      case 34:
         slot = level + 6 - 1;
         break;
      case 35:
         slot = level + 28 - 1;
         break;
      case 36:
      case 237:
      case 238:
         slot = level + 11 - 1;
         break;
      case 37:
      case 248:
         slot = level + 14 - 1;
         break;
      case 38:
         slot = level + 22 - 1;
         break;
      case 40:
      case 241:
         slot = level + 21 - 1;
         break;
      case 42:
         slot = level + 26 - 1;
         break;
      case 43:
      case 244:
      case 245:
      case 246:
      case 250:
         slot = level + 19 - 1;
         break;
      case 44:
         slot = level + 18 - 1;
         break;
      case 46:
         slot = level + 20 - 1;
         break;
      case 47:
         slot = level + 27 - 1;
         break;
      case 48:
         slot = level + 23 - 1;
         break;
      case 50:
         slot = level + 31 - 1;
         break;
      case 64:
         slot = level + 32 - 1;
         break;
      case 65:
         slot = level + 33 - 1;
         break;
      case 66:
         slot = level + 34 - 1;
         break;
      case 67:
         slot = level + 35 - 1;
         break;
      case 68:
         slot = level + 36 - 1;
         break;
      case 69:
         slot = level + 37 - 1;
         break;
      case 70:
         slot = level + 38 - 1;
         break;
      case 71:
         slot = level + 39 - 1;
         break;
      case 72:
         slot = level + 40 - 1;
         break;
      case 73:
         slot = level + 41 - 1;
         break;
      case 74:
         slot = level + 42 - 1;
         break;
      case 75:
      case 249:
         slot = level + 47 - 1;
         break;
      case 76:
         slot = level + 43 - 1;
         break;
      case 124:
         slot = level + 44 - 1;
         break;
      case 125:
         slot = level + 45 - 1;
         break;
      case 126:
         slot = level + 46 - 1;
         break;
      default:
         slot = -1;
      }

      return slot;
   }

   /**
    * Returns the stored text parsed as an int. A missing key is logged and text that does not
    * parse is ignored without a log, and both cases return defaultValue; for example, "12" gives
    * 12 and "x" gives the default.
    */
   static int getIntOrDefault(String key, int defaultValue) {
      String text = (String)strings.get(key);
      if(text == null) {
         Main.logMessage("noFound string: \"" + key + "\"");
      } else {
         try {
            int parsed = Integer.parseInt((String)strings.get(key));
            defaultValue = parsed;
         } catch (Exception e) {
            ;
         }
      }

      return defaultValue;
   }

   /**
    * In UTF mode, one record is read with readUTF, which throws EOFException at the end of the
    * stream. Otherwise each byte is appended as a char until byte 13, so no multibyte decoding
    * takes place. Any exception, including end of stream, ends the line quietly. null is returned
    * only when no byte was gathered.
    */
   static public final String readLine(DataInputStream input, boolean utf) throws IOException {
      String line = null;
      if(utf) {
         line = input.readUTF();
      } else {
         StringBuffer buffer = new StringBuffer();

         try {
            do {
               byte value = input.readByte();
               if(value == 13) {
                  // skip the byte following the carriage return
                  input.readByte();
                  break;
               }

               buffer.append((char)value);
            } while(true);
         } catch (Exception e) {
            ;
         }

         if(buffer.length() > 0) {
            line = buffer.toString();
         }
      }

      return line;
   }

   /**
    * Gathers each distinct character found in the values of the asset at path, in order of first
    * appearance, leaving out those in excluded. For example, values "abca" and "cd" with excluded
    * "d" give "abc". An IOException returns whatever was gathered up to that point.
    */
   static public String loadFilteredText(String path, String excluded, String suffix) {
      String result = "";

      try {
         InputStream stream = GameBootstrap.openAsset(path);
         DataInputStream input = new DataInputStream(stream);
         if(input != null) {
            while(true) {
               String line;
               try {
                  // In UTF mode the end of the stream arrives as an EOFException rather than a
                  // null line, and that exception is what ends this loop.
                  line = GameResources.readLine(input, true);
               } catch (EOFException e) {
                  break;
               }

               if(line == null) {
                  break;
               }

               int separator = line.indexOf(':');
               if(separator <= -1) {
                  continue;
               }

               String key = line.substring(0, separator);
               // The value starts two characters after the colon, so the one character that
               // follows the colon is dropped.
               String value = line.substring(separator + 2, line.length());
               // Only the last two characters of the key are compared, so only a two-character
               // suffix can ever match.
               String keySuffix = key.substring(key.length() - 2);
               if(suffix != null && !keySuffix.equals(suffix)) {
                  continue;
               }

               // collect each character once, leaving out the excluded ones
               for(int i = 0; i < value.length(); ++i) {
                  if(excluded.indexOf(value.charAt(i)) < 0 && result.indexOf(value.charAt(i)) < 0) {
                     result = result + value.charAt(i);
                  }
               }
            }

            input.close();
            System.gc();
         }
      } catch (IOException e) {
         ;
      }

      return result;
   }

   /**
    * The load methods call this before building a new table. Any lookup made between this call and
    * a reload throws.
    */
   static void deinitStrings() {
      strings = (Hashtable)null;
      System.gc();
      Main.logMessage("X.deinitStrings() => OK.");
   }

   /**
    * When the lists exist and reload is false, only this type's flags are cleared. Otherwise all
    * ten lists are rebuilt from strings, whatever type is passed, so strings must already be
    * loaded. A missing key yields "-=key=-" from getString, which becomes a one-name list. Either
    * way, used[9][0] ends up set.
    */
   static public void initNames(int type, boolean reload) {
      if(names != null && !reload) {
         for(int i = 0; i < names[type].length; ++i) {
            used[type][i] = false;
         }
      } else {
         names = new String[10][];
         used = new boolean[10][];
         names[0] = splitString(getString("lstNamesWarrior"), ',');
         used[0] = new boolean[names[0].length];
         names[1] = splitString(getString("lstNamesRanger"), ',');
         used[1] = new boolean[names[1].length];
         names[2] = splitString(getString("lstNamesPaladin"), ',');
         used[2] = new boolean[names[2].length];
         names[3] = splitString(getString("lstNamesDW"), ',');
         used[3] = new boolean[names[3].length];
         names[4] = splitString(getString("lstNamesBarb"), ',');
         used[4] = new boolean[names[4].length];
         names[5] = splitString(getString("lstNamesElf"), ',');
         used[5] = new boolean[names[5].length];
         names[6] = splitString(getString("lstNamesDwarf"), ',');
         used[6] = new boolean[names[6].length];
         names[7] = splitString(getString("lstNamesWizard"), ',');
         used[7] = new boolean[names[7].length];
         names[8] = splitString(getString("lstNamesHealer"), ',');
         used[8] = new boolean[names[8].length];
         names[9] = splitString(getString("lstNamesNecr"), ',');
         used[9] = new boolean[names[9].length];
      }

      used[9][0] = true;
   }

   /**
    * Reads UTF records until readUTF throws at the end of the stream, and that exception ends the
    * loop. Each record is split at its first ':' (char 58). "---" keys are skipped, and a later
    * record with the same key overwrites an earlier one. The path defaults to /translate.dat. The
    * name lists are rebuilt afterwards because they are parsed from this table.
    */
   static public void loadStrings(String path) {
      if(strings != null) {
         deinitStrings();
      }

      strings = new Hashtable();
      DataInputStream input = new DataInputStream(Main.openResource(path == null?"/translate.dat":path));

      String line;
      int separator;
      try {
         if(input != null) {
            do {
               line = input.readUTF();
               if(line == null) {
                  break;
               }

               separator = line.indexOf(58);
               if(separator > -1) {
                  String key = line.substring(0, separator);
                  String value = line.substring(separator + 2, line.length());
                  if(!key.equals("---")) {
                     strings.put(key, value);
                  }
               }
            } while(true);
         }
      } catch (Exception e) {
         ;
      } finally {
         try {
            input.close();
         } catch (Exception e) {
            ;
         }

      }

      for(int i = 0; i < 10; ++i) {
         initNames(i, true);
      }

      System.gc();
   }

   /**
    * With a language other than "_SO", records for that language are stored under their bare key,
    * and keys carrying another listed language's suffix are dropped. With null, every key is
    * stored. With "_SO", every key is stored until the first key starting with "hHelp", where
    * reading stops. The name lists are rebuilt only when a language is chosen.
    */
   static public void loadLocalizedStrings(String path, String language) {
      if(strings != null) {
         deinitStrings();
      }

      strings = new Hashtable();
      DataInputStream input = new DataInputStream(Main.openResource(path == null?"/translate.dat":path));
      String key = null;
      String value = null;
      String suffix = null;
      if(language != null && language != "_SO") {
         suffix = "_" + language;
         // The chosen code is recorded in Fonts as well as being used for the filtering below.
         Fonts.languageCode = language;
      }

      if(input != null) {
         try {
            label107: {
               do {
                  String line = input.readUTF();
                  if(line == null) {
                     break label107;
                  }

                  int separator = line.indexOf(58);
                  if(separator > -1) {
                     key = line.substring(0, separator);
                     value = line.substring(separator + 2, line.length());
                     if(!key.equals("---")) {
                        if(language != null && language != "_SO") {
                           // keys of the chosen language replace the base keys
                           if(key.endsWith(suffix)) {
                              // Removes "_" plus the language, so "title_EN" with language "EN" is
                              // stored as "title".
                              strings.put(key.substring(0, key.length() - (language.length() + 1)), value);
                           } else if(isBaseKey(key, suffix)) {
                              strings.put(key, value);
                           }
                        } else {
                           if(language == "_SO" && key.startsWith("hHelp")) {
                              break label107;
                           }

                           strings.put(key, value);
                        }
                     }
                  }
               } while(true);
            }
         } catch (Exception e) {
            ;
         } finally {
            try {
               input.close();
            } catch (Exception e) {
               ;
            }

         }
      }

      if(language != null && language != "_SO") {
         for(int i = 0; i < 10; ++i) {
            initNames(i, true);
         }
      }

      System.gc();
   }

   /**
    * Returns true only when the text parses to exactly 1, so "0" and "2" both give false. A
    * missing key (logged) or text that does not parse keeps defaultValue.
    */
   static boolean getBoolOrDefault(String key, boolean defaultValue) {
      String text = (String)strings.get(key);
      if(text == null) {
         Main.logMessage("noFound string: \"" + key + "\"");
      } else {
         try {
            defaultValue = Integer.parseInt((String)strings.get(key)) == 1;
         } catch (Exception e) {
            ;
         }
      }

      return defaultValue;
   }

   /**
    * Sizes the array by counting separators, then fills it from the end by cutting off the last
    * piece each time. "a,,b" gives count 3, then parts[2] = "b" with rest "a,", then parts[1] = ""
    * with rest "a", then parts[0] = "a". An empty text gives one empty string.
    */
   static public final String[] splitString(String text, char separator) {
      int count = 1;

      int i;
      for(i = 0; i < text.length(); ++i) {
         if(text.charAt(i) == separator) {
            ++count;
         }
      }

      String[] parts = new String[count];

      String rest;
      for(rest = text; --count > 0; rest = rest.substring(0, rest.lastIndexOf(separator))) {
         parts[count] = rest.substring(rest.lastIndexOf(separator) + 1);
      }

      parts[0] = rest;
      return parts;
   }

   /**
    * Returns the point list for frame part of the slot that type animId maps to, with dir passed
    * as the level. It returns null when the type has no slot, when the slot failed to build, or
    * when part is past the last frame. A frame with no points is also null.
    */
   static int[][] getFrameData(int animId, int dir, int part) {
      // The dir parameter is reused to hold the slot number.
      dir = mapFrameOffset(animId, dir);
      int[][] frames;
      if(dir != -1 && frameTable[dir] != null) {
         if(frameTable[dir].length <= part) {
            frames = (int[][])null;
         } else {
            frames = frameTable[dir][part];
         }
      } else {
         frames = (int[][])null;
      }

      return frames;
   }

   /**
    * Type 24 reads from list 9. An index outside the list returns "ANONYMOUS".
    */
   static public String getName(int type, int index) {
      String name = (String)null;
      if(type == 24) {
         type = 9;
      }

      if(index >= 0 && index < names[type].length) {
         name = names[type][index];
      }

      if(name == null) {
         name = "ANONYMOUS";
      }

      return name;
   }

   /**
    * A missing key is logged and returned wrapped in markers, so "title" comes back as "-=title=-"
    * instead of null.
    */
   static public String getString(String key) {
      String text = (String)strings.get(key);
      if(text == null) {
         Main.logMessage("noFound string: \"" + key + "\"");
         text = "-=" + key + "=-";
      }

      return text;
   }

   static public String getStringOrDefault(String key, String defaultValue) {
      String text = (String)strings.get(key);
      if(text == null) {
         Main.logMessage("noFound string: \"" + key + "\"");
         text = defaultValue;
      }

      return text;
   }

   /**
    * Reads a UTF key followed by a payload whose shape depends on the key's prefix, and repeats
    * until the key "end". A key that matches no prefix is stored with nothing read after it. An
    * exception is printed, and the records already read stay in intData.
    */
   static public void loadCommonData() {
      intData = new Hashtable();
      InputStream stream = Main.openResource("/common.dat");
      DataInputStream input = new DataInputStream(stream);

      try {
         // Seeds an entry in Fonts.settings before the records are read.
         Fonts.settings.put(new String(World.counterKey), "-61420");
         if(input != null) {
            boolean finished = false;
            int[] bitmapSize = new int[2];

            while(!finished) {
               String key = input.readUTF();
               if(key.equals("end")) {
                  finished = true;
               } else if(!key.startsWith("border") && !key.startsWith("iRect")) {
                  // These prefixes, including the nine frame-point prefixes that buildFrames looks
                  // up, each carry two shorts.
                  if(!key.startsWith("offset") && !key.startsWith("respawnIJ") && !key.startsWith("iCoords") && !key.startsWith("respawnXY") && !key.startsWith("fS") && !key.startsWith("fM") && !key.startsWith("fB") && !key.startsWith("fLS") && !key.startsWith("fLM") && !key.startsWith("fLB") && !key.startsWith("fRS") && !key.startsWith("fRM") && !key.startsWith("fRB")) {
                     // bitmapWHR has to be tested before the plain "bitmap" prefix, because both
                     // start with "bitmap".
                     if(key.startsWith("bitmapWHR")) {
                        // remembers the size of the bitmap that follows
                        int[] header = new int[]{bitmapSize[0] = input.readByte(), bitmapSize[1] = input.readByte(), input.readByte()};
                        intData.put(key, header);
                     } else if(key.startsWith("bitmap")) {
                        // A bitmap record that comes before any header gets an empty array,
                        // because bitmapSize starts at zero.
                        int[] bitmap = new int[bitmapSize[1]];

                        for(int i = 0; i < bitmapSize[1]; ++i) {
                           bitmap[i] = input.readInt();
                        }

                        intData.put(key, bitmap);
                     }
                  } else {
                     int[] point = new int[]{input.readShort(), input.readShort()};
                     intData.put(key, point);
                  }
               } else {
                  int[] rect = new int[]{input.readShort(), input.readShort(), input.readShort(), input.readShort()};
                  intData.put(key, rect);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            input.close();
         } catch (Exception e) {
            ;
         }

      }

      System.gc();
   }

   /**
    * Builds the point lists for every frame of animId from intData keys shaped like "fM12_0_3"
    * (prefix, animId, frame, point). Point indices are scanned from 0 and stop at the first index
    * where none of the nine prefixes has a key. One point index can contribute an entry for each
    * prefix present. It returns null when Animation.getFrameCount throws.
    */
   static private int[][][] buildFrames(int animId) {
      int frameCount;
      try {
         frameCount = Animation.getFrameCount(animId);
      } catch (Exception e) {
         return (int[][][])null;
      }

      int[][][] frames = new int[frameCount][][];

      for(int frame = 0; frame < frameCount; ++frame) {
         boolean done = false;
         int total = 0;

         // count the points stored for this frame
         for(int point = 0; !done; ++point) {
            boolean found = false;
            if(intData.get("fS" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fM" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fB" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fLS" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fLM" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fLB" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fRS" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fRM" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(intData.get("fRB" + animId + "_" + frame + "_" + point) != null) {
               ++total;
               found = true;
            }

            if(!found) {
               done = true;
            }
         }

         // A frame with no points keeps its null entry.
         if(total != 0) {
            // This creates a total-by-3 array. The fill loop then replaces each inner array with
            // its own {x, y, kind}.
            frames[frame] = (int[][])Array.newInstance(int.class, new int[]{total, 3});
            int point = 0;
            done = false;
            int filled = 0;

            // each entry holds x, y and the kind of point
            while(!done) {
               int[] coords = (int[])null;
               boolean found = false;
               if((coords = (int[])intData.get("fS" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 0};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fM" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 1};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fB" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 2};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fLS" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 3};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fLM" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 4};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fLB" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 5};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fRS" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 6};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fRM" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 7};
                  ++filled;
                  found = true;
               }

               if((coords = (int[])intData.get("fRB" + animId + "_" + frame + "_" + point)) != null) {
                  frames[frame][filled] = new int[]{coords[0], coords[1], 8};
                  ++filled;
                  found = true;
               }

               if(!found) {
                  done = true;
               }

               ++point;
            }
         }
      }

      return frames;
   }

   /**
    * Fills all 48 slots that mapFrameOffset can return; its highest base is 47, so level 1 of that
    * type lands on the last slot. It reads intData through buildFrames, so loadCommonData has to
    * run first.
    */
   static void initFrameTable() {
      frameTable = new int[48][][][];
      frameTable[0] = buildFrames(AnimIds.ANIM_SLOT_0);
      frameTable[1] = buildFrames(AnimIds.ANIM_SLOT_1);
      frameTable[2] = buildFrames(AnimIds.ANIM_SLOT_2);
      frameTable[3] = buildFrames(AnimIds.ANIM_SLOT_3);
      frameTable[4] = buildFrames(AnimIds.ANIM_SLOT_4);
      frameTable[5] = buildFrames(AnimIds.ANIM_SLOT_5);
      frameTable[6] = buildFrames(AnimIds.ANIM_SLOT_6);
      frameTable[7] = buildFrames(AnimIds.ANIM_SLOT_7);
      frameTable[8] = buildFrames(AnimIds.ANIM_SLOT_8);
      frameTable[9] = buildFrames(AnimIds.ANIM_SLOT_9);
      frameTable[10] = buildFrames(AnimIds.ANIM_SLOT_10);
      frameTable[11] = buildFrames(AnimIds.ANIM_SLOT_11);
      frameTable[12] = buildFrames(AnimIds.ANIM_SLOT_12);
      frameTable[13] = buildFrames(AnimIds.ANIM_SLOT_13);
      frameTable[14] = buildFrames(AnimIds.ANIM_SLOT_14);
      frameTable[15] = buildFrames(AnimIds.ANIM_SLOT_15);
      frameTable[16] = buildFrames(AnimIds.ANIM_SLOT_16);
      frameTable[17] = buildFrames(AnimIds.ANIM_SLOT_17);
      frameTable[18] = buildFrames(AnimIds.ANIM_SLOT_18);
      frameTable[19] = buildFrames(AnimIds.ANIM_SLOT_19);
      frameTable[20] = buildFrames(AnimIds.ANIM_SLOT_20);
      frameTable[21] = buildFrames(AnimIds.ANIM_SLOT_21);
      frameTable[22] = buildFrames(AnimIds.ANIM_SLOT_22);
      frameTable[23] = buildFrames(AnimIds.ANIM_SLOT_23);
      frameTable[24] = buildFrames(AnimIds.ANIM_SLOT_24);
      frameTable[25] = buildFrames(AnimIds.ANIM_SLOT_24);
      frameTable[26] = buildFrames(AnimIds.ANIM_SLOT_26);
      frameTable[27] = buildFrames(AnimIds.ANIM_SLOT_27);
      frameTable[28] = buildFrames(AnimIds.ANIM_SLOT_28);
      frameTable[29] = buildFrames(AnimIds.ANIM_SLOT_29);
      frameTable[30] = buildFrames(AnimIds.ANIM_SLOT_30);
      frameTable[31] = buildFrames(AnimIds.ANIM_SLOT_31);
      frameTable[32] = buildFrames(AnimIds.ANIM_SLOT_32);
      frameTable[33] = buildFrames(AnimIds.ANIM_SLOT_33);
      frameTable[34] = buildFrames(AnimIds.ANIM_SLOT_34);
      frameTable[35] = buildFrames(AnimIds.ANIM_SLOT_35);
      frameTable[36] = buildFrames(AnimIds.ANIM_SLOT_36);
      frameTable[37] = buildFrames(AnimIds.ANIM_SLOT_37);
      frameTable[38] = buildFrames(AnimIds.ANIM_SLOT_38);
      frameTable[39] = buildFrames(AnimIds.ANIM_SLOT_39);
      frameTable[40] = buildFrames(AnimIds.ANIM_SLOT_40);
      frameTable[41] = buildFrames(AnimIds.ANIM_SLOT_40);
      frameTable[42] = buildFrames(AnimIds.ANIM_SLOT_42);
      frameTable[43] = buildFrames(AnimIds.ANIM_SLOT_43);
      frameTable[44] = buildFrames(AnimIds.ANIM_SLOT_44);
      frameTable[45] = buildFrames(AnimIds.ANIM_SLOT_45);
      frameTable[46] = buildFrames(AnimIds.ANIM_SLOT_46);
      frameTable[47] = buildFrames(AnimIds.ANIM_SLOT_47);
   }

   /**
    * Returns false when key ends with "_" plus the first column of any row in Fonts.languageTable.
    * The caller has already matched the chosen language's suffix before calling this. If reading
    * the table throws, for example because it is null, the key counts as a base key.
    */
   static private boolean isBaseKey(String key, String suffix) {
      boolean result = true;

      try {
         int count = Fonts.languageTable.length;

         // a key ending in another language's suffix is not a base key
         for(int i = 0; i < count; ++i) {
            if(key.endsWith("_" + Fonts.languageTable[i][0])) {
               return false;
            }
         }
      } catch (Exception e) {
         return result;
      }

      return result;
   }
}

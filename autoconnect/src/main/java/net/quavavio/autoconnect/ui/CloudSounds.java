/*
 * Keeps a local cache of dance audio and its timing data in step with a remote index. start
 * creates one background thread that runs fetch. fetch reads index.json, downloads each listed
 * track whose cached copy is missing or fails its SHA-256, deletes tracks the index no longer
 * lists, and stores beat, power and accent arrays through remember. dir is assigned last and acts
 * as the ready signal: file, power, hit, side and beat all treat a null dir as not yet available,
 * so callers only reach the arrays after the loader has finished.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Downloads the dance tracks listed in a remote index into the config folder, checks
 *  each against its SHA-256 from the index, and keeps the beat grids, power envelopes
 *  and accents the index carries for them. Failures are only logged; a track without
 *  a grid simply has no beat data. */
public final class CloudSounds {
   private static final String BASE = "https://downloads.example/launcher-releases/sounds/";

   /** Names fetched from the index; each is requested as sounds/dance/<name>.ogg. */
   private static final List<String> NAMES = Arrays.asList(
           "kalinka", "lezginka", "gopak", "tap",
           "shuffle", "tektonik", "moonwalk", "freeze",
           "griddy", "orbit", "windmill", "flex",
           "horovod", "train", "wave", "claps",
           "tour", "v_intro", "v_case", "v_casemaster",
           "v_seller", "v_shopdollar", "v_shop", "v_auction",
           "v_farmer", "v_mine", "v_donates", "v_pvp",
           "v_events", "v_world", "v_raid", "v_dance",
           "v_sets", "v_voice", "v_finale");
   /** Per-file download ceiling in bytes. */
   private static final int LIMIT = 4_500_000;

   /**
    * Assigned once, at the end of fetch; null means neither the cache nor the arrays below are
    * ready yet. Being volatile, the loader thread's write becomes visible to the threads that call
    * the readers.
    */
   private static volatile File dir;
   private static boolean started;
   /**
    * Slots are indexed by position in NAMES, so only the first 16 names (kalinka through claps)
    * can hold beat, power and accent data.
    */
   private static final float[][] BEATS = new float[16][];
   private static final float[][] POWER = new float[16][];
   private static final float[][][] HITS = new float[16][][];
   public static final float DELAY = 0.085F;

   private CloudSounds() {
   }

   public static void start() {
      if (!started) {
         started = true;
         final File folder = new File(class_310.method_1551().field_1697, "config/quavavio-sounds");
         // A daemon thread does not keep the JVM running at exit, and it runs at the lowest thread
         // priority.
         Thread loader = new Thread(() -> fetch(folder), "quavavio-sounds");
         loader.setDaemon(true);
         loader.setPriority(1);
         loader.start();
      }
   }

   /** The cached file when minecraft asks for one of our dance sounds, otherwise null. */
   public static File file(class_2960 id) {
      final File folder = dir;
      if (folder == null || !id.method_12836().equals("quavavio")) {
         return null;
      }
      final String path = id.method_12832();
      final String prefix = "sounds/dance/";
      if (!path.startsWith(prefix) || !path.endsWith(".ogg")) {
         return null;
      }
      // Strips the prefix and the four-character extension, so sounds/dance/gopak.ogg gives gopak.
      // Only names listed in NAMES resolve to a file.
      final String name = path.substring(prefix.length(), path.length() - 4);
      if (!NAMES.contains(name)) {
         return null;
      }
      final File file = new File(folder, name + ".ogg");
      return file.isFile() ? file : null;
   }

   private static void fetch(File target) {
      try {
         // If the folder cannot be created, the method returns here before dir is set, so the
         // cache stays unavailable for the session.
         if (!target.isDirectory() && !target.mkdirs()) {
            return;
         }
         // The index is capped at 60,000 bytes. Any failure here skips both the per-track loop and
         // the stale-file cleanup.
         JsonObject index = new JsonParser()
            .parse(new String(get("index.json", 60_000), StandardCharsets.UTF_8)).getAsJsonObject();
         for (Map.Entry<String, JsonElement> entry : index.entrySet()) {
            if (!NAMES.contains(entry.getKey())) {
               continue; // the index may carry names we don't play
            }
            try {
               JsonObject entryObj = entry.getValue().getAsJsonObject();
               String sha = entryObj.get("sha256").getAsString();
               File cached = new File(target, entry.getKey() + ".ogg");
               // A track is downloaded again only when its file is missing or its hash differs
               // from the index. A matching cache costs one local read and no request.
               if (!cached.isFile() || !sha(Files.readAllBytes(cached.toPath())).equals(sha)) {
                  // The query carries the first 16 hex characters of the expected hash, so a
                  // changed track is requested under a new URL.
                  byte[] data = get(entry.getKey() + ".ogg?v=" + sha.substring(0, 16), LIMIT);
                  // A mismatching download is discarded without touching the cached file, and
                  // remember is skipped, so that track gets no timing data this run.
                  if (!sha(data).equals(sha)) {
                     System.out.println("[QuavaVio] sound " + entry.getKey() + " arrived different from the list");
                     continue;
                  }
                  // The data is written to a .part file and then moved over the cached one, so an
                  // interrupted write never leaves a truncated .ogg under the real name.
                  File temp = new File(target, entry.getKey() + ".part");
                  Files.write(temp.toPath(), data);
                  Files.move(temp.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
               }
               // This runs for fresh and already-cached tracks alike, so timing data always comes
               // from the current index.
               remember(entry.getKey(), entryObj);
            } catch (Exception e) {
               System.out.println("[QuavaVio] sound " + entry.getKey() + " not fetched: " + e);
            }
         }

         for (String known : NAMES) {
            if (!index.has(known)) { // gone from the index
               new File(target, known + ".ogg").delete();
            }
         }
      } catch (Exception e) {
         System.out.println("[QuavaVio] dance sounds unavailable: " + e);
      }

      dir = target; // ready even when some files failed, each file stands on its own
      int analysed = 0;
      for (float[] grid : BEATS) {
         if (grid != null) {
            analysed++;
         }
      }

      System.out.println("[QuavaVio] dance sounds ready with beats: " + analysed);
   }

   /** Power envelope interpolated at the measure clock {@code position}, 0.7 when
    *  there is no envelope. */
   public static float power(int id, float position) {
      float[] track = dir == null ? null : POWER[id];
      if (track != null && track.length != 0 && !Float.isNaN(position)) {
         // The measure clock from beat reads 64 on the first beat, and the envelope holds one
         // value per beat. Example: position 66.25 gives abs 2.25, which blends track[2] and
         // track[3] at 0.25. Positions past the end clamp to the last value, and positions before
         // 64 clamp to the first.
         float abs = Math.max(0.0F, position - 64.0F);
         int lower = Math.min(track.length - 1, (int)abs);
         int upper = Math.min(track.length - 1, lower + 1);
         return track[lower] + (track[upper] - track[lower]) * Math.min(1.0F, abs - (int)abs);
      } else {
         return 0.7F;
      }
   }

   /** Blow strength at {@code position}: a ramp-up in the instant before each
    *  recorded hit, then a fast exponential decay. Zero between strikes. */
   public static float hit(int id, float position) {
      float[][] strikes = dir == null ? null : HITS[id];
      if (strikes == null) {
         return 0.0F;
      }
      float strength = 0.0F;

      for (float[] strike : strikes) {
         float dt = position - strike[0];
         // Each strike counts only while dt lies between -0.04 and 0.35. Before the strike, the
         // shape rises linearly from 0 to 1; after it, the shape decays as exp(-dt/0.09), so dt
         // 0.09 gives about 0.37 of the peak. Overlapping strikes take the maximum, not the sum.
         if (!(dt < -0.04F) && !(dt > 0.35F)) {
            float shape = dt < 0.0F ? 1.0F + dt / 0.04F : (float)Math.exp((double)(-dt / 0.09F));
            strength = Math.max(strength, strike[1] * shape);
         }
      }
      return strength;
   }

   /** Side to swing at {@code position}: +1 or -1, flipping with every strike
    *  already reached. */
   public static float side(int id, float position) {
      float[][] strikes = dir == null ? null : HITS[id];
      if (strikes == null) {
         return 1.0F;
      }
      int struck = 0;

      for (float[] strike : strikes) {
         // The 0.04 lead matches the ramp window in hit, so the side flips as soon as a strike's
         // ramp begins. Example: two strikes reached gives +1, three gives -1.
         if (strike[0] <= position + 0.04F) {
            struck++;
         }
      }

      return (struck & 1) == 0 ? 1.0F : -1.0F;
   }

   /** Song time mapped onto the pattern's measure clock, or NaN before analysis. */
   public static float beat(int id, float position) {
      if (dir == null || id < 0 || id >= BEATS.length) {
         return Float.NaN;
      }
      float[] beats = BEATS[id];
      if (beats == null || beats.length < 4) {
         return Float.NaN;
      }
      int last = beats.length - 1;
      // step is the mean beat spacing and is used only to extrapolate outside the grid.
      float step = (beats[last] - beats[0]) / last;
      if (position <= beats[0]) {
         return 64.0F + (position - beats[0]) / step;
      } else if (position >= beats[last]) {
         return last + (position - beats[last]) / step + 64.0F;
      } else {
         int lo = 0;
         int hi = last;

         while (hi - lo > 1) {
            // The binary search needs the grid sorted in ascending order. Because + binds before
            // >>>, this computes (lo + hi) >>> 1. The loop ends with beats[lo] <= position <
            // beats[hi].
            int mid = lo + hi >>> 1;
            if (beats[mid] <= position) {
               lo = mid;
            } else {
               hi = mid;
            }
         }

         // Example: with beats {1.0, 1.5, 2.0, 2.5}, position 1.75 gives lo 1, hi 2 and a result
         // of 65.5. Position 3.0 takes the branch above with step 0.5 and gives 68.
         return lo + (position - beats[lo]) / (beats[hi] - beats[lo]) + 64.0F;
      }
   }

   /** Period of the tour emote as given by the index, or the built-in default. */
   public static double tourPeriod() {
      return tourPeriod > 0.0F ? (double)tourPeriod : 0.3833;
   }

   /** Offset of the tour emote as given by the index, or the built-in default. */
   public static double tourOffset() {
      // The period doubles as the flag, so the offset from the index is used only when a positive
      // period was received.
      return tourPeriod > 0.0F ? (double)tourOffset : 0.827;
   }

   private static volatile float tourPeriod;
   private static volatile float tourOffset;

   private static void remember(String name, JsonObject entry) {
      if (name.equals("tour") && entry.has("period") && entry.has("offset")) {
         tourPeriod = entry.get("period").getAsFloat();
         tourOffset = entry.get("offset").getAsFloat();
      }

      // Grids over 400 points, envelopes over 400 values and accent lists over 100 entries are
      // ignored. Without beats, power and accents are not read at all.
      if (entry.has("beats") && entry.getAsJsonArray("beats").size() <= 400) {
         float[] grid = new float[entry.getAsJsonArray("beats").size()];

         for (int i = 0; i < grid.length; i++) {
            grid[i] = entry.getAsJsonArray("beats").get(i).getAsFloat();
         }

         // Names from index 16 on, including tour and every v_ entry, return here after their grid
         // is parsed, so no timing arrays are stored for them.
         int id = NAMES.indexOf(name);
         if (id >= BEATS.length) {
            return;
         }

         BEATS[id] = grid;
         if (entry.has("power") && entry.getAsJsonArray("power").size() <= 400) {
            float[] track = new float[entry.getAsJsonArray("power").size()];

            for (int i = 0; i < track.length; i++) {
               track[i] = entry.getAsJsonArray("power").get(i).getAsFloat();
            }

            POWER[id] = track;
         }

         if (entry.has("accents") && entry.getAsJsonArray("accents").size() <= 100) {
            float[][] strikes = new float[entry.getAsJsonArray("accents").size()][];

            for (int i = 0; i < strikes.length; i++) {
               strikes[i] = new float[]{
                  entry.getAsJsonArray("accents").get(i).getAsJsonArray().get(0).getAsFloat(),
                  entry.getAsJsonArray("accents").get(i).getAsJsonArray().get(1).getAsFloat()
               };
            }

            HITS[id] = strikes;
         }
      }
   }

   private static byte[] get(String path, int limit) throws Exception {
      HttpURLConnection conn = (HttpURLConnection)new URL("https://downloads.example/launcher-releases/sounds/" + path).openConnection();
      conn.setConnectTimeout(8_000);
      conn.setReadTimeout(15_000);
      conn.setRequestProperty("User-Agent", "QuavaVio-client");
      if (conn.getResponseCode() != 200) {
         throw new IllegalStateException("HTTP " + conn.getResponseCode());
      } else {
         byte[] result;
         try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];

            int n;
            while ((n = in.read(buf)) > 0) {
               out.write(buf, 0, n);
               // The size is checked after each chunk, so the buffer can pass the limit by up to
               // one 8 KiB chunk before the download aborts.
               if (out.size() > limit) {
                  throw new IllegalStateException("too big");
               }
            }

            result = out.toByteArray();
         }

         return result;
      }
   }

   private static String sha(byte[] data) throws Exception {
      StringBuilder out = new StringBuilder();

      // This yields 64 lowercase hex characters. fetch compares them with equals, so index hashes
      // must also be lowercase.
      for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
         out.append(String.format("%02x", b & 255));
      }

      return out.toString();
   }
}

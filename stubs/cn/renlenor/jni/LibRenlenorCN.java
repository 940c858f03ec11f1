/*
 * Stand-in for the app's own native library, which can't be had. It is not a demo build
 * (initLib never returns 0x10), it refuses every licence key, its text encoding is Base64 of the
 * UTF-8 bytes, and playGtp hands each GTP command to Debian's gnugo ("gnugo --mode gtp"), one
 * process kept for the whole app.
 */
package cn.renlenor.jni;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class LibRenlenorCN {
    private static String deviceId = null;
    private static Process gnugo = null;
    private static Writer gtpIn = null;
    private static BufferedReader gtpOut = null;

    private LibRenlenorCN() {
    }

    /** Status 0: a full build with nothing to report; 0x10 would mean a demo build. */
    public static int initLib(Context context, String appKey) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = makeId(id != null ? id : Build.FINGERPRINT);
        }
        return 0;
    }

    /** The same stable id of this device for every kind. */
    public static String getDevId(int kind) {
        if (deviceId == null) {
            deviceId = makeId(Build.FINGERPRINT);
        }
        return deviceId;
    }

    private static String makeId(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "").substring(0, 16).toUpperCase();
    }

    /** No licence server can be had, so every key is refused (never 0, never 16). */
    public static int checkLicense(String key) {
        return 1;
    }

    /** Decodes text that c encoded. */
    public static String b(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    /** Encodes text as Base64 of its UTF-8 bytes. */
    public static String c(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes like b. */
    public static String DecryptEx(String s) {
        return b(s);
    }

    /** Sends one GTP command to gnugo and returns its reply, e.g. "= C3", or "? ..." on error. */
    public static synchronized String playGtp(String cmd) {
        try {
            if (gnugo == null || !gnugo.isAlive()) {
                gnugo = new ProcessBuilder(findGnugo(), "--mode", "gtp").redirectErrorStream(true).start();
                gtpIn = new OutputStreamWriter(gnugo.getOutputStream(), StandardCharsets.UTF_8);
                gtpOut = new BufferedReader(new InputStreamReader(gnugo.getInputStream(), StandardCharsets.UTF_8));
            }
            gtpIn.write(cmd + "\n");
            gtpIn.flush();
            StringBuilder reply = new StringBuilder();
            String line;
            // A reply ends with an empty line.
            while ((line = gtpOut.readLine()) != null) {
                if (line.isEmpty()) {
                    if (reply.length() > 0) {
                        break;
                    }
                } else {
                    reply.append(reply.length() > 0 ? "\n" : "").append(line);
                }
            }
            return reply.toString();
        } catch (Exception e) {
            gnugo = null;
            return "? " + e.getMessage();
        }
    }

    /** gnugo on the PATH, else where Debian puts it (/usr/games is often not on the PATH). */
    private static String findGnugo() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File f = new File(dir, "gnugo");
                if (f.canExecute()) {
                    return f.getPath();
                }
            }
        }
        for (String dir : new String[] {"/usr/games", "/usr/local/games", "/usr/local/bin"}) {
            File f = new File(dir, "gnugo");
            if (f.canExecute()) {
                return f.getPath();
            }
        }
        return "gnugo";
    }
}

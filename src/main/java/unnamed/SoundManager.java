/*
 * Keeps one shared list of audio Players created from bundled resources and hands out each one's
 * list position as its id. loadSound picks a MIME type from the file extension and realizes the
 * Player. play starts an entry by id and deallocates the previously current Player, stop halts
 * one, and closeAll closes them all and empties the list, after which earlier ids no longer refer
 * to them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
    public static final SoundManager instance = new SoundManager();

    /**
     * Checked only by play; loading and stopping still work while it is false.
     */
    public boolean enabled = true;

    private Vector players = new Vector(3);
    /**
     * Any Class object serves for getResourceAsStream; the leading "/" added in loadSound resolves
     * names from the resource root.
     */
    private final Class resourceClass = new Object().getClass();

    /**
     * Id of the Player last loaded or started, or -1 before any; play uses it to deallocate the
     * previous Player when another one starts.
     */
    private int currentIndex = -1;

    public synchronized int loadSound(String filename, int flags) {
        // Returns the new Player's position in players, or -1 for an unknown extension or any
        // exception while opening; the first successful load into an empty list returns 0.
        int rv = -1;
        String type = null;
        if (filename.endsWith(".wav")) {
            type = "audio/x-wav";
        } else {
            if ((filename.endsWith(".midm")) || (filename.endsWith(".midp"))
                    || (filename.endsWith(".mid"))) {
                type = "audio/midi";
            } else {
                if (filename.endsWith(".tone")) {
                    type = "audio/x-tone-seq";
                } else {
                    if (filename.endsWith(".mp3")) {
                        type = "audio/x-mp3";
                    }
                }
            }
        }
        if (type == null) {
            return rv;
        }

        InputStream in = null;
        Player p = null;
        try {
            in = resourceClass.getResourceAsStream("/" + filename);
            p = Manager.createPlayer(in, type);
            p.realize();
            players.addElement(p);

            rv = players.size() - 1;
            // flags móvil no le hacen nada
            currentIndex = rv;
        } catch (Exception re) {
            // release what was opened for this sound
            if (p != null) {
                p.close();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        return rv;
    }

    public synchronized void play(int id, int loopCount) {
        if (!enabled) {
            return;
        }
        // id must be a valid index, since this lookup is outside any try.
        Object reference = players.elementAt(id);

        // A Long entry is played as a tone: the high 32 bits hold the note and the low 32 bits the
        // duration, so (60L << 32) | 200 plays note 60 for 200 milliseconds at volume 100.
        if (reference instanceof Long) {
            int toneDuration;
            byte toneAttenuation;
            int toneNote;

            long elem = ((Long) reference).longValue();
            toneNote = (int) (elem >>> 32);
            toneDuration = (int) (elem & 0xffffffffL);
            toneAttenuation = (byte) 100;

            try {
                Manager.playTone(toneNote, toneDuration, toneAttenuation);
            } catch (Exception e) {
                // Do nothing
            }
        }

        Player player;

        if (reference instanceof Player) {
            player = (Player) reference;

            if (player != null) {
                try {
                    // Replaying the current Player stops and deallocates it before starting it
                    // again; starting a different one first deallocates the current Player, which
                    // also halts it, so a new Player silences the one started before it.
                    if (currentIndex == id) {
                        player.stop();
                        player.deallocate();
                        player.setLoopCount(loopCount);
                        player.start();
                    } else {
                        if (currentIndex >= 0) {
                            Player pp = (Player) players.elementAt(currentIndex);
                            pp.deallocate();
                            player.deallocate();
                            currentIndex = id;
                            player.setLoopCount(loopCount);
                            player.start();
                        } else {
                            currentIndex = id;
                            player.setLoopCount(loopCount);
                            player.start();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }

    }

    public synchronized void stop(int id) {
        Object reference = players.elementAt(id);

        if (reference instanceof Player) {
            Player player = (Player) reference;

            if (player != null) {
                try {
                    player.stop();
                    player.deallocate();
                } catch (MediaException re) {
                } catch (IllegalStateException re1) {
                }
            }

        }
    }

    public synchronized void releaseCurrent() {
        try {
            if (currentIndex > -1) {
                Player player = (Player) players.elementAt(currentIndex);
                player.deallocate();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    public void closeAll() {
        try {
            for (int i = 0; i < players.size(); i++) {
                if (players.elementAt(i) instanceof Player) {
                    ((Player) players.elementAt(i)).close();
                }
            }
        } catch (IllegalStateException ise) {
            // Do nothing
        }
        // Emptying the list invalidates every id handed out so far.
        players.removeAllElements();
    }
}

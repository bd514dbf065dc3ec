/*
 * Stand-in for the phone's camera (JSR 135, MMAPI): replaces microemu-midp's Manager, whose
 * createPlayer(String) returns null for every locator. It is found first because target/classes
 * comes before microemu-midp-2.0.4.jar on the class path (and MicroEmulator's MIDletClassLoader
 * loads javax.microedition.* from that class path). Everything else is kept as in microemu-midp
 * 2.0.4: the same public members, sampled audio and MIDI players from a stream, and tones.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    /**
     * "capture://video" (and "capture://video?..." with parameters) opens the stand-in camera;
     * any other locator gives null, as in microemu-midp.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (locator.equals(CameraPlayer.LOCATOR) || locator.startsWith(CameraPlayer.LOCATOR + "?")) {
            Player player = new CameraPlayer();
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}

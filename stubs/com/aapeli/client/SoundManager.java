/*
 * Stand-in for the maker's sound manager, which is not here and no registry
 * serves: named clips from the code base's sound folder. A name without a file
 * stays silent.
 */
package com.aapeli.client;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    private final Applet applet;
    private final Map<String, AudioClip> clips = new HashMap<>();

    public SoundManager(Applet applet) {
        this.applet = applet;
    }

    public void defineSound(String name) {
        defineSound(name, name + ".au");
    }

    public void defineSound(String name, String file) {
        try {
            clips.put(name, Applet.newAudioClip(new URL(applet.getCodeBase(), "sound/" + file)));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(file, e);
        }
    }

    public void loop(String name) {
        AudioClip clip = clips.get(name);
        if (clip != null) {
            clip.loop();
        }
    }

    public void stop(String name) {
        AudioClip clip = clips.get(name);
        if (clip != null) {
            clip.stop();
        }
    }

}

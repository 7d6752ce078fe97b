/*
 * Stand-in for the maker's image manager, which is not here and no registry
 * serves: images defined by file name and loaded from the code base.
 */
package com.aapeli.client;

import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageManager {

    private final Applet applet;
    private final Map<String, BufferedImage> images = new LinkedHashMap<>();

    public ImageManager(Applet applet) {
        this.applet = applet;
    }

    public void defineImage(String file) {
        images.put(file, null);
    }

    /**
     * Loads every defined image that is not loaded yet.
     */
    public void waitForImages() {
        for (Map.Entry<String, BufferedImage> image : images.entrySet()) {
            try {
                if (image.getValue() == null) {
                    image.setValue(ImageIO.read(new URL(applet.getCodeBase(), image.getKey())));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(image.getKey(), e);
            }
        }
    }

    public BufferedImage getImage(String file) {
        return images.get(file);
    }

}

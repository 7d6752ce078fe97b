/*
 * Stand-in for the maker's applet framework base class, which is not here and
 * no registry serves. Written from this game's calls alone: it runs the life
 * cycle that SingleGameApplet implements and holds the applet's content.
 */
package com.aapeli.applet;

import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.client.TextManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

public abstract class AApplet extends Applet {

    private static final String[] endMessages = {null, null, "The connection to the server failed or was lost.",
        "The server refused the connection.", "The server refused the connection.", "Thank you for playing."};

    protected Parameters param;
    protected TextManager tm;
    protected SoundManager sm;
    protected ImageManager im;
    protected int sx;
    protected int sy;

    private int endState;
    private Image background;

    public abstract void initApplet(Parameters param);

    public abstract void defineSounds(SoundManager sm);

    public abstract void defineImages(ImageManager im, String s);

    public abstract void createImages();

    public abstract void connectToServer();

    public abstract void appletReady();

    public abstract void destroyApplet();

    public void init() {
        sx = getSize().width;
        sy = getSize().height;
        setLayout(null);
        param = new Parameters(this);
        tm = new TextManager();
        sm = new SoundManager(this);
        im = new ImageManager(this);
        initApplet(param);
        defineSounds(sm);
        defineImages(im, getCodeBase().toString());
        im.waitForImages();
        createImages();
        connectToServer();
        if (endState == 0) {
            appletReady();
        }
    }

    public void destroy() {
        destroyApplet();
    }

    /**
     * Shows the image defined under this name behind the content; none for a name that is not defined.
     */
    public void setBackground(String name) {
        background = im.getImage(name);
        repaint();
    }

    public void paint(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, this);
        }
        super.paint(g);
    }

    public void clearContent() {
        removeAll();
    }

    public void addToContent(Component component) {
        add(component);
    }

    public void contentReady() {
        validate();
        repaint();
    }

    /**
     * Ends the applet's session: 2 connection lost or failed, 3 and 4 refused by the server, 5 quit.
     */
    public void setEndState(int state) {
        endState = state;
        clearContent();
        Label message = new Label(endMessages[state], Label.CENTER);
        message.setBounds(0, 0, sx, sy);
        addToContent(message);
        contentReady();
    }

}

/*
 * Stand-in for the web browser, which starts an applet: no applet host that
 * runs on Java 17 comes from a registry. A window holding the page's applet,
 * SpaceCave, with the game's art folder as its code base and the command
 * line's name=value pairs as its parameters. Leaving the page closes the window.
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletWindow extends Frame implements AppletStub, AppletContext {

    private final Map<String, String> parameters = new HashMap<>();
    private final URL codeBase;
    private final Applet applet;

    public static void main(String[] args) throws Exception {
        open(args);
    }

    /**
     * Opens the window and starts the applet in it, as a browser does with the page.
     */
    public static AppletWindow open(String... args) throws Exception {
        AppletWindow window = new AppletWindow(args);
        window.applet.init();
        window.applet.start();
        return window;
    }

    private AppletWindow(String[] args) throws Exception {
        super("SpaceCave");
        for (String arg : args) {
            int split = arg.indexOf('=');
            parameters.put(arg.substring(0, split), arg.substring(split + 1));
        }
        codeBase = new File("art").toURI().toURL();
        applet = (Applet) Class.forName("SpaceCave").getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(620, 380));
        add(applet);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                leavePage();
            }
        });
        pack();
        setResizable(false);
        setVisible(true);
    }

    public Applet getApplet() {
        return applet;
    }

    private void leavePage() {
        applet.stop();
        applet.destroy();
        dispose();
    }

    public boolean isActive() {
        return isDisplayable();
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singleton(applet));
    }

    public void showDocument(URL url) {
        leavePage();
    }

    public void showDocument(URL url, String target) {
        leavePage();
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }

}

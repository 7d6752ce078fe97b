/*
 * Stand-in for the maker's applet parameters, which are not here and no registry
 * serves: the session and the quit page, read from the applet's parameters.
 */
package com.aapeli.client;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

public class Parameters {

    private final Applet applet;
    private String session;

    public Parameters(Applet applet) {
        this.applet = applet;
        session = applet.getParameter("session");
        if (session != null && session.isEmpty()) {
            session = null;
        }
    }

    public String getSession() {
        return session;
    }

    public void removeSession() {
        session = null;
    }

    /**
     * Called after a session was refused; the stand-in keeps no guest setting for it to change.
     */
    public void noGuestAutoLogin() {
    }

    /**
     * Leaves the page for the document named by the parameter "quitpage", or the document base.
     */
    public void showQuitPage() {
        String page = applet.getParameter("quitpage");
        try {
            applet.getAppletContext().showDocument(page == null ? applet.getDocumentBase() : new URL(applet.getDocumentBase(), page));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(page, e);
        }
    }

}

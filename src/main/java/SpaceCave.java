/*
 * Runs the game entirely through the inherited base applet, adding only the credits text it
 * reports.
 */
import app.game.SingleGameApplet;

public class SpaceCave extends SingleGameApplet {

    public String getAppletInfo() {
        return "-= SpaceCave =-\n" + "Copyright (c) 2004-2014 Example Games (www.games.example)\n" + "Version date 2012-06-27\n" + "Programming: John Smith\n" + "Graphics: Jane Doe";
    }

}

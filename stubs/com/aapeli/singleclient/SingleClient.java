/*
 * Plain stand-in for the game's server, which is not rebuilt: it opens no
 * connection and keeps the scores and the registered players' data in memory
 * for the run of the program.
 */
package com.aapeli.singleclient;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleClient {

    private static final long DAY = 24L * 60 * 60 * 1000;
    // Top list types 1 to 4: the scores of the last day, week, 30 days and all.
    private static final long[] typeAges = {0, DAY, 7 * DAY, 30 * DAY, Long.MAX_VALUE};
    private static final List<Score> scores = new ArrayList<>();
    private static final Map<String, String> userData = new HashMap<>();

    private String nick;
    private boolean registered;

    private record Score(String game, String nick, long time, String[] columns, String note, long date) {
    }

    public SingleClient(Applet applet, SingleGame game, String host, int port, String[] fallbackHosts) {
    }

    public int connect(boolean hasSession) {
        return 1;
    }

    /**
     * Logs in with the session as the registered nick; 30 when the session is not letters and digits.
     */
    public int loginAsRegistered(String session) {
        if (!session.matches("[A-Za-z0-9]+")) {
            return 30;
        }
        nick = session;
        registered = true;
        return 1;
    }

    public int autoLoginAsGuest() {
        nick = "Guest" + (int) (Math.random() * 10000);
        registered = false;
        return 1;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getNick() {
        return nick;
    }

    public String getUserData() {
        synchronized (userData) {
            return registered ? userData.get(nick) : null;
        }
    }

    public void setUserData(String data) {
        synchronized (userData) {
            if (registered) {
                userData.put(nick, data);
            }
        }
    }

    public TopListUnit[] getTopListUnits(String game, int type, int count) {
        List<Score> list = ranked(game, type);
        TopListUnit[] units = new TopListUnit[Math.min(count, list.size())];
        for (int k = 0; k < units.length; k++) {
            units[k] = new TopListUnit(list.get(k).nick, list.get(k).columns);
        }
        return units;
    }

    /**
     * Stores the score; index 1 to 4 of the result holds its 0-based place in that type's list.
     */
    public int[] addScore(String game, long time, String[] columns, String note) {
        Score score = new Score(game, nick, time, columns, note, System.currentTimeMillis());
        synchronized (scores) {
            scores.add(score);
        }
        int[] places = new int[5];
        for (int type = 1; type <= 4; type++) {
            places[type] = ranked(game, type).indexOf(score);
        }
        return places;
    }

    /**
     * The stand-in sends no popups.
     */
    public void enableAutoPopups() {
    }

    /**
     * The stand-in holds no connection to close.
     */
    public void quit() {
    }

    /**
     * The scores of the game within the type's age, the highest time value first, the earlier first among equals.
     */
    private static List<Score> ranked(String game, int type) {
        long now = System.currentTimeMillis();
        List<Score> list = new ArrayList<>();
        synchronized (scores) {
            for (Score score : scores) {
                if (score.game.equals(game) && now - score.date < typeAges[type]) {
                    list.add(score);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

}

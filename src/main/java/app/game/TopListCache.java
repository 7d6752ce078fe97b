/*
 * Caches TOP 5 lists for each game and list type and sends new scores, all from one daemon worker
 * thread. Callers queue scores with addScore and read lists with getTopList. Each worker pass
 * sleeps 100 ms and submits the oldest queued score through SingleClient, patching any cached
 * lists it ranks in. While active, the pass then fetches one missing list chosen by nextFetchSlot
 * and repaints the panel. The list arrays and the queue are shared with caller threads under this
 * object's lock.
 */
package app.game;

import com.aapeli.singleclient.SingleClient;
import com.aapeli.singleclient.TopListUnit;
import com.aapeli.tools.Tools;

import java.util.Vector;

/**
 *  Paikallinen välimuisti TOP 5 -listoille. Listat haetaan ja uudet
 *  tulokset lähetetään palvelimelle omassa säikeessään.
 */
class TopListCache implements Runnable {

    private SingleClient client;
    /**
     * Indexed by game, list type, rank 0..4 and column. Column 0 holds the name, and columns 1 and
     * 2 hold the first two score columns. Only types 1 to 4 are fetched or patched, and a null
     * list has not been fetched yet.
     */
    private String[][][][] topLists;
    /**
     * First-in first-out queue of ScoreRecord objects. The head stays queued until it has been
     * sent, so waitForQueue still sees it as pending during submission.
     */
    private Vector pending;
    private boolean running;
    private PhaseListener panel;
    private boolean active;
    /**
     * A value of -1 means no game gets priority in nextFetchSlot.
     */
    private int focusGame;


    /**
    *  Client-olion viite lähetetään parametrina.
    */
    protected TopListCache( SingleClient client ) {
        this.client = client;
        topLists = new String[GameScreen.GAME_COUNT][5][][];
        pending = new Vector();
        active = false;
        focusGame = -1;
        running = true;
        Thread thread = new Thread( this );
        thread.setDaemon( true );
        thread.start();
    }


    /**
    *  Uuden tuloksen lisääminen TOP-listoihin ja listojen päivittäminen.
    */
    public void run() {
        do {
            Tools.sleep( 100 );
            ScoreRecord newScore = null;
            // The head is only peeked here. The server call then runs outside the lock, so
            // getTopList and addScore are not blocked during it.
            synchronized( this ) {
                if (pending.isEmpty() == false) {
                    newScore = (ScoreRecord) pending.elementAt( 0 );
                }
            }
            if (newScore != null) {
                processScore( newScore );
                synchronized( this ) {
                    pending.removeElementAt( 0 );
                }
            }
            int[] fetchTask = nextFetchSlot();
            if (fetchTask != null) {
                int gameIndex = fetchTask[0];
                int type = fetchTask[1];
                TopListUnit[] result = client.getTopListUnits( GameScreen.GAME_NAMES[gameIndex].toLowerCase(), type, 5 );
                // A null result leaves the list unset, so the same list is requested again on the
                // next pass.
                if (result != null) {
                    synchronized( this ) {
                        // Rows past the server's result get "-", so a list with fewer than five
                        // entries still has filler rows.
                        topLists[gameIndex][type] = new String[5][3];
                        for (int k = 0; k < 5; k++) {
                            for (int n = 0; n < 3; n++) {
                                if (k < result.length) {
                                    if (n == 0) {
                                        topLists[gameIndex][type][k][n] = result[k].getName();
                                        if (SingleGameApplet.checkFlag == 0) {
                                            continue;
                                        }
                                    }
                                    // Columns 1 and 2 come from the unit's getColumn(0) and
                                    // getColumn(1).
                                    topLists[gameIndex][type][k][n] = result[k].getColumn( n - 1 );
                                    if (SingleGameApplet.checkFlag != 0) {
                                        topLists[gameIndex][type][k][n] = "-";
                                    }
                                } else {
                                    topLists[gameIndex][type][k][n] = "-";
                                }
                                if (SingleGameApplet.checkFlag != 0) {
                                    break;
                                }
                            }
                            if (SingleGameApplet.checkFlag != 0) {
                                break;
                            }
                        }
                    }
                }
                // Repaints after every fetch attempt, even one that returned no data.
                if (panel != null && active) {
                    panel.repaint();
                }
            }
        } while (running);
    }


    /**
    *  Paneelin osoittimen asetus.
    */
    protected void setPanel( PhaseListener panel ) {
        this.panel = panel;
    }


    /**
    *  Osoittaa, onko ohjelman valittu päänäyttö. Jos ei ole, TOP-listoja
    *  ei haeta.
    */
    protected void setActive( boolean b ) {
        active = b;
    }


    /**
    *  Asettaa pelin, jonka TOP-listat haetaan ensimmäisenä.
    */
    protected void setFocusGame( int gameIndex ) {
        focusGame = gameIndex;
    }


    /**
    *  Oikea TOP-lista. Jos listaa ei ole aikaisemmin haettu, palauttaa null-arvon.
    */
    protected String[][] getTopList( int gameIndex, int type ) {
        synchronized( this ) {
            return topLists[gameIndex][type];
        }
    }


    /**
    *  Lisää TOP-listaan pelaajan suorituksen.
    */
    protected void addScore( int gameIndex, long time, String[] columns, String note ) {
        // The record is built on the caller's thread. The worker sends it later, so addScore makes
        // no network call.
        ScoreRecord newScore = new ScoreRecord( this, gameIndex, time, columns, note );
        synchronized( this ) {
            pending.addElement( newScore );
        }
    }


    /**
    *  Odottaa, kunnes TOP-lista päivitys on tehty. Jos päivitystä ei ole saatu tehtyä 2 sekunnissa, odotus lopetetaan.
    */
    protected void waitForQueue() {
        // Polls up to 20 times at 100 ms intervals, so the caller waits about 2 seconds at most.
        for (int k = 0; k < 20; k++) {
            Tools.sleep( 100 );
            synchronized( this ) {
                if (pending.size() == 0) {
                    return;
                }
            }
            if (SingleGameApplet.checkFlag != 0) {
                return;
            }
        }
    }


    /**
    *  Lopettaa TOP-listan päivittämisen.
    */
    protected void stop() {
        running = false;
    }


    /**
    *  Palauttaa seuraavan haettavan TOP-listan tietokombinaation. Jos listaa ei ole tarpeen hakea, palauttaa null-arvon.
    */
    private int[] nextFetchSlot() {
        if (active == false) {
            return null;
        }
        // The focus game comes first: with focusGame 2 and types 1 and 2 already fetched, this
        // returns {2, 3}.
        int game = focusGame;
        if (game >= 0) {
            for( int k = 1; k <= 4; k++ ) {
                if (topLists[game][k] == null) {
                    return new int[]{ game, k };
                }
                if (SingleGameApplet.checkFlag != 0) {
                    break;
                }
            }
        }
        // Next it goes type by type across all games, finishing type 1 for every game before type
        // 2. It returns null once every list is present.
        int k = 1;
        while (k <= 4) {
            for (int n = 0; n < GameScreen.GAME_COUNT; n++) {
                if (topLists[n][k] == null) {
                    return new int[]{ n, k };
                }
                if (SingleGameApplet.checkFlag != 0) {
                    return null;
                }
            }
            k++;
            if (SingleGameApplet.checkFlag != 0) {
                return null;
            }
        }
        return null;
    }


    /**
    *  Lähettää tuloksen palvelimelle ja, jos se sijoittuu TOP 5:een, lisää sen
    *  välimuistissa jo oleviin TOP-listoihin.
    */
    private void processScore( ScoreRecord newScore ) {
        int gameIndex = newScore.getGameIndex();
        String[] columns = newScore.getColumns();
        // places gives the rank in each list type 1..4, and a value from 0 to 4 means the score
        // entered that top 5. columns needs at least two entries for the insert below.
        int[] places = client.addScore( GameScreen.GAME_NAMES[gameIndex].toLowerCase(), newScore.getTime(), columns, newScore.getNote() );
        if (places == null) {
            return;
        }
        for (int k = 1; k <= 4; k++) {
            if (places[k] >= 0 && places[k] < 5) {
                synchronized( this ) {
                    // Lists not yet fetched are not patched.
                    if (topLists[gameIndex][k] != null) {
                        // Rows below the new place move down one and the last row drops. For place
                        // 1, row 3 moves to row 4, row 2 to row 3 and row 1 to row 2, and row 1
                        // then gets the player's nick and the first two columns.
                        for (int n = 4; n > places[k]; n--) {
                            for (int m = 0; m < 3; m++) {
                                topLists[gameIndex][k][n][m] = topLists[gameIndex][k][n - 1][m];
                                if (SingleGameApplet.checkFlag != 0) {
                                    break;
                                }
                            }
                            if (SingleGameApplet.checkFlag != 0) {
                                break;
                            }
                        }
                        topLists[gameIndex][k][places[k]][0] = client.getNick();
                        topLists[gameIndex][k][places[k]][1] = columns[0];
                        topLists[gameIndex][k][places[k]][2] = columns[1];
                    }
                }
            }
            if (SingleGameApplet.checkFlag != 0) {
                return;
            }
        }
    }

}

package app.game;

/**
 *  Yhden tuloksen tiedot: peli, aika, sarakkeiden arvot ja merkintä.
 *  Nämä tiedot lähetetään palvelimelle.
 */
class ScoreRecord {

    private final TopListCache owner;
    private JitteredInt gameIndex;
    private JitteredLong time;
    private ScrambledString[] columns;
    private ScrambledString note;


    /**
    *  Ensimmäinen parametri on TopListCache-olion viite.
    *  Gameindex kertoo, mistä pelistä on kysymys.
    */
    protected ScoreRecord( TopListCache owner, int gameIndex, long time, String[] columns, String note ) {
        this.owner = owner;
        this.gameIndex = new JitteredInt( gameIndex );
        this.time = new JitteredLong( time );
        this.columns = new ScrambledString[columns.length];
        int k = 0;
        while (k < columns.length) {
            this.columns[k] = new ScrambledString( columns[k] );
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
            k++;
        }
        this.note = new ScrambledString( note );
    }


    /**
    *  Gameindex, joka kertoo, mistä pelistä on kysymys.
    */
    protected int getGameIndex() {
        return gameIndex.getValue();
    }


    /**
    *  Tuloksen aika-arvo.
    */
    protected long getTime() {
        return time.getValue();
    }

    /**
    *  Tuloksen sarakkeiden arvot.
    */
    protected String[] getColumns() {
        int n = columns.length;
        String[] unscrambledColumns = new String[n];
        for (int k = 0; k < n; k++) {
            unscrambledColumns[k] = columns[k].unscramble();
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
        }
        return unscrambledColumns;
    }


    /**
    *  Tulokseen liitetty merkintä.
    */
    protected String getNote() {
        return note.unscramble();
    }

}

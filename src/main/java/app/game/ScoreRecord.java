package app.game;

/**
 *  Yhden tuloksen tiedot: peli, aika, sarakkeiden arvot ja merkintä.
 *  Nämä tiedot lähetetään palvelimelle.
 */
class ScoreRecord {

    private final TopListCache owner;
    private JitteredInt score;
    private JitteredLong time;
    private ScrambledString[] names;
    private ScrambledString note;


    /**
    *  Ensimmäinen parametri on TopListCache-olion viite.
    *  Gameindex kertoo, mistä pelistä on kysymys.
    */
    protected ScoreRecord( TopListCache owner, int gameIndex, long time, String[] names, String note ) {
        this.owner = owner;
        this.score = new JitteredInt( gameIndex );
        this.time = new JitteredLong( time );
        this.names = new ScrambledString[names.length];
        int k = 0;
        while (k < names.length) {
            this.names[k] = new ScrambledString( names[k] );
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
        return score.getValue();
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
    protected String[] getNames() {
        int n = names.length;
        String[] unscrambledNames = new String[n];
        for (int k = 0; k < n; k++) {
            unscrambledNames[k] = names[k].unscramble();
            if (SingleGameApplet.checkFlag != 0) {
                break;
            }
        }
        return unscrambledNames;
    }


    /**
    *  Tulokseen liitetty merkintä.
    */
    protected String getNote() {
        return note.unscramble();
    }

}

package app.game;

import com.aapeli.applet.AApplet;
import com.aapeli.bigtext.BigText;
import com.aapeli.client.ImageManager;
import com.aapeli.client.Parameters;
import com.aapeli.client.SoundManager;
import com.aapeli.singleclient.SingleClient;
import com.aapeli.singleclient.SingleGame;

import java.awt.Color;
import java.awt.Font;

/**
 * Base applet for the single player game.
 */
public class SingleGameApplet extends AApplet implements SingleGame {

    public static final String appName = decode(toMaskedChars(""));
    private static final String serverHost = decode(toMaskedChars(""));
    protected boolean hostAllowed = false;
    private static final String[] fallbackHosts = {decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars(""))};

    // Colours and fonts.
    protected static final Color backgroundColor = Color.black;
    protected static final Color foregroundColor = Color.white;
    private static final String fontName = decode(toMaskedChars(""));
    protected static final Font titleFont = new Font(fontName, Font.BOLD, 32);
    protected static final Font headingFont = new Font(fontName, Font.BOLD, 24);
    protected static final Font largeFont = new Font(fontName, Font.BOLD, 17);
    protected static final Font boldFont = new Font(fontName, Font.BOLD, 12);
    protected static final Font plainFont = new Font(fontName, Font.PLAIN, 12);
    protected static final Font smallFont = new Font(fontName, Font.PLAIN, 11);

    private int currentState;
    private UserDataStore userStore;
    private SpriteSheet imageLoader;
    private SingleClient client;
    private boolean autoLoginTried;
    private GameScreen gameScreen;
    public static int loginCount;
    public static int checkFlag;
    private static final String[] encodedStrings = new String[]{
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars("")),
        decode(toMaskedChars("")), decode(toMaskedChars("")), decode(toMaskedChars(""))};

    /**
     * Initializes the applet.
     *
     * @param param Applet parameters.
     */
    public void initApplet(Parameters param) {
        hostAllowed = isHostAllowed();
        setBackground(backgroundColor);
        setForeground(foregroundColor);
        userStore = new UserDataStore();
    }

    /**
     * Defines all the sounds used in the game.
     *
     * @param sm Sound manager.
     */
    public void defineSounds(SoundManager sm) {
        sm.defineSound(encodedStrings[62]);
        sm.defineSound(encodedStrings[56]);
        sm.defineSound(encodedStrings[52]);
        sm.defineSound(encodedStrings[54]);
        sm.defineSound(encodedStrings[57]);
        sm.defineSound(encodedStrings[61], encodedStrings[60]);
        sm.defineSound(encodedStrings[64]);
        sm.defineSound(encodedStrings[55]);
        sm.defineSound(encodedStrings[63]);
        sm.defineSound(encodedStrings[65]);
        sm.defineSound(encodedStrings[59]);
        sm.defineSound(encodedStrings[53]);
        sm.defineSound(encodedStrings[58]);
    }

    /**
     * Defines all the images used in the game.
     *
     * @param im Image manager.
     * @param s Unused.
     */
    public void defineImages(ImageManager im, String s) {
        imageLoader = new SpriteSheet(im);
        imageLoader.define();
    }

    /**
     * Creates the images that have been defined.
     */
    public void createImages() {
        imageLoader.create();
        BigText.initialize(im);
    }

    /**
     * Initializes the connection to the server.
     */
    public void connectToServer() {
        client = new SingleClient(this, this, serverHost, 1, fallbackHosts);
        int ret = client.connect(param.getSession() != null);
        if (ret != 1) {
            if (ret == 20) {
                setEndState(3);
                if (checkFlag == 0) {
                    return;
                }
            }
            if (ret == 21) {
                setEndState(4);
                if (checkFlag == 0) {
                    return;
                }
            }
            setEndState(2);
        }
    }

    /**
     * Called once the applet is ready. Changes the applet state to the
     * "login" state.
     */
    public void appletReady() {
        setBackground(encodedStrings[66]);
        client.enableAutoPopups();
        autoLoginTried = false;
        currentState = 0;
        setState(1);
    }

    /**
     * Destroys this applet.
     */
    public void destroyApplet() {
        if (gameScreen != null) {
            gameScreen.destroy();
        }
        if (client != null) {
            client.quit();
        }
    }

    /**
     * Returns whether this program is running in debug mode.
     *
     * @return Info about debug mode.
     */
    public boolean isDebug() {
        return false;
    }

    /**
     * Returns if the applet is currently in debug mode.
     *
     * @return Whether the applet is currently in debug mode.
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Called if the connection to the server has been broken. Change the applet
     * end state to indicate the error.
     */
    public void connectionError() {
        setEndState(2);
    }

    /**
     * Switches to the game state.
     */
    protected void startGame() {
        setState(2);
    }

    /**
     * Stores the user data of a registered user, quits the client and shows
     * the quit page.
     */
    protected void quitGame() {
        setEndState(5);
        if (client.isRegistered()) {
            String userData = userStore.getData();
            if (userData != null) {
                client.setUserData(userData);
            }
        }
        client.quit();
        setState(3);
    }

    /**
     * Just a "security" feature to prevent this applet from being installed to
     * other web sites. This method checks that the codebase and the docbase of
     * the applet belong to the expected hosts.
     */
    private boolean isHostAllowed() {
        String main2 = encodedStrings[10];
        String main3 = encodedStrings[16];
        String main4 = encodedStrings[6];
        String[] host2 = new String[]{encodedStrings[22], encodedStrings[20], encodedStrings[36]};
        String[] host3 = new String[]{
            encodedStrings[22], encodedStrings[20], encodedStrings[13],
            encodedStrings[36], encodedStrings[15], encodedStrings[28],
            encodedStrings[32], encodedStrings[38], encodedStrings[2],
            encodedStrings[21], encodedStrings[43], encodedStrings[47],
            encodedStrings[42], encodedStrings[41], encodedStrings[48],
            encodedStrings[11], encodedStrings[23], encodedStrings[1],
            encodedStrings[26], encodedStrings[4], encodedStrings[2],
            encodedStrings[25], encodedStrings[45], encodedStrings[35],
            encodedStrings[49], encodedStrings[19], encodedStrings[12],
            encodedStrings[29], encodedStrings[7], encodedStrings[33],
            encodedStrings[40], encodedStrings[27], encodedStrings[39],
            encodedStrings[9], encodedStrings[5], encodedStrings[8],
            encodedStrings[33], encodedStrings[18], encodedStrings[24],
            encodedStrings[50], encodedStrings[31], encodedStrings[17],
            encodedStrings[30], encodedStrings[34], encodedStrings[37],
            encodedStrings[0], encodedStrings[14], encodedStrings[51],
            encodedStrings[46], encodedStrings[3], encodedStrings[44]
        };
        String[] host4 = new String[]{encodedStrings[22], encodedStrings[20]};
        String host07 = getCodeBase().getHost().toLowerCase();
        String host08 = getDocumentBase().getHost().toLowerCase();
        boolean gameCode = matchesHost(host07, main2, host2) || matchesHost(host07, main3, host3) || matchesHost(host07, main4, host4);
        boolean docCode = matchesHost(host08, main2, host2) || matchesHost(host08, main3, host3) || matchesHost(host08, main4, host4);
        return gameCode && docCode;
    }

    /**
     * Checks if the any of the sub hosts in the given list matches the given
     * host name.
     *
     * @param host Host name.
     * @param main Main part of the host name.
     * @param subs The list of potential sub host names for the given main part.
     * @return True, if the host match, otherwise false.
     */
    private boolean matchesHost(String host, String main, String[] subs) {
        int flag = checkFlag;
        int i = 0;
        while (i < subs.length) {
            if (host.equals(main + "" + subs[i])) {
                return true;
            }
            if (host.endsWith("" + main + "" + subs[i])) {
                return true;
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Sets the current applet state.
     *
     * @param newState New state.
     */
    private void setState(int newState) {
        if (newState == currentState || !hostAllowed) {
            return;
        }
        currentState = newState;
        clearContent();
        if (newState == 1) {
            // Auto-login.
            if (autoLoginTried) {
                // On a repeated login, drop the stored session.
                param.removeSession();
                if (checkFlag != 0) {
                    autoLoginTried = true;
                }
            } else {
                autoLoginTried = true;
            }
            String session = param.getSession();
            if (session != null) {
                repaint();
                // Login as a registered user.
                int ret = client.loginAsRegistered(session);
                if (ret != 1) {
                    if (ret == 30) {
                        currentState = 0;
                        param.noGuestAutoLogin();
                        setState(1);
                    } else if (ret == 21) {
                        setEndState(4);
                    } else {
                        setEndState(2);
                    }
                } else {
                    String userData = client.getUserData();
                    if (userData != null) {
                        userStore.setData(userData);
                    }
                    startGame();
                }
            } else if (client.autoLoginAsGuest() == 1) {
                startGame();
            } else {
                setEndState(2);
                if (checkFlag == 0) {
                    return;
                }
                startGame();
            }
        } else {
            if (newState == 2) {
                gameScreen = new GameScreen(this, param, userStore, client, tm, imageLoader, sm, sx, sy);
                gameScreen.setLocation(0, 0);
                addToContent(gameScreen);
                gameScreen.start();
            }
            if (newState == 3) {
                param.showQuitPage();
            } else {
                contentReady();
            }
        }
    }

    // First step of unmasking a constant: a one-char string gets its char
    // flipped, longer and empty ones pass unchanged.
    private static char[] toMaskedChars(String stringToDecode) {
        char[] charsString = stringToDecode.toCharArray();
        int length;

        do {
            length = charsString.length;

            if (length != 1) {
                return charsString;
            }
        } while (length == 0);

        charsString[0] ^= 0x4f;
        return charsString;
    }

    // Second step: every char is flipped with a five-char repeating key.
    private static String decode(char[] strChars) {
        int arLength = strChars.length;
        int i = 0;

        while (i < arLength) {
            char c = strChars[i];

            switch (i % 5) {
                case 0:
                    c ^= '>';
                    break;

                case 1:
                    c ^= 'p';
                    break;

                case 2:
                    c ^= '[';
                    break;

                case 3:
                    c ^= '7';
                    break;

                default:
                    c ^= 'O';
            }

            strChars[i] = c;
            i++;
        }

        return (new String(strChars)).intern();
    }
}

package app.game;

import com.aapeli.client.ImageManager;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Cuts the game's sprite sheets into frames: creatures (a row of ten 12x12
 * frames for each of the eleven types), ships (a row of four 27x17 frames for
 * each of the three variants, frame 0 still, 1 to 3 flapping) and five 5x5 sparks.
 */
class SpriteSheet {

    private ImageManager imageManager;
    private Image[][] frames;
    private boolean[][][] masks;
    private Image[][] images;
    private int[][][] shapes;
    private Image[] sparks;

    protected SpriteSheet(ImageManager imageManager) {
        this.imageManager = imageManager;
    }

    protected void define() {
        imageManager.defineImage("creatures.png");
        imageManager.defineImage("ships.png");
        imageManager.defineImage("sparks.png");
    }

    protected void create() {
        BufferedImage creatures = imageManager.getImage("creatures.png");
        frames = new Image[11][];
        masks = new boolean[11][12][12];
        for (int type = 0; type < 11; type++) {
            frames[type] = cutRow(creatures, type, 10, 12, 12);
            for (int x = 0; x < 12; x++) {
                for (int y = 0; y < 12; y++) {
                    masks[type][x][y] = isOpaque(creatures, x, type * 12 + y);
                }
            }
        }

        BufferedImage ships = imageManager.getImage("ships.png");
        images = new Image[3][];
        shapes = new int[3][27][2];
        for (int variant = 0; variant < 3; variant++) {
            images[variant] = cutRow(ships, variant, 4, 27, 17);
            // First and last opaque row of each column; a column without any stays {17, -1}.
            for (int x = 0; x < 27; x++) {
                shapes[variant][x][0] = 17;
                shapes[variant][x][1] = -1;
                for (int y = 0; y < 17; y++) {
                    if (isOpaque(ships, x, variant * 17 + y)) {
                        shapes[variant][x][0] = Math.min(shapes[variant][x][0], y);
                        shapes[variant][x][1] = y;
                    }
                }
            }
        }

        sparks = cutRow(imageManager.getImage("sparks.png"), 0, 5, 5, 5);
    }

    /**
     * Creature frames by type and frame.
     */
    protected Image[][] getFrames() {
        return frames;
    }

    /**
     * Opaque pixels of each creature type, by x and y.
     */
    protected boolean[][][] getMasks() {
        return masks;
    }

    /**
     * Ship frames by variant and frame.
     */
    protected Image[][] getImages() {
        return images;
    }

    /**
     * For each ship variant and column, its first and last opaque row.
     */
    protected int[][][] getShapes() {
        return shapes;
    }

    protected Image[] getSparks() {
        return sparks;
    }

    /**
     * The row's frames, each width x height, side by side.
     */
    private Image[] cutRow(BufferedImage image, int row, int count, int width, int height) {
        Image[] cut = new Image[count];
        for (int f = 0; f < count; f++) {
            cut[f] = image.getSubimage(f * width, row * height, width, height);
        }
        return cut;
    }

    private boolean isOpaque(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) >>> 24 != 0;
    }

}

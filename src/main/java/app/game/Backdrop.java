/*
 * Draws a side-scrolling cave backdrop one pixel column per render call into an off-screen image
 * twice the 620-pixel view width, and records in a 620-column ring grid which of the 380 rows are
 * wall. GapSegment objects built by setupGaps from a seeded Random place the passages; render
 * advances them, carves and shades the column, then blits the visible window. Once the segments
 * finish narrowing the tunnel is reported not open and they start wandering; after closeGaps and
 * full widening it is reported open and the gaps are dropped. Mode 0 uses flat fog and black
 * instead of gradients, particles and specks.
 */
package app.game;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

class Backdrop {

    private static final int[] baseLight = {160, 160, 160};

    private static final int[] baseDark = {80, 80, 80};

    private static final Color fogColor = new Color(160, 160, 160);

    private static final Color black = new Color(0, 0, 0);

    private GamePanel owner;

    private int mode;

    /**
     * Twice the view width so new columns go in at scrollX while the previous 620 stay visible;
     * render copies the right half back when it fills.
     */
    private Image buffer;

    private Graphics bufferGraphics;

    private int scrollX;

    private int segmentCount;

    private GapSegment[] gaps;

    private Color[][] bandColors;

    private Color lineColor;

    private double shiftR;

    private double shiftG;

    private double shiftB;

    private double startR;

    private double startG;

    private double startB;

    private double endR;

    private double endG;

    private double endB;

    private Color[] skyPalette;

    /**
     * Wall map indexed [column][row], true meaning wall; updated in place and handed out as is by
     * getOccupied.
     */
    private boolean[][] occupied;

    private int column;

    /**
     * Particle positions are rows, compared with y in drawSpan; each wanders around its own
     * 42.2-row slot. Allocated only for mode above 0.
     */
    private double[] particleX;

    private double[] particleSpeed;

    private Random rng;

    private int tick;

    protected Backdrop(GamePanel owner, int mode) {
        this.owner = owner;
        this.mode = mode;

        buffer = owner.createImage(620 * 2, 380);
        bufferGraphics = buffer.getGraphics();
        scrollX = 620;

        occupied = new boolean[620][380];

        column = 0;
        startR = Math.random() * 32D;
        startG = Math.random() * 32D;
        startB = Math.random() * 32D;
        endR = 16D + Math.random() * 32D;
        endG = 16D + Math.random() * 32D;
        endB = 16D + Math.random() * 32D;
        rebuildPalette();
        shiftB = shiftG = shiftR = 0D;
        rebuildBands();

        tick = 0;

        /*

			Для mode 0 это не нужно

         */
        if (mode > 0) {
            particleX = new double[10];
            particleSpeed = new double[10];

            for (int p = 0; p < 10; p++) {
                // Particle p starts within two slot widths from (p - 1) × 42.22, e.g. p = 0 starts
                // between -42.2 and 42.2.
                particleX[p] = ((p - 1) * 42.22222222222222D) + Math.random() * 42.22222222222222D * 2D;
                particleSpeed[p] = Math.random() * 2D - 1D;
            }
        }

        // Pre-renders 620 columns without a Graphics so the buffer and occupied grid are full
        // before the first frame; gaps is still null, so each column opens rows 10..370.
        for (int x = 0; x < 620; x++) {
            render(null, 1D, null);
        }
    }

    /**
     * Seeding rng makes the gap plan and later segment motion repeat for the same seed, as long as
     * render advances the segments in the same order.
     */
    protected void setupGaps(int mode, int level, long seed) {
        rng = new Random(seed);
        int[] bounds = planGaps(mode, level);

        segmentCount = bounds.length;
        gaps = new GapSegment[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            gaps[i] = new GapSegment(i, rng, bounds[i]);
        }
    }

    /**
     * Switches every segment to widening; render reports the tunnel open and discards gaps once
     * they reach 360 rows.
     */
    protected void closeGaps() {
        for (int i = 0; i < segmentCount; i++) {
            gaps[i].startClosing();
        }
    }

    protected int render(Graphics g, double speckChance, boolean[] passageMiddles) {
        // openComplete stays true only if no segment returned 0 this tick; openResult keeps the
        // last segment's result, which selects the transition below.
        boolean openComplete = true;
        int openResult = 0;
        if (gaps != null) {
            for (int i = 0; i < segmentCount; i++) {
                if (gaps[i] != null) {
                    openResult = gaps[i].advance(rng);
                    if (openResult == 0) {
                        openComplete = false;
                    }
                }
            }
        }

        if (openComplete && openResult != 0) {
            // -1 means the segments reached their base width, so they switch to wandering; 1 means
            // full width, so gaps is dropped and later columns get the fixed 10..370 opening.
            if (openResult == -1) {
                owner.setTunnelOpen(false);
                for (int i = 0; i < segmentCount; i++) {
                    gaps[i].startOpening();
                }
            } else {
                owner.setTunnelOpen(true);
                gaps = null;
            }
        }

        // drawColumn must run first: it fills occupied and passageMiddles, drawPalette paints the
        // sky, and advance paints wall runs over it from occupied.
        drawColumn(passageMiddles);
        drawPalette();
        int passages = advance(speckChance);

        scrollX++;
        // At x 1240 the right half is copied onto the left and drawing resumes at 620, so the
        // window scrollX-620..scrollX stays continuous.
        if (scrollX == 2 * 620) {
            bufferGraphics.copyArea(620, 0, 620, 380, -620, 0);
            scrollX = 620;
        }

        column++;
        if (column == 620) {
            column = 0;
        }

        if (g != null) {
            g.drawImage(buffer, 0, 0, 620, 380, scrollX - 620, 0, scrollX, 380, owner);
        }

        tick++;
        return passages;
    }

    protected boolean[][] getOccupied() {
        return occupied;
    }

    protected int getColumn() {
        return column;
    }

    /**
     * Minimum width falls with level and varies by mode, e.g. mode 1, level 3: 170 - 20 - 20 - 15
     * = 115. From level 5 it drops 5 more per level, floored at 50.
     */
    private int[] planGaps(int mode, int level) {
        double minW = 170D;

        if (mode == 0) {
            minW -= 10D;
        }
        if (mode == 1) {
            minW -= 20D;
        }
        if (mode == 3) {
            minW += 20D;
        }
        if (level >= 2) {
            minW -= 20D;
        }
        if (level >= 3) {
            minW -= 15D;
        }
        if (level >= 4) {
            minW -= 10D;
        }
        if (level >= 5) {
            minW -= 5D * (level - 4);
            if (minW < 50D) {
                minW = 50D;
            }
        }
        int gapCount;
        // Levels 1, 3 and 6 get 1, 2 and 3 gaps; other levels start at 1 and add one per
        // successful 20% roll per level, at least 2 above level 6, capped at 3.
        if (level == 1 || level == 3 || level == 6) {
            gapCount = 1;
            if (level == 3) {
                gapCount = 2;
            }
            if (level == 6) {
                gapCount = 3;
            }
        } else {
            gapCount = 1;
            for (int g = 0; g < level; g++) {
                if (rng.nextDouble() <= 0.20D) {
                    gapCount++;
                }
            }
            if ((level > 6) && (gapCount == 1)) {
                gapCount = 2;
            }
        }
        if (gapCount > 3) {
            gapCount = 3;
        }

        // Each extra gap makes every gap 15% narrower: two gaps at 115 give round(97.75) = 98.
        double w0 = minW * Math.pow(0.85D, gapCount - 1);
        int[] holes = new int[gapCount];
        for (int g = 0; g < gapCount; g++) {
            holes[g] = (int) (w0 + 0.5D);
        }

        // перераспределяем ширину между двумя случайными проходами
        if (gapCount > 1) {
            int maxShrink;
            for (int g = 1; g < gapCount; g++) {
                int i;
                int j;
                do {
                    i = (int) (rng.nextDouble() * gapCount);
                    j = (int) (rng.nextDouble() * gapCount);
                } while (i == j);
                // Moves up to two thirds of the smaller width's excess over 50 from j to i, so the
                // total is kept; for 98 and 98 the shift is below 32.
                maxShrink = ((holes[i] < holes[j] ? holes[i] : holes[j]) - 50) * 2 / 3;
                if (maxShrink > 1) {
                    int shrink = (int) (rng.nextDouble() * maxShrink);
                    holes[i] += shrink;
                    holes[j] -= shrink;
                }
            }
        }
        return holes;
    }

    private void drawColumn(boolean[] passageMiddles) {
        // частицы блуждают около своих мест
        if (mode > 0) {
            for (int p = 0; p < 10; p++) {
                // About one tick in ten a particle gets a new speed; outside its range of one slot
                // either side it is pushed back with speed up to 1.
                if (Math.random() < 0.1D) {
                    if (particleX[p] < (p - 1) * 42.22222222222222D) {
                        particleSpeed[p] = Math.random() * 1D;
                    } else if (particleX[p] > (p + 1) * 42.22222222222222D) {
                        particleSpeed[p] = -Math.random() * 1D;
                    } else {
                        particleSpeed[p] = Math.random() * 2D - 1D;
                    }
                }

                particleX[p] += particleSpeed[p];
            }
        }

        for (int y = 0; y < 380; y++) {
            occupied[column][y] = true;
        }

        if (passageMiddles != null) {
            for (int y = 0; y < 380; y++) {
                passageMiddles[y] = false;
            }
        }
        if (gaps != null) {
            for (int g = 0; g < segmentCount; g++) {
                if (gaps[g] != null) {
                    int[] openings = gaps[g].getBounds();
                    for (int y = openings[0]; y <= openings[1]; y++) {
                        occupied[column][y] = false;
                    }
                }
            }
        } else {
            for (int y = 10; y <= 370; y++) {
                occupied[column][y] = false;
            }
        }

        // короткие участки стены убираем, середину широких проходов отмечаем
        int pos = 0;
        int y0 = 0;
        while (true) {
            // Walks alternating wall and open runs from row 0; openings stay within rows 10..370,
            // so rows 0 and 379 are wall and the loop ends at the bottom run.
            int endOfRun = nextRun(pos, false) - 1;
            if (endOfRun == 379) {
                return;
            }

            if (endOfRun - pos + 1 < 5) {
                for (int y = pos; y <= endOfRun; y++) {
                    occupied[column][y] = false;
                }
            }
            pos = endOfRun + 1;

            endOfRun = nextRun(pos, true) - 1;
            y0 = endOfRun;
            if (passageMiddles != null) {
                // Open runs spanning more than 36 rows have their interior flagged, 12 rows in
                // from each end; rows 100..150 flag 112..138. Wall runs under 5 rows were cleared
                // above so passages merge.
                if (y0 - pos > 36) {
                    for (int y = pos + 12; y <= y0 - 12; y++) {
                        passageMiddles[y] = true;
                    }
                }
            }
            pos = y0 + 1;
        }
    }

    private int nextRun(int from, boolean value) {
        do {
            if (occupied[column][from] == value) {
                return from;
            }
        } while (++from != 380);
        return 380;
    }

    private void drawPalette() {
        if (mode == 0) {
            bufferGraphics.setColor(black);
            bufferGraphics.drawLine(scrollX, 0, scrollX, 380);
            return;
        }

        // Every fifth tick one of the six gradient endpoints moves by up to 2 within its range and
        // the palette is rebuilt; 64 bands of 5.9375 rows cover 380 rows.
        if ((tick % 5) == 1) {
            int v = (int) (Math.random() * 6);
            if (v == 0) {
                startR = jitter(startR, 0D, 48D);
            }
            if (v == 1) {
                startG = jitter(startG, 0D, 48D);
            }
            if (v == 2) {
                startB = jitter(startB, 0D, 48D);
            }
            if (v == 3) {
                endR = jitter(endR, 16D, 64D);
            }
            if (v == 4) {
                endG = jitter(endG, 16D, 64D);
            }
            if (v == 5) {
                endB = jitter(endB, 16D, 64D);
            }
            rebuildPalette();
        }

        double delta = 5.9375D;
        for (int i = 0; i < 64; i++) {
            bufferGraphics.setColor(skyPalette[i]);
            bufferGraphics.drawLine(scrollX, (int) (i * delta), scrollX, (int) ((i + 1) * delta));
        }
    }

    private int advance(double speckChance) {
        if (mode == 0) {
            return drawFreeRuns();
        }

        // Every tenth tick one wall color shift moves by up to 1.5 within ±16 and the band colors
        // are rebuilt.
        if ((tick % 10) == 0) {
            int v = (int) (Math.random() * 3);
            if (v == 0) {
                shiftR = drift(shiftR);
            }
            if (v == 1) {
                shiftG = drift(shiftG);
            }
            if (v == 2) {
                shiftB = drift(shiftB);
            }
            rebuildBands();
        }

        int passages = drawFreeRuns();
        maybeSpeck(speckChance);

        return passages;
    }

    private int drawFreeRuns() {
        // верхний участок стены - один градиент, остальные - двумя половинами
        int passages = 0;
        // Wall runs are shaded so their light end faces a passage: the top run lightens downward,
        // the bottom run upward, middle runs split into two halves. passages counts the open runs
        // between walls.
        for (int from = 0; ; ) {
            int endOfRun = nextRun(from, false) - 1;
            if (from == 0) {
                drawSpan(from, endOfRun, -1);
            } else if (endOfRun == 379) {
                drawSpan(from, endOfRun, 1);
                return passages;
            } else {
                drawSpan(from, from + (endOfRun - from) / 2, 1);
                drawSpan(from + (endOfRun - from) / 2, endOfRun, -1);
            }

            from = nextRun(endOfRun + 1, true);
            passages++;
        }
    }

    private void drawSpan(int from, int to, int direction) {
        if (mode == 0) {
            bufferGraphics.setColor(fogColor);
            bufferGraphics.drawLine(scrollX, from, scrollX, to);
            return;
        }

        // Uses at most 64 bands, stretched over the span: from 100 to 228 gives range 64 and step
        // 2, each band 2 rows tall. edge ends up at the lightest band's row for the highlight
        // pixel.
        int range = to - from;
        if (range > 64) {
            range = 64;
        }
        int c = direction == 1 ? 0 : range - 1;
        int edge = -1;
        double step = 1D * (to - from) / range;
        for (int i = 0; i < range; i++) {
            int y0 = (int) (from + i * step);
            int y1 = (int) (from + (i + 1) * step);
            if (c == 0) {
                edge = direction == 1 ? y0 : y1;
            }
            bufferGraphics.setColor(bandColors[c][0]);
            bufferGraphics.drawLine(scrollX, y0, scrollX, y1);
            c += direction;
        }
        // A particle whose row lies in this span is drawn as one pixel in the darker companion of
        // the band covering it.
        for (int p = 0; p < 10; p++) {
            if (particleX[p] >= from && particleX[p] <= to) {
                c = direction == 1 ? 0 : range - 1;
                for (int i = 0; i < range; i++) {
                    if (particleX[p] >= from + i * step && particleX[p] <= from + (i + 1) * step) {
                        bufferGraphics.setColor(bandColors[c][1]);
                        bufferGraphics.fillRect(scrollX, (int) particleX[p], 1, 1);
                    }
                    c += direction;
                }
            }
        }

        // светлая точка на краю участка
        bufferGraphics.setColor(lineColor);
        bufferGraphics.fillRect(scrollX, edge, 1, 1);
    }

    /**
     * After passing speckChance, on odd ticks with a 24% chance, draws a light pixel (channels
     * 128..255) at a random row if that row is open.
     */
    private void maybeSpeck(double speckChance) {
        if (Math.random() > speckChance) {
            return;
        }
        // случайная звезда в свободной клетке
        if ((tick % 2) != 0 && !(Math.random() > 0.24D)) {
            int y = (int) (Math.random() * 380);
            if (occupied[column][y]) {
                return;
            }

            bufferGraphics.setColor(new Color((int) (128D + Math.random() * 128D),
                    (int) (128D + Math.random() * 128D), (int) (128D + Math.random() * 128D)));

            bufferGraphics.fillRect(scrollX, y, 1, 1);
        }
    }

    private double jitter(double value, double min, double max) {
        double jitterValue = value + (2D - Math.random() * 4D);
        if (jitterValue < min) {
            jitterValue = min;
        }
        if (jitterValue > max) {
            jitterValue = max;
        }
        return jitterValue;
    }

    private void rebuildPalette() {
        skyPalette = new Color[64];
        // k = 65/64 brings entry 63 to about 99.98% of the way to the end color; blue gets +16.
        // E.g. startR 0, endR 64: entry 32 has r 32.5, shown as 33.
        double k = 65D / 64D;
        for (int i = 0; i < 64; i++) {
            double r = startR + i * k * (endR - startR) / 64D;
            double g = startG + i * k * (endG - startG) / 64D;
            double b = startB + i * k * (endB - startB) / 64D;
            skyPalette[i] = new Color(toChannel(r), toChannel(g), toChannel(b + 16D));
        }
    }

    private double drift(double value) {
        double driftValue = value + (1.5D - Math.random() * 3D);
        if (driftValue < -16D) {
            driftValue = -16D;
        }
        if (driftValue > 16D) {
            driftValue = 16D;
        }
        return driftValue;
    }

    /**
     * Band 0 is gray 160 and band 63 about 80, plus the shifts; column 1 is 10 darker for
     * particles, and lineColor is half the light end.
     */
    private void rebuildBands() {
        bandColors = new Color[64][2];
        double k = 65D / 64D;
        for (int i = 0; i < 64; i++) {
            double r = baseLight[0] + i * k * (baseDark[0] - baseLight[0]) / 64D;
            double g = baseLight[1] + i * k * (baseDark[1] - baseLight[1]) / 64D;
            double b = baseLight[2] + i * k * (baseDark[2] - baseLight[2]) / 64D;
            bandColors[i][0] = new Color(toChannel(r + shiftR), toChannel(g + shiftG), toChannel(b + shiftB));
            bandColors[i][1] = new Color(toChannel(r + shiftR - 10), toChannel(g + shiftG - 10),
                    toChannel(b + shiftB - 10));
        }
        lineColor = new Color(toChannel((baseLight[0] + shiftR) / 2D), toChannel((baseLight[1] + shiftG) / 2D),
                toChannel((baseLight[2] + shiftB) / 2D));
    }

    private int toChannel(double value) {
        int channel = (int) (value + 0.5D);
        if (channel < 0) {
            channel = 0;
        }
        if (channel > 255) {
            channel = 255;
        }
        return channel;
    }

}

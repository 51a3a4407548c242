package com.zalnevan.roulette.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/** The 50 clickable spots on the standard double-zero roulette layout (0, 00, 1-36, 12s, columns, even chances). */
public final class BetSpots {

    public static final List<BetSpot> ALL = build();
    private static final BetSpot[] BY_ID = index(ALL);

    private BetSpots() {}

    /** Direct lookup by spot id, or {@code null} if out of range. O(1). */
    public static BetSpot byId(int id) {
        return (id >= 0 && id < BY_ID.length) ? BY_ID[id] : null;
    }

    /** Standard layout: the number grid is 12 columns x 3 rows; zero/00 sit to its left. */
    private static List<BetSpot> build() {
        List<BetSpot> list = new ArrayList<>();

        // Zeros (left, stacked): 0 top, 00 bottom.
        float zW = BoardLayout.ZERO_W, zH = 45f;
        list.add(new BetSpot(0, "0", 35, p -> p == 0, BoardLayout.MARGIN, BoardLayout.MARGIN, zW, zH));
        list.add(new BetSpot(37, "00", 35, p -> p == 37, BoardLayout.MARGIN, BoardLayout.MARGIN + zH, zW, zH));

        // Number grid: column c (0..11), row r (0..2, 0=top). Numbers: n = column*3 + (3 - row).
        float gx0 = BoardLayout.GX0, cellW = BoardLayout.COL_W;
        for (int n = 1; n <= 36; n++) {
            int cIdx = (n - 1) / 3;
            int r = (cIdx + 1) * 3 - n;
            float x = gx0 + cIdx * cellW;
            float y = BoardLayout.TOP + r * BoardLayout.ROW_H;
            final int num = n;
            list.add(new BetSpot(n, String.valueOf(n), 35, p -> p == num, x, y, cellW, BoardLayout.ROW_H));
        }

        // 2-to-1 column spots at the right: top row = column 0, middle = column 2, bottom = column 1.
        float sx = BoardLayout.GX1, sw = BoardLayout.TWO_W, sh = BoardLayout.ROW_H;
        list.add(new BetSpot(38, "2 to 1 (top)", 2, column(0), sx, BoardLayout.TOP, sw, sh));
        list.add(new BetSpot(39, "2 to 1 (mid)", 2, column(2), sx, BoardLayout.TOP + sh, sw, sh));
        list.add(new BetSpot(40, "2 to 1 (bot)", 2, column(1), sx, BoardLayout.TOP + 2 * sh, sw, sh));

        // Dozens + even-chance row below the grid.
        float dzW = BoardLayout.DOZ_W, rh = BoardLayout.DOZ_H, dy = BoardLayout.DOZ_Y;
        list.add(new BetSpot(41, "1st 12", 2, inRange(1, 12), gx0, dy, dzW, rh));
        list.add(new BetSpot(42, "2nd 12", 2, inRange(13, 24), gx0 + dzW, dy, dzW, rh));
        list.add(new BetSpot(43, "3rd 12", 2, inRange(25, 36), gx0 + 2 * dzW, dy, dzW, rh));

        float eW = BoardLayout.EV_W, eh = BoardLayout.EV_H, ey = BoardLayout.EV_Y;
        list.add(new BetSpot(44, "1 to 18", 1, inRange(1, 18), gx0, ey, eW, eh));
        list.add(new BetSpot(45, "EVEN", 1, p -> p >= 1 && p <= 36 && p % 2 == 0, gx0 + eW, ey, eW, eh));
        list.add(new BetSpot(46, "RED", 1, RouletteWheel::isRed, gx0 + 2 * eW, ey, eW, eh));
        list.add(new BetSpot(47, "BLACK", 1, RouletteWheel::isBlack, gx0 + 3 * eW, ey, eW, eh));
        list.add(new BetSpot(48, "ODD", 1, p -> p >= 1 && p <= 36 && p % 2 == 1, gx0 + 4 * eW, ey, eW, eh));
        list.add(new BetSpot(49, "19 to 36", 1, inRange(19, 36), gx0 + 5 * eW, ey, eW, eh));

        return List.copyOf(list);
    }

    /** Numbers in column {@code mod3} (n % 3 == mod3), excluding the zeros. */
    private static IntPredicate column(int mod3) {
        return p -> p >= 1 && p <= 36 && p % 3 == mod3;
    }

    private static IntPredicate inRange(int lo, int hi) {
        return p -> p >= lo && p <= hi;
    }

    private static BetSpot[] index(List<BetSpot> all) {
        int max = 0;
        for (BetSpot s : all) max = Math.max(max, s.id());
        BetSpot[] arr = new BetSpot[max + 1];
        for (BetSpot s : all) arr[s.id()] = s;
        return arr;
    }
}

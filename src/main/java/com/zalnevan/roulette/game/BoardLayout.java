package com.zalnevan.roulette.game;

/**
 * Geometry of the betting board. The layout space is {@link #BOARD_W} x {@link #BOARD_H}; every bet spot
 * is positioned in these coords.
 */
public final class BoardLayout {

    public static final float BOARD_W = 384f;
    public static final float BOARD_H = 146f;

    // Texture size: the board at twice the layout resolution. All geometry below stays in the
    // BOARD_W x BOARD_H space.
    public static final int TEX_W = (int) (BOARD_W * 2);
    public static final int TEX_H = (int) (BOARD_H * 2);

    public static final float MARGIN = 5f;          // outer board margin

    public static final float ZERO_W = 26f;         // 0 / 00 cell width
    public static final float TWO_W = 26f;          // 2-to-1 cell width

    public static final float GX0 = MARGIN + ZERO_W;     // grid left edge
    public static final float GX1 = BOARD_W - MARGIN - TWO_W; // 2-to-1 column left edge
    public static final float GW = GX1 - GX0;            // grid width
    public static final float COL_W = GW / 12f;          // number column width

    public static final float TOP = MARGIN;                   // first grid row top
    public static final float ROW_H = 30f;                    // number row height

    public static final float GRID_BOTTOM = TOP + 3 * ROW_H;
    public static final float DOZ_Y = GRID_BOTTOM;
    public static final float DOZ_H = 24f;
    public static final float DOZ_W = GW / 3f;

    public static final float EV_Y = DOZ_Y + DOZ_H;
    public static final float EV_H = 24f;
    public static final float EV_W = GW / 6f;

    private BoardLayout() {}
}

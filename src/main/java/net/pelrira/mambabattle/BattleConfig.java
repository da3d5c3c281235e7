/*
 * Launcher switches: no start button, an OBB file is used, and the main OBB's expected CRC and
 * size go to ObbFileInfo.
 */
package net.pelrira.mambabattle;

public class BattleConfig {

    public static final boolean USE_START_BUTTON        = false;
    public static final boolean USE_OBB_FILE            = true;
    public static final long    MAIN_OBB_FILE_CRC       = -298148687L;
    public static final int     MAIN_OBB_FILE_SIZE      = 108194185;
}

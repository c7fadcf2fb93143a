/*
 * Filled once at class load and read by the switches in PreferenceComparator and
 * ChipAuthenticationComparator. Their case labels run 1 to 6 for mapping and 1 to 2 for agreement
 * and cipher. Any slot left at 0 lands in their default branch.
 */
package passport.reader;

import app.util.StringUtils;

// Maps the ordinal of a preferred order to the switch case that handles it.
public abstract class PreferenceSwitchMaps {
    public static final int[] mappingOrderMap = new int[StringUtils.values(6).length];
    public static final int[] agreementOrderMap;
    public static final int[] cipherOrderMap;

    static {
        try {
            // Ordinal 4 gives case 1 (GM over IM), 5 gives case 2, 2 gives 3, 3 gives 4, 0 gives
            // 5, and 1 gives 6.
            mappingOrderMap[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mappingOrderMap[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mappingOrderMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mappingOrderMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mappingOrderMap[0] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mappingOrderMap[1] = 6;
        } catch (NoSuchFieldError e) {}
        agreementOrderMap = new int[StringUtils.values(2).length];
        try {
            // Ordinal 0 selects ECDH over DH, and ordinal 1 selects DH over ECDH.
            agreementOrderMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            agreementOrderMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        cipherOrderMap = new int[StringUtils.values(2).length];
        try {
            // This is inverted against the agreement table: ordinal 1 selects AES over DESede, and
            // ordinal 0 selects DESede over AES.
            cipherOrderMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cipherOrderMap[0] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

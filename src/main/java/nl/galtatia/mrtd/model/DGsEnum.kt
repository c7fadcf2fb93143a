/*
 * Each constant carries its file id as a Short: DG2 holds 0x0102 and DG14 holds 0x010E.
 */
package nl.galtatia.mrtd.model

/**
 * The ICAO data groups a session may be limited to, each with the file id it is read from
 * (0x0100 + n).
 */
enum class DGsEnum(val fid: Short) {
    DG1(0x0101), DG2(0x0102), DG3(0x0103), DG4(0x0104),
    DG5(0x0105), DG6(0x0106), DG7(0x0107), DG8(0x0108),
    DG9(0x0109), DG10(0x010A), DG11(0x010B), DG12(0x010C),
    DG13(0x010D), DG14(0x010E), DG15(0x010F), DG16(0x0110);

    /**
     * convertToIdSet collects into a HashSet, so order is lost and an empty input gives an empty
     * set; {DG1, DG14} gives {0x0101, 0x010E}.
     */
    companion object {
        /** The file ids of the given data groups. */
        @JvmStatic
        fun convertToIdSet(dataGroups: Set<DGsEnum>): Set<Short> = dataGroups.mapTo(HashSet()) { it.fid }
    }
}

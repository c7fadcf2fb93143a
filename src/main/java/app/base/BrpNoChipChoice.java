/*
 * Three singleton no-chip screen options, each carrying a name that toString returns through
 * NamedNoChipChoice, such as ContinueToBrpScan.
 */
package app.base;

public final class BrpNoChipChoice extends NamedNoChipChoice {
    public static final BrpNoChipChoice BACK_TO_BRP_MRZ_INSTRUCTIONS_SCREEN;
    public static final BrpNoChipChoice CONFIRM_IDENTITY_ANOTHER_WAY;
    public static final BrpNoChipChoice CONTINUE_TO_BRP_SCAN;

    static {
        BACK_TO_BRP_MRZ_INSTRUCTIONS_SCREEN = new BrpNoChipChoice("BackToBrpMrzInstructionsScreen");
        CONTINUE_TO_BRP_SCAN = new BrpNoChipChoice("ContinueToBrpScan");
        CONFIRM_IDENTITY_ANOTHER_WAY = new BrpNoChipChoice("ConfirmIdentityAnotherWay");
    }

    /**
     * Neither this class nor its parent overrides equals, so options compare by identity.
     */
    public BrpNoChipChoice(String str) {
        super(str);
    }


}

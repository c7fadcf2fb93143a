/*
 * Holds static lookup tables that turn enum ordinals into small consecutive case numbers, built
 * once when the class is initialized. Each array is sized from values() and indexed by ordinal(),
 * so it follows the runtime enum's order even if constants are reordered; constants not assigned
 * here keep 0. Each assignment sits in its own try block catching NoSuchFieldError, so a constant
 * missing from the enum at runtime leaves that slot at 0 instead of failing class initialization.
 */
package app.scan3;

import com.pelmelin.core.configuration.AccessControlOption;
import com.pelmelin.core.configuration.DataGroup;
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference;

import nl.galtatia.mrtd.model.DocumentType;

// Ordinal-to-case tables for switches over these enums
public abstract class EnumSwitchMaps {
  /**
   * Case numbers 1 to 5 for the five listed access control options; any other constant maps to 0.
   */
  public static final int[] $SwitchMap$com$readid$core$configuration$AccessControlOption;

  /**
   * 1 for DISABLED, 2 for AUTO, 0 for anything else.
   */
  public static final int[] $SwitchMap$com$readid$core$configuration$ExtendedLengthAPDUPreference;

  /**
   * 1 for ICAO_MRTD, 2 for EU_EDL, 0 otherwise.
   */
  public static final int[] $SwitchMap$nl$galtatia$mrtd$model$DocumentType;

  /**
   * ICAO_DG1 to ICAO_DG16 map to 1 to 16, and EDL_DG1 to EDL_DG14 continue at 17 to 30, so one
   * switch can tell both families apart; for example, EDL_DG3 maps to 19.
   */
  public static final int[] $SwitchMap$com$readid$core$configuration$DataGroup;

  static {
    // Java zero-fills a new int array, so slots not set below read as 0, a value no case here
    // uses.
    int[] accessControl = new int[AccessControlOption.values().length];

    try {
      accessControl[AccessControlOption.BAC_PREFERRED.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      accessControl[AccessControlOption.PACE_PREFERRED.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      accessControl[AccessControlOption.BAC_ONLY.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      accessControl[AccessControlOption.PACE_ONLY.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      accessControl[AccessControlOption.AUTO.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }

    $SwitchMap$com$readid$core$configuration$AccessControlOption = accessControl;

    int[] extendedLength = new int[ExtendedLengthAPDUPreference.values().length];

    try {
      extendedLength[ExtendedLengthAPDUPreference.DISABLED.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      extendedLength[ExtendedLengthAPDUPreference.AUTO.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    $SwitchMap$com$readid$core$configuration$ExtendedLengthAPDUPreference = extendedLength;

    int[] documentType = new int[DocumentType.values().length];

    try {
      documentType[DocumentType.ICAO_MRTD.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      documentType[DocumentType.EU_EDL.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    $SwitchMap$nl$galtatia$mrtd$model$DocumentType = documentType;

    // Sized from the runtime DataGroup.values(), so every constant has a slot even if the enum has
    // more than the ones listed.
    int[] dataGroup = new int[DataGroup.values().length];

    try {
      dataGroup[DataGroup.ICAO_DG1.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG2.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG3.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG4.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG5.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG6.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG7.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG8.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG9.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG10.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG11.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG12.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG13.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG14.ordinal()] = 14;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG15.ordinal()] = 15;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.ICAO_DG16.ordinal()] = 16;
    } catch (NoSuchFieldError ignored) {
    }

    // The EDL block continues numbering after 16 so its case numbers do not collide with the ICAO
    // ones.
    try {
      dataGroup[DataGroup.EDL_DG1.ordinal()] = 17;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG2.ordinal()] = 18;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG3.ordinal()] = 19;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG4.ordinal()] = 20;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG5.ordinal()] = 21;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG6.ordinal()] = 22;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG7.ordinal()] = 23;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG8.ordinal()] = 24;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG9.ordinal()] = 25;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG10.ordinal()] = 26;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG11.ordinal()] = 27;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG12.ordinal()] = 28;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG13.ordinal()] = 29;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      dataGroup[DataGroup.EDL_DG14.ordinal()] = 30;
    } catch (NoSuchFieldError ignored) {
    }

    // The DataGroup table stops at EDL_DG14; any constants beyond it stay 0.
    $SwitchMap$com$readid$core$configuration$DataGroup = dataGroup;
  }
}

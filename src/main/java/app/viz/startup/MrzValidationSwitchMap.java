/*
 * Maps each MRZValidation constant's ordinal to a case number, NO_VALIDATION 1, ACCESS_CONTROL 2
 * and FULL 3, built once at class load; a constant missing at run time leaves its slot at 0.
 */
package app.viz.startup;

import nl.galtatia.ocr.vizcapture.api.MRZValidation;

public abstract class MrzValidationSwitchMap {
	public static final int[] $SwitchMap$nl$galtatia$ocr$vizcapture$api$MRZValidation;

	static 
	{
		int[] validations = new int[MRZValidation.values().length];
		try 
		{
			validations[MRZValidation.NO_VALIDATION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}

		try 
		{
			validations[MRZValidation.ACCESS_CONTROL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}

		try 
		{
			validations[MRZValidation.FULL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}

		$SwitchMap$nl$galtatia$ocr$vizcapture$api$MRZValidation = validations;
	}
}

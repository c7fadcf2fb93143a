/*
 * Builds four lookup tables, one per enum, that turn a constant's ordinal into a fixed case number
 * starting at 1. Each table is filled once when the class loads. Each entry is set in its own try
 * block, so a constant missing from the enum at run time only leaves its slot at 0 and does not
 * stop class initialization.
 */
package app.viz.startup;

import nl.galtatia.mrtd.model.CaptureMode;
import nl.galtatia.mrtd.model.QualityCriterion;
import nl.galtatia.ocr.vizcapture.api.CaptureCompletion;
import nl.galtatia.ocr.vizcapture.api.PageType;

public abstract class CaptureSwitchMaps {
    public static final int[] $SwitchMap$nl$galtatia$ocr$vizcapture$api$PageType;
    public static final int[] $SwitchMap$nl$galtatia$ocr$vizcapture$api$CaptureCompletion;
    public static final int[] $SwitchMap$nl$galtatia$mrtd$model$CaptureMode;
    public static final int[] $SwitchMap$nl$galtatia$mrtd$model$QualityCriterion$Result;

    static 
    {
        // Sized from values() so every ordinal has a slot; ordinals not assigned below keep 0,
        // which matches no case number.
        int[] pageTypes = new int[PageType.values().length];
        try 
        {
            // If FRONT has ordinal 0, pageTypes[0] becomes 1; the case number comes from the order
            // of the assignments here, not from the enum's own order.
            pageTypes[PageType.FRONT.ordinal()] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            pageTypes[PageType.BACK.ordinal()] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            pageTypes[PageType.CUSTOM.ordinal()] = 3;
        } 
        catch (NoSuchFieldError e) {}
        // The table is stored in the final field only after all its slots are set.
        $SwitchMap$nl$galtatia$ocr$vizcapture$api$PageType = pageTypes;

        int[] completions = new int[CaptureCompletion.values().length];
        try 
        {
            completions[CaptureCompletion.SUCCESS.ordinal()] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            completions[CaptureCompletion.CANCELLED.ordinal()] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            completions[CaptureCompletion.FAILURE.ordinal()] = 3;
        } 
        catch (NoSuchFieldError e) {}
        $SwitchMap$nl$galtatia$ocr$vizcapture$api$CaptureCompletion = completions;

        int[] captureModes = new int[CaptureMode.values().length];
        try 
        {
            captureModes[CaptureMode.AUTOMATIC.ordinal()] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            captureModes[CaptureMode.AUTOMATIC_DEGRADED.ordinal()] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            captureModes[CaptureMode.MANUAL.ordinal()] = 3;
        } 
        catch (NoSuchFieldError e) {}
        $SwitchMap$nl$galtatia$mrtd$model$CaptureMode = captureModes;

        // Four results get four case numbers, PASSED 1 through DISABLED 4; a constant added to the
        // enum later maps to 0.
        int[] results = new int[QualityCriterion.Result.values().length];
        try 
        {
            results[QualityCriterion.Result.PASSED.ordinal()] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            results[QualityCriterion.Result.FAILED.ordinal()] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            results[QualityCriterion.Result.DEGRADED.ordinal()] = 3;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            results[QualityCriterion.Result.DISABLED.ordinal()] = 4;
        } 
        catch (NoSuchFieldError e) {}
        $SwitchMap$nl$galtatia$mrtd$model$QualityCriterion$Result = results;
    }

}

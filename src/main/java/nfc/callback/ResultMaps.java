/*
 * Builds two fixed lookup tables at class load, mapping indices to case numbers in a set order
 * rather than by position.
 */
package nfc.callback;

import app.util.StringUtils;

public abstract class ResultMaps {
    public static final int[] kindMap;

    public static final int[] stateMap;

    static 
    {
        // Sized by StringUtils.values(4), which must return at least four entries or class
        // initialization fails on an out-of-range index; for example, kindMap[2] is 2 and
        // kindMap[1] is 3.
        int[] kinds = new int[StringUtils.values(4).length];
        try 
        {
            kinds[0] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            kinds[2] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            kinds[1] = 3;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            kinds[3] = 4;
        } 
        catch (NoSuchFieldError e) {}
        kindMap = kinds;

        // Needs at least five entries from StringUtils.values(5); indices 1 and 0 are swapped,
        // giving stateMap[1] the value 1 and stateMap[0] the value 2.
        int[] states = new int[StringUtils.values(5).length];
        try 
        {
            states[1] = 1;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            states[0] = 2;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            states[2] = 3;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            states[3] = 4;
        } 
        catch (NoSuchFieldError e) {}
        try 
        {
            states[4] = 5;
        } 
        catch (NoSuchFieldError e) {}
        stateMap = states;
    }

}

package com.mellario.fsutil.cmmn;

/**
 * Static holder for state-code values; instantiation is prevented.
 */
public final class StateCodes
{
    private static int sCode;
    /** invalid code. */
    private static int sInvalidCode = -1;

    private StateCodes()
    {

    }

}

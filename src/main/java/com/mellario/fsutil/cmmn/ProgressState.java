/*
 * HttpDownloader sends Start once, Running per block, then Finish, or Error on failure, possibly
 * without Start.
 */
package com.mellario.fsutil.cmmn;

/**
 * The stages a ProgressListener is told about.
 */
public enum ProgressState
{
    Prog_Start, Prog_Running, Prog_Finish, Prog_Error
}

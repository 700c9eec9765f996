/*
 * Plain constants with no fields or methods; anything that relies on their ordinals depends on
 * this order.
 */
package com.mellario.fsutil.cmmn;

/**
 * What a local path is: missing, a regular file, a directory or something else.
 */
public enum FileState
{
    FState_None, FState_File, FState_Dir, FState_Other
}

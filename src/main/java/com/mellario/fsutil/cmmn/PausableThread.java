/*
 * Abstract thread base that keeps running and paused flags, each read and written only through
 * synchronized accessors so updates are visible across threads.
 */
package com.mellario.fsutil.cmmn;

public abstract class PausableThread extends Thread
{
    private boolean running = false;

    private boolean paused = false;

    private synchronized boolean isPaused()
    {
        return paused;
    }

    private synchronized void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public final synchronized void setRunning(boolean running)
    {
        this.running = running;
    }

    public final synchronized boolean isRunning()
    {
        return running;
    }
}

/*
 * Immutable snapshot of a playback position, built by the player's update loop and read by the
 * handler of its messages. The percent values are whole numbers from 0 to 100 as the player
 * computes them, and the player always reports buffered progress as 100.
 */
package model;

/**
 * Where the player stands: times in milliseconds, progress and buffered progress in percent.
 */
public class ProgressInfo {
    private final long totalTime;
    private final long currentTime;
    private final int progress;
    private final int bufferedProgress;

    public ProgressInfo(long totalTime, long currentTime, int progress, int bufferedProgress) {
        this.totalTime = totalTime;
        this.currentTime = currentTime;
        this.progress = progress;
        this.bufferedProgress = bufferedProgress;
    }

    public long getTotalTime() { return totalTime; }
    public long getCurrentTime() { return currentTime; }
    public int getProgress() { return progress; }
    public int getBufferedProgress() { return bufferedProgress; }
}

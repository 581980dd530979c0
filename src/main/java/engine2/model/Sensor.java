package engine2.model;

/**
 * Polls a condition on a schedule and fires onTrigger each time the condition holds at a poll.
 */
public abstract class Sensor {
    public abstract boolean triggers();

    public long initalDelay() {
        return 0;
    }

    public abstract long pollDelay();

    public abstract void onTrigger();

    /**
     * -1 marks "never polled"; the first poll fixes the schedule start at now plus initalDelay.
     */
    private long nextPoll = -1;

    public final void poll(long now) {
        if (nextPoll == -1) {
            nextPoll = now + this.initalDelay();
        }

        if (now < nextPoll) {
            return;
        }

        if (this.triggers()) {
            this.onTrigger();
        }

        // Advances from the scheduled time, not from now, so a late poll is followed by quicker
        // polls until the schedule catches up. A poll delay of -1 means never poll again.
        nextPoll = (this.pollDelay() == -1) ? Long.MAX_VALUE : nextPoll + this.pollDelay();
    }
}

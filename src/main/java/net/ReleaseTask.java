/*
 * Task that, when executed, calls release on the ErrorState it was built with.
 */
package net;

public final class ReleaseTask extends tasks.Task {
    public final ErrorState owner;

    public ReleaseTask(ErrorState owner) {
        super(0);
        this.owner = owner;
    }

    @Override // tasks.Task
    public final void execute() {
        owner.release();
    }
}

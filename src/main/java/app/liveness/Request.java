package app.liveness;

public abstract class Request {
    public final boolean flag;

    public Request(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // For example, a ReadyState prints as "JalleLorState [ReadyState]".
        return ("JalleLorState [" + this.getClass().getSimpleName() + ']');
    }
}

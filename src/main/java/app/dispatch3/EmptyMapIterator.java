/*
 * Shared instance of an AbstractSessionFactory subclass that adds no members.
 */
package app.dispatch3;

public final class EmptyMapIterator extends AbstractSessionFactory {
    public static final EmptyMapIterator EMPTY = new EmptyMapIterator();
}

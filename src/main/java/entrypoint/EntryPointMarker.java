package entrypoint;

/**
 * Entry point of the fragment component (DocumentCheckComponent). Nothing looks it up or calls a
 * member of it, so it has none.
 */
public interface EntryPointMarker {
}

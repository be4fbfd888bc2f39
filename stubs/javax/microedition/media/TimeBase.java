package javax.microedition.media;

/**
 * Stand-in for the MMAPI (JSR-135) TimeBase, which MicroEmulator does not provide.
 * Nothing in the game calls a member of it, so it has none.
 */
public interface TimeBase {
}

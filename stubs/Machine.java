/**
 * Stand-in for the emulated arcade board, which is not rebuilt here: it holds only the memory
 * and the level that SoundEffects reads.
 */
public class Machine {

	byte[] memory = new byte[65536];
	int level;
}

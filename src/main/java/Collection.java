/**
 * The identities of the optical components, one for each position that OptSystem.addElement
 * takes: 0 beam splitter, 1 mirror, 2 length, 3 input light, 4 modulator, 5 isolator, 6 thin lens,
 * 7 amplitude detector, 8 photodiode, 9 beam analyser.
 */
final class Collection
{
	/**
	 * Same order as ButtonPanel's list, so one index means the same component in both.
	 */
	private static final String[] IDENTITIES =
		{"bs", "m", "s", "l", "mod", "isol", "lens", "ad", "pd", "bp"};

	public String[] getIdentities()
	{
		return IDENTITIES;
	}
}

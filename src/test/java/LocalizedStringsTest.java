/*
 * Checks the string loading without the emulator. Japanese and English texts load for their
 * locales, and English is used for other languages and for null. A table keeps only the entries
 * for the phone's language and country.
 */
import static org.junit.Assert.*;

import java.io.StringReader;
import java.lang.reflect.Field;

import org.junit.Test;

public class LocalizedStringsTest {

	static void assertAllTexts(LocalizedStrings s) throws Exception {
		// getFields returns only public fields, so every public text must be non-null.
		for (Field f : LocalizedStrings.class.getFields()) assertNotNull(f.getName(), f.get(s));
	}

	@Test
	public void readsThePhonesLanguageWithEnglishDefaults() throws Exception {
		LocalizedStrings ja = new LocalizedStrings("ja-JP");
		assertAllTexts(ja);
		assertEquals("メニュー", ja.softkeyMenu);
		assertArrayEquals(new String[] {"%C%目的", "エイリアンの艦隊を全滅させてください。", "",
				"全滅させると、より手強い次の面へ進みます。"}, ja.helpText[0]);

		for (String locale : new String[] {"en-GB", "fr", null}) {
			LocalizedStrings s = new LocalizedStrings(locale);
			assertAllTexts(s);
			assertEquals("Menu", s.softkeyMenu);
			assertArrayEquals(new String[] {"%C%AIM", "Destroy the alien fleet before it destroys you.", "",
					"Clear every wave to move on to the next, harder one."}, s.helpText[0]);
		}
	}

	@Test
	public void keepsTheEntriesOfThePhonesLanguageAndCountry() {
		StringTableLoader st = new StringTableLoader(new LocalizedStrings("en-US"), "en");
		// For en-US, A has an A_en_US entry, so it gives "en US". B has no B_en_US, so it falls
		// back to B_en, which is "en". The entries for other locales are not kept in t.
		st.r = new StringReader("A=plain\nA_en=en\nA_en_US=en US\nA_en_GB=en GB\nB=plain\nB_en=en\nB_fr=fr\n");
		st.load();
		assertEquals("en US", st.lookup("A"));
		assertEquals("en", st.lookup("B"));
		assertFalse(st.t.containsKey("A_en_GB"));
		assertFalse(st.t.containsKey("B_fr"));
	}
}

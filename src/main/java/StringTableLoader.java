/*
 * Reads the resource /local.txt, a key=value text, into a table and answers text lookups with
 * language and country fallback. The constructor opens the resource as UTF-8 for Japanese and
 * Chinese and as ISO8859-1 otherwise; load has to run once before lookup, since it creates the
 * table and uses the owner's language and country to drop entries meant for other locales.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

public class StringTableLoader {

    InputStream is;
    Reader r;
    Hashtable t;
    private final LocalizedStrings strings;

    public StringTableLoader(LocalizedStrings owner, String lang) {
        strings = owner;
        
        t = null;
        try {
            is = getClass().getResourceAsStream("/local.txt");
        	if ("ja".equals(lang) || "zh".equals(lang)) { //日本語・中国語はUTF-8で読む
                r = new InputStreamReader(is, "UTF-8");
        	} else {
                r = new InputStreamReader(is, "ISO8859-1");
        	}
        } catch (Exception _e) { }
    }

    public String lookup(String name) {
        Object o;
        // Example with language "en" and country "GB": lookup("Loading") tries Loading_en_GB, then
        // Loading_en, then Loading.
        if ( (o = t.get(name + "_" + strings.language + "_" + strings.country)) != null) {
            return ( (String) o);
        }
        if ( (o = t.get(name + "_" + strings.language)) != null) {
            return ( (String) o);
        }
        return ( (String) t.get(name));
    }

    public void load() {
        t = new Hashtable(50);
        try {
            StringBuffer b = new StringBuffer();
            // lc indexes the last non-blank character in b, or is -1 while b is empty; trailing
            // blanks after it are cut off at line end.
            int c, lc = -1;
            do {
                switch ( (c = r.read()) == -1 ? '\n' : (char) c) {
                    case '#':
                    case '!':
                        // '#' or '!' starts a comment only at the start of a line or of a
                        // continuation line; anywhere else it is an ordinary character.
                        if (b.length() != 0 && b.charAt(lc) != '\n') {
                            lc = b.length();
                            b.append( (char) c);
                            break;
                        }
                        while ( (c = r.read()) != -1 && (char) c != '\n');
                        break;
                    case '\n':
                        // A trailing backslash continues the entry on the next line and becomes a
                        // real newline in the value, which splitLines later splits on.
                        if (lc >= 0 && b.charAt(lc) == '\\') {
                            b.setCharAt(lc, '\n');
                            b.setLength(lc + 1);
                        } else {
                            b.setLength(lc + 1);
                            String line = b.toString();
                            int eq;
                            if ( (eq = line.indexOf('=')) == -1) {
                                lc = -1;
                                b.setLength(0);
                                break;
                            }
                            String key = line.substring(0, eq).trim();
                            int underscore;
                            // Example with language "en" and country "US": Title_en_US and
                            // Title_en are kept, Title_fr and Title_en_GB are skipped, and Title
                            // is always kept.
                            if ( (underscore = key.indexOf('_')) != -1) {
                                String lang = key.substring(underscore + 1);
                                // 他の言語向けの項目は読み込まない
                                if ( (lang.indexOf('_') != -1 &&
                                         !lang.equals(strings.language + "_" + strings.country)) ||
                                        (lang.indexOf('_') == -1 && lang.equals(strings.language) == false)) {
                                    lc = -1;
                                    b.setLength(0);
                                    break;
                                }
                            }
                            String value = line.substring(eq + 1).trim();
                            t.put(key, value);
                            lc = -1;
                            b.setLength(0);
                        }
                        break;
                    case ' ':
                    case '\r':
                    case '\t':
                        // Blanks are dropped at the start of a line and right after a continuation
                        // newline; '\r' counts as a blank, so CRLF files parse like LF ones.
                        if (b.length() > 0) {
                            if (b.charAt(lc) != '\n') {
                                b.append( (char) c);
                            }
                        }
                        break;
                    default:
                        lc = b.length();
                        b.append( (char) c);
                        break;
                }
            } while (c != -1);
            is.close();
        } catch (Exception _e) { }
    }

}

/*
 * Parses a locale tag into language and country, has StringTableLoader read the key=value resource
 * for that language, and copies each looked-up text into a public field that screens read
 * directly. Help pages arrive as single texts with embedded newlines; splitLines turns each into
 * an array of lines, and wrapHelpText later rebreaks those lines to fit a font and a pixel width.
 * The loader reads language and country back from this object while loading, so both are set
 * before load runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class LocalizedStrings {

    /**
     * Lower-cased part before the first dash, the whole tag as given when it has no dash, or null
     * when no tag was passed; the loader matches it against key suffixes.
     */
    protected String language;
    /**
     * True makes wrapHelpText break only at spaces; false (Japanese and Chinese) lets it break
     * between any two characters.
     */
    protected boolean wordWrap = true;
    /**
     * Last dash-separated part of the tag, kept in its original case; null unless the tag has a
     * dash.
     */
    protected String country;

    /**
     * Each text field below is null when neither a locale-tagged nor an untagged key exists in the
     * resource, because lookup returns the table's null.
     */
    public String pressCenter;
    public String soundOn;
    public String soundOff;
    public String vibrationOn;
    public String vibrationOff;
    public String loading;
    
    // softkeys
    public String softkeyPause;
    public String softkeyHelp;
    public String softkeyResume;
    public String softkeyBack;
    public String softkeyEnd;
    public String softkeyTitle;

    public String hiScore;
    public String softkeyMenu;
    public String newRecord;
    public String sendHiScore;
    
    public String checkSubscription1;
    public String checkSubscription2;

    // errors
    public String errNreg1;
    public String errNreg2;
    public String errNet1;
    public String errNet2;
    public String errHttp1;
    public String errHttp2;
    public String noDataCommunicationsInProgress;

    // menu and menu items

    public String menuHeading;
    public String menuHelpAim;
    public String menuHelpHowto;
    public String menuHelpOperation;
	public String menuHelpKnack;
    public String menuHelpRanking;
    public String menuHelpStart;
    public String menuHelpQuit;
    public String menuHelpReturnToTitle;
    public String uploadConfirmHeading1;
    public String uploadConfirmHeading2;
    public String uploadConfirmHeading3;
    public String titleReturnConfirmHeading1;
    public String titleReturnConfirmHeading2;
    public String pauseScreenHeading1;
    public String menuContinueGame;
    public String menuMenu;
    public String menuYes;
    public String menuNo;

    // score upload
    public String uploadInProgress1;
    public String uploadInProgress2;
    public String uploadSuccess1;
    public String uploadSuccess2;
    public String uploadFail1;
    public String uploadFail2;
    public String uploadFail3;
    public String uploadFail4;
    public String uploadTransferFail1;
    public String uploadTransferFail2;
    public String uploadTransferFail3;
    public String uploadNetworkOff1;
    public String uploadNetworkOff2;
    public String uploadNetworkOff3;

    // help text, one array of lines per page
    public String[][] helpText = new String[4][];

    public String getLanguage() {
        return (language);
    }

    /**
     * Counts newlines first to size the array exactly, then copies the pieces between them: "a\nb"
     * gives {"a","b"}, a trailing newline adds an empty last line, "" gives {""}, and null stays
     * null.
     */
    private String[] splitLines(String value) {
        if (value == null) {
            return null;
        }
        int v = -1;
        int lines = 0;
        do {
            v++;
            lines++;
        } while ( (v = value.indexOf('\n', v)) != -1);

        String[] lay = new String[lines];
        v = 0;
        for(int i=0; i<lines-1; i++) {
            int w = v;
            v = value.indexOf('\n', v);
            lay[i] = value.substring(w, v);
            v++;
        }
        lay[lines-1] = value.substring(v);
        return lay;
    }

    /**
     * Example: "en-US" gives language "en" and country "US"; "zh-Hans-CN" skips the middle part
     * and gives country "CN"; "fr" gives language "fr" and no country.
     */
    public LocalizedStrings(String locale) {
    	if (locale != null) {
            int dash = locale.indexOf('-');
            if (dash != -1) {
                language = locale.substring(0, dash).toLowerCase();
                String pref = locale.substring(dash + 1);
                int secondDash = pref.indexOf('-');
                if (secondDash == -1) {
                    country = pref;
                } else {
                    country = pref.substring(secondDash + 1);
                }
            } else {
                // A null locale leaves language null, so only the untagged default texts are loaded.
                language = locale;
            }
    	}
   	
    	if ("ja".equals(language) || "zh".equals(language)) { //日本語・中国語は単語単位で折り返さない
			wordWrap = false;
    	}
                
        // The loader opens the resource with an encoding chosen from the language, and load has to
        // run before any lookup because it creates the table.
        StringTableLoader st = new StringTableLoader(this, language);
        
        st.load();
        
        // Each lookup prefers the key ending in _language_country, then _language, then the bare
        // key, so untagged entries serve as the default text.
        pressCenter = st.lookup("PressCenter");
        soundOn = st.lookup("SoundOn");
        soundOff = st.lookup("SoundOff");
        vibrationOn = st.lookup("VibrationOn");
        vibrationOff = st.lookup("VibrationOff");
        loading = st.lookup("Loading");

        softkeyPause = st.lookup("SoftkeyPause");
        softkeyHelp = st.lookup("SoftkeyHelp");
        softkeyResume = st.lookup("SoftkeyResume");
        softkeyBack = st.lookup("SoftkeyBack");
        softkeyEnd = st.lookup("SoftkeyEnd");
        softkeyTitle = st.lookup("SoftkeyTitle");

        hiScore = st.lookup("StrHiScore");
        softkeyMenu = st.lookup("SoftkeyMenu");
        newRecord = st.lookup("StrNewRecord");
        sendHiScore = st.lookup("StrSendHiScore");
        
        checkSubscription1 = st.lookup("StrCheckSubscription1");
        checkSubscription2 = st.lookup("StrCheckSubscription2");

        errNreg1 = st.lookup("StrErrNreg1");
        errNreg2 = st.lookup("StrErrNreg2");
        errNet1 = st.lookup("StrErrNet1");
        errNet2 = st.lookup("StrErrNet2");
        errHttp1 = st.lookup("StrErrHttp1");
        errHttp2 = st.lookup("StrErrHttp2");
        noDataCommunicationsInProgress = st.lookup("StrNoDataCommunicationsInProgress");

        menuHeading = st.lookup("StrMenuHeading");
			menuHelpAim = st.lookup("StrMenuItemHelpAim");
			menuHelpHowto = st.lookup("StrMenuItemHelpHowto");
			menuHelpOperation = st.lookup("StrMenuItemHelpOperation");
			menuHelpKnack = st.lookup("StrMenuItemHelpKnack");
	    menuHelpRanking = st.lookup("StrMenuItemHelpRanking");
		menuHelpStart = st.lookup("StrMenuItemHelpStart");
		menuHelpQuit = st.lookup("StrMenuItemHelpQuit");
		menuHelpReturnToTitle = st.lookup("StrMenuItemHelpReturnToTitle");
        uploadConfirmHeading1 = st.lookup("StrHighScoreUploadConfirmScreenHeading1");
        uploadConfirmHeading2 = st.lookup("StrHighScoreUploadConfirmScreenHeading2");
        uploadConfirmHeading3 = st.lookup("StrHighScoreUploadConfirmScreenHeading3");
        titleReturnConfirmHeading1 = st.lookup("StrTitleReturnConfirmScreenHeading1");
        titleReturnConfirmHeading2 = st.lookup("StrTitleReturnConfirmScreenHeading2");
        pauseScreenHeading1 = st.lookup("StrPauseScreenHeading1");
        menuContinueGame = st.lookup("StrMenuItemContinueGame");
        menuMenu = st.lookup("StrMenuItemMenu");
        menuYes = st.lookup("StrMenuItemYes");
        menuNo = st.lookup("StrMenuItemNo");

        uploadInProgress1 = st.lookup("StrHighScoreUploadInProgress1");
        uploadInProgress2 = st.lookup("StrHighScoreUploadInProgress2");
        uploadSuccess1 = st.lookup("StrHighScoreUploadSuccess1");
        uploadSuccess2 = st.lookup("StrHighScoreUploadSuccess2");
        uploadFail1 = st.lookup("StrHighScoreUploadFail1");
        uploadFail2 = st.lookup("StrHighScoreUploadFail2");
        uploadFail3 = st.lookup("StrHighScoreUploadFail3");
        uploadFail4 = st.lookup("StrHighScoreUploadFail4");
        uploadTransferFail1 = st.lookup("StrHighScoreUploadFailTransferFail1");
        uploadTransferFail2 = st.lookup("StrHighScoreUploadFailTransferFail2");
        uploadTransferFail3 = st.lookup("StrHighScoreUploadFailTransferFail3");
        uploadNetworkOff1 = st.lookup("StrHighScoreUploadFailNetworkSettingsOff1");
        uploadNetworkOff2 = st.lookup("StrHighScoreUploadFailNetworkSettingsOff2");
        uploadNetworkOff3 = st.lookup("StrHighScoreUploadFailNetworkSettingsOff3");

        // wrapHelpText reads the length of every page, so all four HelpText keys need a value
        // before it is called.
        helpText[0] = splitLines(st.lookup("HelpText1"));
        helpText[1] = splitLines(st.lookup("HelpText2"));
        helpText[2] = splitLines(st.lookup("HelpText3"));
        helpText[3] = splitLines(st.lookup("HelpText4"));

        st = null;
    }
    
    /**
     * A line beginning with C_PREFIX keeps that marker on every piece it is wrapped into; each
     * leading I_PREFIX becomes one I_INDENT space, repeated at the start of each continuation
     * piece.
     */
    private static final String C_PREFIX = "%C%";
    private static final String I_PREFIX = "%I%";
    private static final String I_INDENT = " ";
    
    //指定されたフォントで改行が指定幅に収まるように折り返しを調整する
    public void wrapHelpText(Font f, int w) {

    	String tmp;
    	String indent;
    	int idx;
    	
        // Each page is rebuilt into a Vector and then copied into an exact-size array that
        // replaces the old lines; the usable width is w minus 8 pixels of padding.
        for(int l=helpText.length-1; l>=0; l--) {
        	Vector v = new Vector(0, 1);
        	int width = w - 8; //padding
        	
            for(int i=0; i<helpText[l].length; i++) {
            	
            	//先頭%C%にで始まる場合の退避
            	tmp = (helpText[l][i].indexOf(C_PREFIX) == 0) ? //%C%
            			(helpText[l][i].substring(C_PREFIX.length())):
            				helpText[l][i];
            	
            	// Trimming first lets %I% markers be found after leading blanks; blanks between
            	// two markers stop the marker scan.
            	tmp=tmp.trim();
            	
            	//インデント
            	indent="";
            	while(tmp.indexOf(I_PREFIX) == 0) { //%I%
            		tmp = tmp.substring(I_PREFIX.length());
            		indent = indent + I_INDENT;
            	}
            	
            	tmp = indent + tmp; //後述の加工のための先頭インデント付与
            	
       	    	boolean loop=false;
       	    	
        	    do{ //%I%によるインデントを維持しつつtmpに切り貼りする
            		idx = -1;
	            	if(wordWrap) {	            		
		            	// Text that contains no space is never broken in this mode, even when
		            	// wider than the limit, because idx stays -1.
		            	if(f.stringWidth(tmp) > width && tmp.indexOf(" ", 0) != -1) {
		            		int idx2=0,idx3;
		            		boolean found=false;
		            		do{
		            			// idx3 is the space found on the previous pass, the last break
		            			// known to fit. Example, 10 pixels per character, width 50, tmp
		            			// "ab cd ef": "ab" and "ab cd" fit, no further space exists, so
		            			// idx is 5, "ab cd" is emitted and "ef" is carried on.
		            			idx3=idx2-1;
		            			idx2=tmp.indexOf(" ", idx2);
		            			// Stops at the first space whose preceding text overflows, then
		            			// breaks at the space before it; if no space past the indent
		            			// comes before it, it breaks there.
		            			if(idx2 == -1 || f.stringWidth(tmp.substring(0, idx2)) > width) {
		            				found=true;
		            				// Falling back to idx2 when the earlier space lies inside the
		            				// indent, or none exists, keeps a piece from breaking in its
		            				// own leading spaces, so the first word stays whole even if it
		            				// overflows.
		            				idx=(idx3>=indent.length())?idx3:idx2;
		            			}else
		            				idx2++;
		            		}while(!found);
		            	}
	            	} else {
		            	// Example, 10 pixels per character, width 25, tmp "abcd": prefixes of 1
		            	// and 2 characters fit, 3 characters reach 30, so idx is 2 and "ab" is
		            	// emitted.
		            	if(f.stringWidth(tmp) > width) {
		            		int idx2=0;
		            		boolean found=false;
		            		do{
		            			idx2++;
		            			if(idx2 > tmp.length() || f.stringWidth(tmp.substring(0, idx2)) > width) {
		            				found=true;
		            				// idx is the length of the longest prefix that fits; running
		            				// past the end means the whole text fits and no break is
		            				// needed.
		            				idx=(idx2 > tmp.length())?-1:idx2-1;
		            			}
		            		}while(!found);
		            	}
	            	}
	            	if(idx == -1) {//accommodate in a single line
	            		v.addElement((helpText[l][i].indexOf(C_PREFIX) != 0) ?
	            				tmp :
	            					C_PREFIX+tmp);
	            		loop=true;
	            	} else { //split
	            		v.addElement((helpText[l][i].indexOf(C_PREFIX) != 0) ?
	            				tmp.substring(0, idx) :
	            					C_PREFIX+tmp.substring(0, idx));
	            		// In word mode the space at idx is dropped from the next piece; in
	            		// character mode the character at idx begins it.
	            		if(wordWrap) {
	            			tmp = indent + tmp.substring(idx+1);
	            		} else {
	            			tmp = indent + tmp.substring(idx);
	            		}
	            	}
        		}while(!loop);
        	}
        	helpText[l] = new String[v.size()];
        	for(int i=0; i<v.size(); i++) {
        		helpText[l][i] = (String)v.elementAt(i);
        	}
    		v=null;
    		// Requests a collection between pages so the replaced lines can be freed before the
    		// next page is built.
    		System.gc();
        }
    }
}

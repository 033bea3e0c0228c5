/*
 * Holds a fixed table of default folder-name strings for each locale and indexes it once, at class
 * load, so they can be looked up by locale key. Each public array starts with a locale key such as
 * "en_US", followed by seven strings. ALL_LANGUAGESDefaulFolder gathers all 26 arrays, and the
 * static block walks it once to fill an ordered key list and a key-to-folders map. The getters
 * only read that shared state, so callers need no setup call, and en_US serves as the default
 * locale. The folder strings are returned exactly as stored; nothing here decodes them.
 */
package com.zallenor.test.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as a static lookup holder: all state lives in static fields, and the private constructor
 * stops any instance from being made.
 */
public class DefaultFolderUtility {
	private DefaultFolderUtility() {
	}

	/**
	 * Every locale array follows this layout: index 0 is the locale key that becomes the map key,
	 * and indexes 1 to 7 are that locale's folder strings in fixed positions. The static block
	 * trusts index 0 to be the key, so a new array must keep the key first.
	 */
	public static String[] zh_TWBase64 = {  	        		
				"zh_TW",
	            "5oiR55qE5paH5Lu2",
	            "5oiR55qE5ZyW54mH",
	            "5oiR55qE5b2x54mH",
	            "5oiR55qE6Z+z5qiC",
	            "5YiG5Lqr57Wm5ZCM5LqL",
	            "5YiG5Lqr57Wm5aW95Y+L",
	            "5YiG5Lqr57Wm5a625Lq6" 
	        };
	
	public static String[] zh_CNbase64 = {
            "zh_CN",
            "5oiR55qE5paH5Lu2",
            "5oiR55qE5Zu+54mH",
            "5oiR55qE5b2x54mH",
            "5oiR55qE6Z+z5LmQ",
            "5YiG5Lqr57uZ5ZCM5LqL",
            "5YiG5Lqr57uZ5aW95Y+L",
            "5YiG5Lqr57uZ5a625Lq6"
    };
	
	public static String[] ja_JPbase64 = {
            "ja_JP",
            "44Oe44Kk44OJ44Kt44Ol44Oh44Oz44OI",
            "44Oe44Kk44OU44Kv44OB44Oj",
            "44Oe44Kk44OT44OH44Kq",
            "44Oe44Kk44Of44Ol44O844K444OD44Kv",
            "5ZCM5YOa44Go5YWx5pyJ",
            "44GK5Y+L6YGU44Go5YWx5pyJ44GZ44KL",
            "44Gd44Gu5a625peP44Go5YWx5pyJ" 
    };
	
	public static String[] ko_KRbase64 = {
            "ko_KR",
            "64K0IOusuOyEnA==",
            "64K0IOq3uOumvA==",
            "64K0IOuPmeyYgeyDgQ==",
            "64K0IOydjOyVhQ==",
            "64+Z66OM7JmAIOqzteycoO2VoA==",
            "7Lmc6rWs7JmAIOqzteycoA==",
            "6re465Ok7J2YIOqwgOyhseqzvCDqs7XsnKA="
    };
	
	/**
	 * The key at index 0 of this array is what getDefaultLanguage returns and what
	 * getDefaultLanguageFolders looks up, so it must stay present in ALL_LANGUAGESDefaulFolder.
	 */
	public static String[] en_USbase64 = { "en_US",
            "TXkgRG9jdW1lbnRz", "TXkgcGljdHVyZQ==","TXkgVmlkZW9z","TXkgbXVzaWM=",
            "U2hhcmUgd2l0aCBjb2xsZWFndWVz","U2hhcmUgd2l0aCBmcmllbmRz","U2hhcmUgd2l0aCBmYW1pbGllcw==" 
    };

	public static String[] de_DEbase64 = { "de_DE",
            "TWVpbmUgRG9rdW1lbnRl","TWVpbmUgQmlsZGVy","TWVpbmUgVmlkZW9z","TWVpbmUgTXVzaWs=",
            "VGVpbGUgbWl0IEtvbGxlZ2Vu", "VGVpbGUgbWl0IEZyZXVuZGVu", "VGVpbGUgbWl0IGRlciBGYW1pbGll" };

	public static String[] fr_FRbase64 = { "fr_FR",
            "TWVzIGRvY3VtZW50cw==","TW9uIGltYWdl","TWVzIHZpZMOpb3M=","TWEgbXVzaXF1ZQ==",
            "UGFydGFnZXogYXZlYyBsZXMgY29sbMOoZ3Vlcw==","UGFydGFnZXogYXZlYyB2b3MgYW1pcw==","UGFydGFnZXogYXZlYyBsZXVyIGZhbWlsbGU=" };

	public static String[] it_ITbase64 = { "it_IT",
            "SSBtaWVpIGRvY3VtZW50aQ==","TGEgbWlhIGltbWFnaW5l","SSBtaWVpIHZpZGVv","TGEgbWlhIG11c2ljYQ==",
            "Q29uZGl2aWRlcmUgY29uIGkgY29sbGVnaGk=", "Q29uZGl2aWRlcmUgY29uIGdsaSBhbWljaQ==" , "Q29uZGl2aWRlcmUgY29uIGxlIGxvcm8gZmFtaWdsaWU=" };
	
	
	public static String[] ru_RUbase64 = { "ru_RU",
            "0JzQvtC4INC00L7QutGD0LzQtdC90YLRiw==",
            "0JzQvtGPINC60LDRgNGC0LjQvdC60LA=",
            "0JzQvtC4INCy0LjQtNC10L4=",
            "0JzQvtGPINC80YPQt9GL0LrQsA==",
            "0J/QvtC00LXQu9C40YLQtdGB0Ywg0L7Qv9GL0YLQvtC8INGBINC60L7Qu9C70LXQs9Cw0LzQuA==",
            "0J/QvtC00LXQu9C40YLQtdGB0Ywg0YEg0LTRgNGD0LfRjNGP0LzQuA==",
            "0J/QvtC00LXQu9C40YLQtdGB0Ywg0YHQviDRgdCy0L7QuNC80Lgg0YHQtdC80YzRj9C80Lg="
    };
	
	public static String[] es_ESbase64 = { "es_ES",
            "TWlzIGRvY3VtZW50b3M=",
            "TWkgaW1hZ2Vu",
            "TWlzIHbDrWRlb3M=",
            "TWkgbcO6c2ljYQ==",
            "Q29tcGFydGlyIGNvbiBsb3MgY29sZWdhcw==",
            "Q29tcGFydGlyIGNvbiBsb3MgYW1pZ29z",
            "Q29tcGFydGlyIGNvbiBzdXMgZmFtaWxpYXM="
    };

	public static String[] ar_AEbase64 = { "ar_AE",
            "2KfZhNmI2KvYp9im2YIg2KfZhNiu2KfYtdipINio2Yo=",
            "2KfZhNi12YjYsSDYp9mE2K7Yp9i12Kkg2KjZig==",
            "2KPZgdmE2KfZhSDYp9mE2YHZitiv2YrZiCDYp9mE2K7Yp9i12Kkg2KjZig==",
            "2KfZhNmF2YjYs9mK2YLZiSDYp9mE2K7Yp9i12Kkg2KjZig==",
            "2KfZhNmF2LTYp9ix2YPYqSDZhdi5INin2YTYstmF2YTYp9ih",
            "2KfZhNmF2LTYp9ix2YPYqSDZhdi5INin2YTYo9i12K/Zgtin2KE=",
            "2KfZhNmF2LTYp9ix2YPYqSDZhdi5INin2YTYudin2KbZhNip"
            
    };
	
	public static String[] pt_BRbase64 = { "pt_BR",
            "TWV1cyBEb2N1bWVudG9z",
            "TWluaGFzIEZvdG9z",
            "TWV1cyBWw61kZW9z",
            "TWluaGFzIE3DunNpY2Fz",
            "Q29tcGFydGlsaGUgY29tIENvbGVnYXM=",
            "Q29tcGFydGlsaGUgY29tIEFtaWdvcw==",
            "Q29tcGFydGlsaGUgY29tIGEgRmFtw61saWE="
    };
	
	public static String[] cs_CZbase64 = { "cs_CZ",
            "TW9qZSBkb2t1bWVudHk=",
            "TW9qZSBvYnLDoXpreQ==",
            "TW9qZSB2aWRlYQ==",
            "TW9qZSBodWRiYQ==",
            "U2TDrWxldCBzIGtvbGVhZ3k=",
            "U2TDrWxldCBzIHDFmcOhdGVsaQ==",
            "U2TDrWxldCBzIHJvZGlub3U="
    };
	
	public static String[] da_DKbase64 = { "da_DK",
            "TWluZSBEb2t1bWVudGVy",
            "TWluZSBCaWxsZWRlcg==",
            "TWluZSBWaWRlb2Vy",
            "TWluIE11c2lr",
            "RGVsIG1lZCBLb2xsZWdhZXI=",
            "RGVsIG1lZCBWZW5uZXI=",
            "RGVsIG1lZCBGYW1pbGll"
    };
	
	public static String[] nl_NLbase64 = { "nl_NL",
            "TWlqbiBkb2N1bWVudGVu",
            "TWlqbiBhZmJlZWxkaW5nZW4=",
            "TWlqbiB2aWRlb+KAmXM=",
            "TWlqbiBtdXppZWs=",
            "RGVlbCBtZXQgY29sbGVnYeKAmXM=",
            "RGVlbCBtZXQgdnJpZW5kZW4=",
            "RGVlbCBtZXQgZmFtaWxpZQ=="
    };
	
	public static String[] fi_FIbase64 = { "fi_FI",
            "TWludW4gdGllZG9zdG9uaQ==",
            "TWludW4ga3V2YXRpZWRvc3Rvbmk=",
            "TWludW4gdmlkZW9uaQ==",
            "TWludW4gbXVzaWlra2l0aWVkb3N0b25p",
            "SmFhIHR5w7ZrYXZlcmVpZGVuIGthbnNzYQ==",
            "SmFhIHlzdMOkdmllbiBrYW5zc2E=",
            "SmFhIHBlcmhlZW4ga2Fuc3Nh"
    };
	
	public static String[] el_GRbase64 = { "el_GR",
            "zqTOsSDOiM6zzrPPgc6xz4bOsSDOvM6/z4U=",
            "zp/OuSDOlc65zrrPjM69zrXPgiDOvM6/z4U=",
            "zqTOsSDOks6vzr3PhM61zr8gzrzOv8+F",
            "zpcgzpzOv8+Fz4POuc66zq4gzrzOv8+F",
            "zpzOv865z4HOrM62zr/OvM6xzrkgzrzOtSDOo8+Fzr3Osc60zq3Ou8+Gzr/Phc+C",
            "zpzOv865z4HOrM62zr/OvM6xzrkgzrzOtSDOps6vzrvOv8+Fz4I=",
            "zpzOv865z4HOrM62zr/OvM6xzrkgzrzOtSDOn865zrrOv86zzq3Ovc61zrnOsQ=="
    };
	
	public static String[] hu_HUbase64 = { "hu_HU",
            "U2Fqw6F0IGRva3VtZW50dW1vaw==",
            "U2Fqw6F0IGvDqXBlaw==",
            "U2Fqw6F0IHZpZGXDs2s=",
            "U2Fqw6F0IHplbsOpaw==",
            "TWVnb3N6dMOhcyBrb2xsw6lnw6Fra2Fs",
            "TWVnb3N6dMOhcyBiYXLDoXRva2thbA==",
            "TWVnb3N6dMOhcyBhIGNzYWzDoWRkYWw="
    };
	
	public static String[] nb_NObase64 = { "nb_NO",
            "TWluZSBEb2t1bWVudGVy",
            "TWluZSBiaWxkZXI=",
            "TWluZSB2aWRlb2Vy",
            "TWluIG11c2lraw==",
            "RGVsIG1lZCBrb2xsZWdhZXI=",
            "RGVsIG1lZCB2ZW5uZXI=",
            "RGVsIG1lZCBmYW1pbGllbg=="
    };
	
	public static String[] pl_PLbase64 = { "pl_PL",
            "TW9qZSBkb2t1bWVudHk=",
            "TW9qZSBvYnJhenU=",
            "TW9qZSB3aWRlbw==",
            "TW9qYSBtdXp5a2E=",
            "UG9kemllbCBzacSZIHoga29sZWdhbWk=",
            "UG9kemllbCBzacSZIHogcHJ6eWphY2nDs8WCbWk=",
            "UG9kemllbCBzacSZIHogcm9kemluxIU="
    };
	
	public static String[] pt_PTbase64 = { "pt_PT",
            "TWV1cyBEb2N1bWVudG9z",
            "TWluaGFzIEltYWdlbnM=",
            "TWV1cyBWaWRlb3M=",
            "TWluaGEgTXVzaWNh",
            "Q29tcGFydGlsaGFyIGNvbSBvcyBDb2xlZ2Fz",
            "Q29tcGFydGlsaGFyIGNvbSBvcyBBbWlnb3M=",
            "Q29tcGFydGlsaGFyIGNvbSBhIEZhbWlsaWE="
    };
	
	public static String[] sk_SKbase64 = { "sk_SK",
            "TW9qZSBkb2t1bWVudHk=",
            "TW9qZSBvYnLDoXpreQ==",
            "TW9qZSB2aWRlw6E=",
            "TW9qYSBodWRiYQ==",
            "WmRpZcS+YcWlIHMga29sZWdhbWk=",
            "WmRpZcS+YcWlIHMgcHJpYXRlxL5taQ==",
            "WmRpZcS+YcWlIHMgcm9kaW5vdQ=="
    };
	
	public static String[] th_THbase64 = { "th_TH",
            "4LmA4Lit4LiB4Liq4Liy4Lij4LiC4Lit4LiH4LiJ4Lix4LiZ",
            "4Lig4Liy4Lie4LiC4Lit4LiH4LiJ4Lix4LiZ",
            "4Lin4Li04LiU4Li14LmC4Lit4LiC4Lit4LiH4LiJ4Lix4LiZ",
            "4LmA4Lie4Lil4LiH4LiC4Lit4LiH4LiJ4Lix4LiZ",
            "4LmB4LiK4Lij4LmM4LiB4Lix4Lia4LmA4Lie4Li34LmI4Lit4LiZ4Lij4LmI4Lin4Lih4LiH4Liy4LiZ",
            "4LmB4LiK4Lij4LmM4LiB4Lix4Lia4LmA4Lie4Li34LmI4Lit4LiZ4Lid4Li54LiH",
            "4LmB4LiK4Lij4LmM4LiB4Lix4Lia4LiE4Lij4Lit4Lia4LiE4Lij4Lix4Lin"
    };
	
	public static String[] tr_TRbase64 = { "tr_TR",
            "QmVsZ2VsZXJpbQ==",
            "UmVzaW1sZXJpbQ==",
            "VmlkZW9sYXLEsW0=",
            "TcO8emnEn2lt",
            "xLDFnyBBcmthZGHFn2xhcsSxIGlsZSBQYXlsYcWf",
            "QXJrYWRhxZ9sYXIgaWxlIFBheWxhxZ8=",
            "QWlsZSBpbGUgUGF5bGHFnw=="
    };
	
	public static String[] vi_VNbase64 = { "vi_VN",
            "VMOgaSBMaeG7h3UgQ+G7p2EgVMO0aQ==",
            "SMOsbmgg4bqibmggQ+G7p2EgVMO0aQ==",
            "VmlkZW8gQ+G7p2EgVMO0aQ==",
            "w4JtIE5o4bqhYyBD4bunYSBUw7Rp",
            "Q2hpYSBT4bq7IHbhu5tpIMSQ4buTbmcgTmdoaeG7h3A=",
            "Q2hpYSBT4bq7IHbhu5tpIELhuqFuIELDqA==",
            "Q2hpYSBT4bq7IHbhu5tpIEdpYSDEkMOsbmg="
    };
	
	public static String[] sv_SEbase64 = { "sv_SE",
            "TWluYSBEb2t1bWVudA==",
            "TWluYSBiaWxkZXI=",
            "TWluYSB2aWRlbw==",
            "TWluIE11c2lr",
            "RGVsYSBtZWQgYXJiZXRza2FtYXJ0ZXI=",
            "RGVsYSBtZWQgdsOkbm5lcg==",
            "RGVsYSBtZWQgRmFtaWxq"
    };

    /**
     * Only arrays listed here reach the lookup structures; a locale array declared above but left
     * out would be invisible to every getter. The listing order becomes the order of getLanguage,
     * which therefore starts with zh_CN rather than the default en_US. This field must stay below
     * the arrays it names: static fields initialize top to bottom, and the qualified references
     * would quietly read null if it came first.
     */
    public static String[][] ALL_LANGUAGESDefaulFolder = {
	 	DefaultFolderUtility.zh_CNbase64,
	 	DefaultFolderUtility.cs_CZbase64,
	 	DefaultFolderUtility.zh_TWBase64,
	    DefaultFolderUtility.ja_JPbase64,
		DefaultFolderUtility.ko_KRbase64,
		DefaultFolderUtility.en_USbase64,
		DefaultFolderUtility.de_DEbase64,
		DefaultFolderUtility.fr_FRbase64,
		DefaultFolderUtility.it_ITbase64,
		DefaultFolderUtility.ru_RUbase64,
		DefaultFolderUtility.es_ESbase64,
		DefaultFolderUtility.da_DKbase64,
		DefaultFolderUtility.nl_NLbase64,
		DefaultFolderUtility.fi_FIbase64,
		DefaultFolderUtility.el_GRbase64,
		DefaultFolderUtility.hu_HUbase64,
		DefaultFolderUtility.nb_NObase64,
		DefaultFolderUtility.pl_PLbase64,
		DefaultFolderUtility.pt_PTbase64,
		DefaultFolderUtility.sk_SKbase64,
		DefaultFolderUtility.th_THbase64,
		DefaultFolderUtility.tr_TRbase64,
		DefaultFolderUtility.vi_VNbase64,
		DefaultFolderUtility.sv_SEbase64,
		DefaultFolderUtility.ar_AEbase64,
		DefaultFolderUtility.pt_BRbase64
    };
    
    /**
     * Holds the locale keys in the order of ALL_LANGUAGESDefaulFolder, filled once by the static
     * block. getLanguage returns this same instance, so a caller that changes the list changes
     * what every later caller sees.
     */
    private static ArrayList<String> language
        = new ArrayList<String>();

    /**
     * Maps each locale key to a list of its folder strings, without the key itself. The lists are
     * built from the arrays' contents at class load, so later writes to an array slot do not reach
     * the lists.
     */
    private static HashMap<String, ArrayList<String>> foldbase64Name
        = new HashMap<String, ArrayList<String>>();

     // First entry of each array is the locale key, the rest are its folder names
     static {
    	 // The static block needs both collections already built, which is why it sits after their
    	 // declarations.
    	 ArrayList<String> folders = null;
    	 for (String languageDefaulFolder[] : ALL_LANGUAGESDefaulFolder) {
    		 // A fresh list for each locale keeps locales from sharing, and overwriting, one
    		 // another's folders.
    		 folders = new ArrayList<String>();
    		 // Records the key before the folders are copied, so language and foldbase64Name
    		 // receive the same keys in the same pass.
    		 language.add(languageDefaulFolder[0]);
    		 // Starts at 1 to skip the key. For en_US, with length 8, i runs from 1 to 7 and
    		 // yields seven folder strings in array order.
    		 for (int i = 1; i < languageDefaulFolder.length; i++) {
    			 folders.add(languageDefaulFolder[i]);
    		 }
    		 // A repeated key would replace the earlier map entry but still appear twice in
    		 // language; every key currently listed is distinct.
    		 foldbase64Name.put(languageDefaulFolder[0], folders);
    	 }
     }

    // Getter
    public static ArrayList<String> getLanguage() {
        // Returns the live shared list, not a copy.
        return language;
    }

    /**
     * Reads the key straight from the array. If en_USbase64[0] were reassigned after class load,
     * this would return a key that the map does not hold.
     */
    public static String getDefaultLanguage() {
        return en_USbase64[0];
    }
    
    /**
     * Is the same as getDefaultFolders(getDefaultLanguage()), so it returns the seven en_US
     * strings.
     */
    public static ArrayList<String>getDefaultLanguageFolders(){
    	return foldbase64Name.get(en_USbase64[0]);
    }
    /**
     * The lookup needs an exact, case-sensitive match on the locale key, such as "pt_BR". An
     * unknown key, or null, gets null because no such entry exists, so callers should check the
     * result before using it.
     */
    public static ArrayList<String>getDefaultFolders( String language ){
    	return foldbase64Name.get(language);
    }
    
    
}

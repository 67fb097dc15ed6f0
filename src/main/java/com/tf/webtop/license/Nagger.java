/*
 * Decides whether the stored license key is valid, picks the nag policy that follows from that,
 * and keeps license data in the LicenseStore in encoded form. getNagPolicy asks checkLicense,
 * which reads the stored key and, depending on LicenseManager settings, runs an external program,
 * a serial-number check or a digit checksum; the chosen policy is then cached in a static field.
 * Each put*Property encodes its value with PropertyDecoder and saves the store at once, and each
 * get*Property decodes it, giving -1 or null when the key is absent or any step fails. The
 * open*Page methods open URLs taken from system properties.
 */
package com.tf.webtop.license;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.NagManager;
import com.tf.common.util.TFSystemUtil;
import com.tf.serial.SerialNumber;
import com.tf.serial.SerialParser;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.util.PropertyDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

public class Nagger extends NagManager {
	
	/**
	 * Starts false; while it is false, failures in the property accessors and in
	 * scramble/unscramble are swallowed without any output.
	 */
	private static boolean debugEnabled = false;
	/**
	 * Result of the first getNagPolicy call; later calls return it without checking the license
	 * again, so a key stored afterwards does not change the policy.
	 */
	private static NagPolicy nagPolicy = null;

	private static NagPolicy fallbackPolicy = null;
	private static boolean initialized = false;
	/**
	 * Cleared only by getNagPolicy, when the license check fails and tfo.nag.level is "assa"; read
	 * through isValid.
	 */
	private static boolean valid = true;
	
	/**
	 * License-type codes that checkEdition compares with the serial's upper-cased license type.
	 */
	private static final String TYPE_INDIVIDUAL = "I";
	private static final String TYPE_FLOATING = "F";
	private static final String TYPE_NETWORK = "N";
	private static final String TYPE_SERVER = "S";
	/**
	 * Product id that checkProduct handles by looking up the serial's vendor code in productCodes.
	 */
	private static final String TYPE_TO = "TO";
	private static final String TYPE_TF = "TF";
	private static final String TYPE_TW = "TW";
	private static final String TYPE_TC = "TC";
	private static final String TYPE_TS = "TS";
	/**
	 * Matched by isSpecialProduct with indexOf and not split on the slashes, so any substring of
	 * this text is accepted.
	 */
	private static final String productCodes = "HS/KH1/TOR/KH2/MSD/VBZ/COT/EPG/RVD/YPG/PSI/AVQ/NFR/PAC";

	/**
	 * Key type that isOwnerKey looks for, compared after upper-casing.
	 */
	private static final String TYPE_OWNER = "O";

	/**
	 * Key length for the checksum scheme: verifyKeyChecksum reads indices 0 to 17, the last two
	 * being the checksum digits, and computeChecksum weights the first 16 digit positions.
	 */
	private static final int unusedLimit = 18;
	/**
	 * One weight per digit position: indices 0 to 7 apply to the digits of mod and 8 to 15 to
	 * those of n, units digit first; entries not assigned keep Java's default of 0.
	 */
	private static final char[] checksumWeights;
	
	static {
		checksumWeights = new char[16];
		checksumWeights[0] = 1;
		checksumWeights[1] = 7;
		checksumWeights[3] = 2;
		checksumWeights[4] = 3;
		checksumWeights[5] = 5;
		checksumWeights[6] = 2;
		checksumWeights[8] = 7;
		checksumWeights[9] = 3;
		checksumWeights[11] = 2;
		checksumWeights[12] = 5;
		checksumWeights[13] = 3;
		checksumWeights[14] = 6;
		checksumWeights[15] = 3;
	}

	/**
	 * returns false when the nag level was set to "assa"
	*/
	public static boolean isValid() {
		return valid;
	}

	/**
	 * Reads the key back through getStringProperty, so a missing or undecodable stored key arrives
	 * as null and gives false unless the system check is in use.
	 */
	public boolean checkLicense() {
		return isLicensedKey(getStringProperty(KEY_LICENSE));
	}

	public static boolean isLicensedKey(String key) {	   
	    // With the system check on, the key is ignored and the external program alone decides.
	    if (LicenseManager.useSystemCheck()){
	        return runSystemCheck();   
	    }else{ 
		    if (key == null) {
		        return false;
		    }
		    // LicenseManager picks the scheme: serial-number parsing, or the 18-character digit
		    // checksum when useChecksumKey is true.
		    if (!LicenseManager.useChecksumKey()) {
		        return checkSerialKey(key);
		    } else {
	            return verifyKeyChecksum(key);
		    }	        
	    }
	}

	public String translate(String key) {
		return ResourceManager.getString(key);
	}

	/**
	 * returns the nag policy for current configuration
	 */
	public static NagPolicy getNagPolicy() {
		// Only the first call computes a policy and can change valid.
		if (nagPolicy != null) return nagPolicy;
		
		// A licensed key always gets BojaNagPolicy; otherwise tfo.nag.level, compared
		// case-insensitively, picks the policy, and an unknown value or the default "trial" falls
		// through to TrialNagPolicy.
		if (!getInstance().checkLicense()) {
			String nagLevel = System.getProperty("tfo.nag.level", "trial");
			// "assa" yields the same policy as "boja" but also clears valid.
			if (nagLevel.equalsIgnoreCase("assa")) {
				valid = false;
				nagPolicy = new BojaNagPolicy();
			} else if (nagLevel.equalsIgnoreCase("boja"))
				nagPolicy = new BojaNagPolicy();
			else if (nagLevel.equalsIgnoreCase("ubda"))
				nagPolicy = new UbdaNagPolicy();
			else
				nagPolicy = new TrialNagPolicy();
		} else {
			nagPolicy = new BojaNagPolicy();
		}
		return nagPolicy;
	}

	/**
	 * lets the license manager know about the success license key
	 */
	public static void setLicenseKey(String k) {
		// The key is stored encoded and saved at once; the success flag from putStringProperty is
		// not passed on.
		putStringProperty(KEY_LICENSE, k);
	}

	public void setLicenseName(String n) {
		putStringProperty(KEY_NAME, n);
	}

	public void setLicenseVendor(String v) {
		putStringProperty(KEY_VENDOR, v);
	}

	public void setLicenseEdition(String e) {
		putStringProperty(KEY_EDITION, e);
	}

	public String getLicenseName() {
		return getStringProperty(KEY_NAME);
	}

	public String getLicenseVendor() {
		return getStringProperty(KEY_VENDOR);
	}

	public String getLicenseEdition() {
		return getStringProperty(KEY_EDITION);
	}

	/**
	 * returns current nag level
	 */
	public int getNagLevel() {
		// Delegates to the static level held by NagPolicy, whichever policy instance is cached.
		return NagPolicy.getLevel();
	}

	public boolean isOwnerLicense() {
		// Owner status comes from the stored key itself, independent of the cached policy.
		return isOwnerKey(getStringProperty(KEY_LICENSE));
	}
	
    /**
     * stores a scrambled int value in the license store
     */
    public static boolean putIntProperty(String key, int val) {
        try {
            // val + "" turns the number into its decimal text, e.g. 42 becomes "42", which
            // getIntProperty later turns back with Integer.parseInt.
            String scrambledVal = scramble(val + "");
            
            LicenseStore.getInstance().put(key, scrambledVal);
            // Each put saves the store right away, so several puts in a row write it several
            // times.
            LicenseStore.getInstance().save();
            
            if (debugEnabled) {
                DebugLog.log("NM", "putKeyIntoProperties() Success!!!" + " Key = " + key
                        + " Int val = " + val);
            }
            return true;
        } catch (Throwable e) {
            if (debugEnabled) {
                DebugLog.log("NM", "putKeyIntoProperties as Int fail!!!");
                e.printStackTrace();
            }
        }
        return false;
    }
    
	/**
	 * Same steps as putIntProperty for a long value; read back with getLongProperty.
	 */
	public static boolean putLongProperty(String key, long val) {
		try {
			String scrambledVal = scramble(val + "");
			LicenseStore.getInstance().put(key, scrambledVal);
			LicenseStore.getInstance().save();
		
			if (debugEnabled) {
				DebugLog.log("NM", "putKeyIntoProperties() Success!!!" + " Key = " + key + " Long val = " + val);
			}
			return true;
		} catch (Throwable e) {
			if (debugEnabled) {
				DebugLog.log("NM", "putKeyIntoProperties as Long fail!!!");
				e.printStackTrace();
			}
		}
		return false;
	}

    public static boolean putStringProperty(String key, String val) {
        try {
            // scramble maps a null value to null, and that null is handed to the store as is.
            String scrambledVal = scramble(val);
            
            LicenseStore.getInstance().put(key, scrambledVal);
            LicenseStore.getInstance().save();
            
            if (debugEnabled) {
                DebugLog.log("NM", "putKeyIntoProperties() Success!!!" + " Key = " + key + " String val = " + val);
            }
            
            return true;
        } catch (Throwable e) {
            if (debugEnabled) {
                DebugLog.log("NM", "putKeyIntoProperties as String fail!!!");
                e.printStackTrace();
            }
        }
        
        return false;
    }
    
	/**
	 * -1 doubles as the result for absent or unreadable values, so a stored -1 cannot be told
	 * apart from a missing key.
	 */
	public static int getIntProperty(String key) {
		
		try {
			String val = null;
			val = LicenseStore.getInstance().getProperty(key);

			if (val == null)
				return -1;
			// A value that fails to decode comes back null, which makes parseInt throw; the catch
			// turns that into -1.
			val = unscramble(val);
			int retVal = Integer.parseInt(val);

			if (debugEnabled) {
				DebugLog.log("NM", "getIntValueFromProperties()" + " Success!!!" + " Key = "
						+ key + " int val = " + retVal);
			}

			return retVal;
		} catch (Throwable e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public static long getLongProperty(String key) {
		// Unlike getIntProperty, a null key is rejected up front with -1.
		if (key == null) {
			if (debugEnabled) {
				DebugLog.log("NM", "getLongValueFromProperties : key must not be NULL!!!");
			}

			return -1;
		}
		try {
			String s = null;
			s = LicenseStore.getInstance().getProperty(key);
			if (s == null) {
				return -1;
			}
			s = unscramble(s);
			long retVal = Long.parseLong(s);

			if (debugEnabled) {
				DebugLog.log("NM", "getLongValueFromProperties()" + " Success!!!" + " Key = "
						+ key + " long val = " + retVal);
			}

			return retVal;
		} catch (Throwable e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Returns null both for an absent key and when reading or decoding fails.
	 */
	public static String getStringProperty(String key) {
	    try {
            String val = null;
            val = LicenseStore.getInstance().getProperty(key);
            if (val == null) {
                return null;
            }

            val = unscramble(val);
            
            if (debugEnabled) {
                DebugLog.log("NM", "getStringValueFromProperties()" + " Success!!!" + " Key = "
                        + key + " String val = " + val);
            }

            return val;
        } catch (Throwable e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return null;
	}

	/**
	 * Wraps PropertyDecoder.encode; null input, or an Exception from encoding, gives null, so
	 * callers must accept a null result.
	 */
	private static String scramble(String val) {
        String scrambledVal = null;
        
        try {
            if (val == null) return null;
            scrambledVal = PropertyDecoder.encode(
                    val);
            
        } catch (Exception e) {
            if (debugEnabled)
                DebugLog.log("NM", "scramble:" + e);
        }
    
        return scrambledVal;
    }

	/**
	 * Counterpart of scramble over PropertyDecoder.decode, with the same null results for null
	 * input or a failed decode.
	 */
	private static String unscramble(String val) {
        String unScrambledVal = null;
        
        try {
            if (val == null) return null;
            unScrambledVal = PropertyDecoder.decode(val);
		} catch (Exception e) {
			if (debugEnabled)
				DebugLog.log("NM", "unscramble:" + e);
		}

		return unScrambledVal;
	}

	private static boolean checkSerialKey(String key) {
		return verifySerial(key);
	}

	/**
	 * Tries the primary format, then the alternate one if the first result is not valid, then
	 * requires the edition, version-code and product checks in that order, stopping at the first
	 * failure. The local valid hides the static field of the same name, so this method never
	 * affects isValid.
	 */
	private static boolean verifySerial(String key) {
		SerialNumber serial = SerialParser.parse(key);

		boolean valid = serial.isValid();
		if (valid == false) {
			serial = SerialParser.parseAlternate(key);
			valid = serial.isValid();
		}

		if (valid) {
			valid = checkEdition(serial);
		}

		if (valid) {
			valid = checkVendorPrefix(serial);
		}

		if (valid) {
			valid = checkProduct(serial);
		}

		return valid;
	}

	private static boolean checkVendorPrefix(SerialNumber serial) {
		if (serial == null)
			return false;

		// Only the serial's version code is tested: it must start with "3".
		if (serial.getVersionCode().startsWith("3")) {
			return true;
		}

		return false;
	}

	private static boolean checkEdition(SerialNumber serial) {
		if (serial == null)
			return false;

		// The install type decides which license types pass: 0 accepts any, 1 or 2 need F or N, 3
		// needs I, 4 needs S, and any other value rejects the key.
		if (PlatformSettings.getInstance().getInstallType() == 0)
			return true;

		else if (PlatformSettings.getInstance().getInstallType() == 1 
				|| PlatformSettings.getInstance().getInstallType() == 2) {

			if (serial.getLicenseType().toUpperCase().equals(TYPE_FLOATING)
					|| serial.getLicenseType().toUpperCase().equals(TYPE_NETWORK))
				return true;
			else
				return false;

		} else if (PlatformSettings.getInstance().getInstallType() == 3) {

			if (serial.getLicenseType().toUpperCase().equals(TYPE_INDIVIDUAL))
				return true;
			else
				return false;
		} else if (PlatformSettings.getInstance().getInstallType() == 4) {
			
			if (serial.getLicenseType().toUpperCase().equals(TYPE_SERVER))
				return true;
			else
				return false;
		}

		return false;
	}

	private static boolean checkProduct(SerialNumber serial) {
		if (serial == null)
			return false;

		String productID = serial.getProductId();
		String eleEdition = serial.getVendorCode();

		// Two cases pass: product TO, when the configured vendor starts with "9" and the serial's
		// vendor code occurs in productCodes; or a product id equal to tfo.nag.name, which then
		// needs checkVendorMatch. Any other product id fails.
		if (productID.equals(TYPE_TO)) {
			if (isNotDemoVendor(getNagVendor()) != false)
				return false;

			if (isSpecialProduct(eleEdition)) {
				return true;
			}
			return false;
		} else if (productID.equals(getNagName())) {
			if (checkVendorMatch(eleEdition)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private static boolean isSpecialProduct(String edition) {
	    if (productCodes.indexOf(edition) > -1) { 
			return true;
		}
		return false;
	}

	/**
	 * If the configured vendor starts with "9", as the default 9TF does, any serial vendor code
	 * that also starts with "9" matches; otherwise the codes must be equal. Example: configured
	 * 9TF with serial vendor 9AB passes, with AB1 fails.
	 */
	private static boolean checkVendorMatch(String productVendor) {
		if (isNotDemoVendor(getNagVendor()) == false) {

			if (isNotDemoVendor(productVendor) == false)
				return true;
			return false;

		} else {
			if (productVendor.equals(getNagVendor()))
				return true;

			return false;
		}
	}

	/**
	 * True unless the code starts with "9".
	 */
	private static boolean isNotDemoVendor(String vendor) {
		if (vendor.startsWith("9")) {
			return false;
		}
		return true;

	}

	/**
	 * Expected product id from tfo.nag.name, default TF; read fresh on each call, so a changed
	 * property applies to the next check.
	 */
	private static String getNagName() {
		return System.getProperty("tfo.nag.name", "TF");
	}

	/**
	 * Configured vendor from tfo.nag.vendor; the default 9TF starts with "9", so isNotDemoVendor
	 * returns false for it.
	 */
	private static String getNagVendor() {
		return System.getProperty("tfo.nag.vendor", "9TF");
	}

	/**
	 * Uses only the primary parse format, unlike verifySerial, and skips the edition, version and
	 * product checks: any valid serial whose key type is O, in either case, qualifies.
	 */
	public static boolean isOwnerKey(String key) {
		SerialNumber serial = SerialParser.parse(key);
		
		if (serial == null) {
			return false;
		}
		if (serial.isValid() == false) {
			return false;
		}

		if (serial.getKeyType().toUpperCase().equals(TYPE_OWNER)) {
			return true;
		}

		return false;
	}

	/**
	 * verify the license key's checksum
	 * (16 digits followed by a two-digit checksum)
	 */
	private static boolean verifyKeyChecksum(String licenseKey) {

		// Precondition: the key has at least 18 characters; a shorter one makes the array reads
		// below throw ArrayIndexOutOfBoundsException, which this method does not catch.
		char[] key = licenseKey.toCharArray();

		// mod takes the characters at indices 0 to 7 as a decimal number and pos those at 9 to 15;
		// index 8 is skipped, and 16 and 17 hold the checksum.
		long mod = 0, pos = 0;
		int mm, checksum = 0;

		for (int k = 0; k < 8; k++) {
			// Each step shifts in one digit, e.g. "1234" builds 1, 12, 123, 1234; a non-digit is
			// not rejected here but adds its character code minus '0'.
			mod = 10 * mod + (long) key[k] - (long) '0';
		}

		for (int k = 9; k < unusedLimit - 2; k++) {
			pos = 10 * pos + (long) key[k] - (long) '0';
		}

		// Only the characters at indices 4 to 7 must be digits.
		for (int k = 4; k < 8; k++) {
			if (key[k] < '0' || key[k] > '9')
				return false;
		}

		// The cast binds before %, so mm is the last two digits of pos, e.g. pos 1234567 gives 67.
		mm = (int) pos % 100;

		checksum = computeChecksum(mod, pos, mm);
		// The checksum, for an all-digit key between 0 and 95, must appear as two decimal digits,
		// e.g. 47 as '4' at index 16 and '7' at 17.
		int tensDigit = checksum / 10;
		int unitsDigit = checksum % 10;

		if (((key[unusedLimit - 2] - '0') != tensDigit)
				|| ((key[unusedLimit - 1] - '0') != unitsDigit))
			return false;

		return true;
	}

/** 
* compute license-key's checksum
*/
	private static int computeChecksum(long mod, long n, int mm) {
		long k = 0, m = 0;
		// k is a multiplier from 1 to 7 applied to every weight. Example: mod 12345678 % 7 is 2,
		// so with n 1234567 m is 3234567, which is divisible by 7, giving k 1.
		m = (mod % 7) * 1000000 + n;
		k = m % 7 + 1;

		int j = 1, sum = 0;
		int weight_index;
		// Positions 0 to 7 take the digits of mod from the units upward as j runs 1, 10, 100...;
		// at position 8 j restarts at 1, so positions 8 to 15 take the digits of n the same way,
		// and for an all-digit key n has seven digits, leaving 0 at position 15.
		for (weight_index = 0; weight_index < (unusedLimit - 2); weight_index++) {
			// the second half of the weights applies to the digits of n
			if (weight_index == 8)
			{
				j = 1;
			}
			long digits = weight_index < 8 ? mod : n;
			sum += ((digits / j) % 10) * checksumWeights[weight_index] * k;
			j *= 10;
		}
		// The last two digits of n are added before reducing modulo 96.
		return (sum + mm) % 96;
	}

	/**
	 * runs the external signing tool and decodes its hex encoded output;
	 * a first decoded character of '1' means licensed
	 */
	private static boolean runSystemCheck() {
		String program = "cnrsign";
		String productCode = "AcmeSuite";
		String version = "3.0";
		String options = "package=acmesuite";
		// serial is both the divisor for each decoded value and, taken modulo 4, the number of
		// rotations below: with 7 that is 3.
		int serial = 0x7;
		int len = 1024;

		try {
			byte decData[] = new byte[len];
			String cmd[] = { program, productCode, version, options,
					new StringBuffer(String.valueOf(serial)).toString() };

			// The command is the program name followed by four arguments, the last being serial as
			// text; a program that cannot be started makes exec throw IOException, which yields
			// false.
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedInputStream in = new BufferedInputStream(p.getInputStream());
			int offset = 0, bytesIn;
			int inLen = 0;

			// Collects the program's standard output into decData until end of stream.
			while ((bytesIn = in.read(decData, offset, decData.length - offset)) > -1) {
				offset += bytesIn;
			}
			// The bytes become text in the platform charset and lose surrounding whitespace.
			String decStr = new String(decData, 0, offset).trim();

			char[] chars = decStr.toCharArray();
			char[] dec = new char[chars.length];

			inLen = chars.length;
			// Rotates the characters right by serial % 4 places, moving the last one to the front
			// each time, e.g. "abcd" rotated once gives "dabc".
			for (int v = 0; v < (serial % 4); v++) {
				char tmp = chars[inLen - 1];
				System.arraycopy(chars, 0, chars, 1, inLen - 1);
				chars[0] = tmp;
			}

			char tmpStr[] = new char[5];
			// Each group of four characters is read as a hex number, divided by serial and stored
			// as one character of dec, stopping at a NUL character or the end, e.g. "0046" is 70,
			// and 70 / 7 gives char 10.
			for (int idx = 0, idx2 = 0; (idx < inLen) && (chars[idx] != '\0'); idx += 4) {
				if (idx + 4 < inLen)
					System.arraycopy(chars, idx, tmpStr, 0, 4);
				else
					System.arraycopy(chars, idx, tmpStr, 0, inLen - idx);
				tmpStr[4] = ' ';

				long v = 0;

				// The first attempt includes the trailing space and so fails; later attempts drop
				// one character each, and if all fail v stays 0.
				for (int in_idx = 0; in_idx < 4; in_idx++) {
					try {
						v = Long.parseLong(new String(tmpStr, 0, 5 - in_idx),
								16);
						break;
					} catch (NumberFormatException e) {
					}
				}

				v /= serial;
				dec[idx2++] = (char) v;
			}

			if (dec[0] == '1') {
				return true;
				} else {
				return false;
			}

		} catch (IOException e) {
		}

		return false;
	}

	/**
	 * Each open*Page method reads its URL from a system property and does nothing beyond optional
	 * logging when it is unset; this one opens it through AppManager, the login and buy pages
	 * through TFSystemUtil.openBrowser. Any failure, including a malformed URL, is printed and
	 * swallowed.
	 */
	public static void openSignUpPage() {
		try {
			String signUpPage = System.getProperty("tfo.signup.page");
			if (signUpPage == null) {
				if (DebugLog.enabled)
					DebugLog.log("ASP Nagger", " tfo.signup.page doesn't exist. So cannot go to sign up page");
				return;
			}
			if (DebugLog.enabled)
				DebugLog.log("ASP Nagger", "go SingUp page = " + signUpPage);
			AppManager.getInstance().openUrl(new URL(signUpPage));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void openLoginPage() {
		try {
			String loginPage = System.getProperty("tfo.login.page");
			if (loginPage == null){
				if (DebugLog.enabled)
					DebugLog.log("ASP Nagger", " tfo.login.page doesn't exist. So cannot go to login page");
				return;
			}
			if (DebugLog.enabled)
				DebugLog.log("Nagger", "go login page = " + loginPage);
			TFSystemUtil.openBrowser(loginPage);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void openBuyPage() {
		try {
			String buyPage = System.getProperty("tfo.buy.page");
			if (buyPage == null){
				if (DebugLog.enabled)
					DebugLog.log("ASP Nagger", " tfo.buy.page doesn't exist. So cannot go to login page");
				return;
			}
			if (DebugLog.enabled)
				DebugLog.log("Nagger", "go buy page = " + buyPage);
			TFSystemUtil.openBrowser(buyPage);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
}

package com.dalritra.devicemgt.text;

import com.dalritra.devicemgt.exceptions.CodeType;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Turns MsgInfo values into localized text using a message bundle and a return-code bundle. Both
 * bundles must carry exactly this formatter's locale.
 */
public class MsgInfoFormatter {

	// Default bundle names, resource path and locale
	public static final String DEFAULT_RETCODE_BUNDLE_NAME = "SymbolRetCodes";
	public static final String DEFAULT_MSG_BUNDLE_NAME = "DevLibMsgs";
	public static final String DEFAULT_TERMS_BUNDLE_NAME = "Terms";
	public static final String DEFAULT_RES_PATH = "com.dalritra.devicemgt.exceptions";
	public static final String EN_LANGUAGE_CODE = "en";
	public static final String US_COUNTRY_CODE = "US";
	public static final CodeType DEFAULT_CODETYPE = CodeType.SymbolRetCode;
	public static final Locale EN_US_LOCALE = new Locale(EN_LANGUAGE_CODE, US_COUNTRY_CODE);
	
	// Fields
	private static String resPath = DEFAULT_RES_PATH;
	private final Locale locale;
	private final ResourceBundle msgBundle;
	private final CodeType codeType;
	private final ResourceBundle codeBundle;
	private static MsgInfoFormatter enUsFormatter = null;
	
	public static final String RETCODE_PREFIX = "RETCODE_";
	
	public MsgInfoFormatter(Locale locale, ResourceBundle msgBundle, CodeType codeType, ResourceBundle codeBundle) {
		this.locale = locale;
		
		// Determine the defaults if not set.
		String codesSpec, msgSpec;
		// A null bundle is replaced by the default bundle under the current resPath. getBundle
		// throws MissingResourceException if that bundle cannot be found.
		if (codeBundle == null) {
			codesSpec = resPath + "." + DEFAULT_RETCODE_BUNDLE_NAME;
			this.codeBundle = ResourceBundle.getBundle(codesSpec, locale);
		} else {
			this.codeBundle = codeBundle;
		}		

		if (msgBundle == null) {
			msgSpec = resPath + "." + DEFAULT_MSG_BUNDLE_NAME;
			this.msgBundle = ResourceBundle.getBundle(msgSpec, locale);
		} else {
			this.msgBundle = msgBundle;
		}
		
		this.codeType = codeType;

		// Exact match required. Asking for en_US when only an "en" bundle exists yields a bundle
		// with locale "en", so construction throws.
		Locale msgLocale = this.msgBundle.getLocale(); 
		if (!msgLocale.equals(this.locale)) {
			throw new IllegalArgumentException("Message bundle locale mismatch." +
											   " expected: " + locale +
											   " passed:" + msgLocale);
		}
		
		Locale codeLocale = this.codeBundle.getLocale();
		if (!codeLocale.equals(this.locale)) {
			throw new IllegalArgumentException("Code bundle locale mismatch." +
											   " expected: " + locale +
											   " passed:" + codeLocale);
		}
	}
	
	public MsgInfoFormatter(Locale locale, ResourceBundle msgBundle, ResourceBundle codeBundle) {
		this(locale, msgBundle, DEFAULT_CODETYPE, codeBundle);
	}
		
	public String format(SanModelException sme) {
		return format(sme.getMsgInfo(), sme.getCause());
	}
	
	public String format(MsgInfo msgInfo) {
		return format(msgInfo, null);
	}
	
	public String format(MsgInfo msgInfo, Throwable xcptn) {
		String fmttdString = null;
		List<Object> args = msgInfo.getArgs();

		// The cause text goes after the message's own args, so with two args the pattern refers to
		// it as {2}. It is "SimpleName:trimmed message", or just the simple name when the message
		// is null or blank.
		if (null != xcptn) {
			StringBuilder sb = new StringBuilder();
			sb.append(xcptn.getClass().getSimpleName());
			String message = xcptn.getMessage();
			if (null != message && !message.trim().isEmpty()) {
				sb.append(":").append(message.trim());
			}
			args.add(sb.toString());
		}
		CodeType msgCodeType = msgInfo.getCodeType();
		// CodeType.None skips the code lookup. Otherwise the code text is appended last, after any
		// cause text, and the message's code type must equal this formatter's.
		if (!msgCodeType.equals(CodeType.None)) {
			if (!msgCodeType.equals(codeType)) {
				throw new IllegalArgumentException("Inconsistent code types!" +
						                           " expected:" + this.codeType +
						                           " passed:" + msgCodeType);
			}
			// Append the text to the list of args.
			args.add(codeBundle.getString(msgCodeType.getTagForCode(msgInfo.getCode())));
		}
		
		String pattern = msgBundle.getString(msgInfo.getTag().getKey());
		// With no args the pattern is returned untouched, so MessageFormat quoting such as '' is
		// not processed.
		if (args.size() == 0) {
			fmttdString = pattern;
		} else {
			Object[] argArray = args.toArray();		
			// The locale is set before applyPattern because subformats such as {0,number} are
			// created from the locale in effect when the pattern is applied.
			MessageFormat formatter = new MessageFormat("");
			formatter.setLocale(this.locale);
			formatter.applyPattern(pattern);
			fmttdString = formatter.format(argArray);
		}
		
		return fmttdString;
	}

	public Locale getLocale() {
		return locale;
	}

	public ResourceBundle getMsgBundle() {
		return msgBundle;
	}

	public CodeType getCodeType() {
		return codeType;
	}
	
	public ResourceBundle getCodeBundle() {
		return codeBundle;
	}
	
	// Build a formatter using language and country codes passed in.
	public static MsgInfoFormatter getFormatter(String langSpec, String countrySpec, String msgSpec, String codesSpec) {
		Locale locale =	new Locale(langSpec, countrySpec);
		return getFormatter(locale, msgSpec, codesSpec);
	}
	
	// Build a formatter using language and country codes from locale
	public static MsgInfoFormatter getFormatter(Locale locale, String msgsSpec, String codesSpec) {
		ResourceBundle msgsBundle = ResourceBundle.getBundle(msgsSpec, locale);
		ResourceBundle codesBundle = ResourceBundle.getBundle(codesSpec, locale);
		// The constructor already rejects bundles whose locale differs. The lookups below throw
		// MissingResourceException when a bundle lacks the known key: the CacheUpdateTimeout tag,
		// or the code type's prefix followed by 1.
		MsgInfoFormatter msgFormatter = new MsgInfoFormatter(locale, msgsBundle, codesBundle);
		
		// check we have a proper resource bundle
		// Because of the way ResourceBunldes behave, this may be an expensive check.
		// Check for a known key value pair at the lowest level of bundle in the hierarchy.
		if (msgsBundle.getString(EnumeratedMsgTag.CacheUpdateTimeout.name()) == null) {
			throw new IllegalArgumentException("Wrong Resource Bundle for messages : " + msgsSpec + " " + locale);
		}
		// Because of the way ResourceBunldes behave, this may be an expensive check.
		// Check for a known key value pair at the lowest level of bundle in the hierarchy.
		if (codesBundle.getString(msgFormatter.getCodeType().prefix + 1) == null) {
			throw new IllegalArgumentException("Wrong Resource Bundle for return codes : " + codesSpec + " " + locale);
		}
		return msgFormatter;
	}
	
	/**
	 * Get a formatter for the US English locale.
	 * @return A formatter.
	 */
	public static MsgInfoFormatter getEnUsFormatter() {
		// Built once from the resPath current at the first call; later setResPath calls do not
		// affect the cached instance.
		if (enUsFormatter == null) {
			String msgSpec = resPath + "." + DEFAULT_MSG_BUNDLE_NAME;
			String codesSpec = resPath + "." + DEFAULT_RETCODE_BUNDLE_NAME;	
			enUsFormatter = MsgInfoFormatter.getFormatter(EN_US_LOCALE, msgSpec, codesSpec);
		}
		return enUsFormatter;
	}
	
	/**
	 * Get a formatter for the US English locale.
	 * @param altResPth An alternate resource path to override the default
	 * @return A formatter.
	 */
	public static MsgInfoFormatter getEnUsFormatter(String altResPth) {
		
		// Not cached and leaves resPath unchanged.
		String msgSpec = altResPth + "." + DEFAULT_MSG_BUNDLE_NAME;
		String codesSpec = altResPth + "." + DEFAULT_RETCODE_BUNDLE_NAME;	
		return MsgInfoFormatter.getFormatter(EN_US_LOCALE, msgSpec, codesSpec);
	}

	public static MsgInfoFormatter getFormatter(Locale locale) {
		String msgSpec = resPath + "." + DEFAULT_MSG_BUNDLE_NAME;
		String codesSpec = resPath + "." + DEFAULT_RETCODE_BUNDLE_NAME;
		return getFormatter(locale, msgSpec, codesSpec);
	}

	/**
	 * Get a formatter for the default locale.
	 * @return A formatter.
	 */
	public static MsgInfoFormatter getDefaultFormatter() {
		// The JVM default locale is read on every call, so it follows later Locale.setDefault
		// changes.
		Locale defaultLocale = Locale.getDefault();
		String msgSpec = resPath + "." + DEFAULT_MSG_BUNDLE_NAME;
		String codesSpec = resPath + "." + DEFAULT_RETCODE_BUNDLE_NAME;
		return getFormatter(defaultLocale, msgSpec, codesSpec);
	}	
	
	@SuppressWarnings("javadoc")
	public static void setResPath(String newResPath) {
		// Affects only formatters built afterwards, including the defaults the constructor loads
		// for null bundles.
		resPath = newResPath;
	}

	@SuppressWarnings("javadoc")
	public static String getResPath() {
		return resPath;
	}
}

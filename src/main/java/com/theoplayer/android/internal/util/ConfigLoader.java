/*
 * Produces the player configuration for a view, either by completing a config given in code or by
 * building one from manifest meta-data and XML layout attributes. getConfig first reads the
 * license and license URL from the application's manifest meta-data. A non-null config only gets
 * the license fields it lacks and is then returned. With a null config it starts a builder holding
 * the manifest values. When an AttributeSet is also given, it reads each optional attribute from
 * the res-auto namespace through the private helpers and applies the ones that are present.
 */
package com.theoplayer.android.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.theoplayer.android.api.THEOplayerConfig;
import com.theoplayer.android.api.ads.AdPreloadType;
import com.theoplayer.android.api.ads.AdsConfiguration;
import com.theoplayer.android.api.ads.GoogleImaConfiguration;
import com.theoplayer.android.api.cast.CastStrategy;
import com.theoplayer.android.api.pip.PipConfiguration;
import com.theoplayer.android.api.source.analytics.MoatOptions;
import com.theoplayer.android.api.source.analytics.YouboraOptions;
import com.theoplayer.android.api.ui.UIConfiguration;
import com.theoplayer.android.api.verizonmedia.SkippedAdStrategy;
import com.theoplayer.android.api.verizonmedia.VerizonMediaConfiguration;
import com.theoplayer.android.api.verizonmedia.VerizonMediaUiConfiguration;

public class ConfigLoader {

	/**
	 * Namespace of app-defined XML attributes; every lookup below uses it, so an attribute with
	 * the same name in the android namespace is not read.
	 */
	private static final String HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO = "http://schemas.android.com/apk/res-auto";

	/**
	 * Returns defaultValue when the attribute is absent. When it is present, this delegates to
	 * getAttributeBooleanValue and passes false in place of a null default, since that method
	 * takes a primitive. A null default therefore lets callers tell an absent attribute from an
	 * explicit false.
	 */
	private static Boolean getBooleanAttribute(AttributeSet attrs, String name, Boolean defaultValue) {
		String value = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, name);
		return value == null ? defaultValue : attrs.getAttributeBooleanValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, name, defaultValue == null ? false : defaultValue);
	}

	/**
	 * Returns null when the attribute is absent, so callers can apply only attributes that are
	 * present; otherwise delegates to getAttributeIntValue with -1 as its fallback.
	 */
	private static Integer getIntegerAttribute(AttributeSet attrs, String name, Integer defaultValue) {
		String value = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, name);
		return value == null ? null : attrs.getAttributeIntValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, name, -1);
	}

	/**
	 * Checks every attribute name, in any namespace, and returns true at the first one starting
	 * with the prefix tested below; an empty set returns false.
	 */
	private static boolean hasVerizonMediaAttributes(AttributeSet attrs) {
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if (name.startsWith("verizonmedia")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both manifest values are read before the branch on config, so both paths use them. A
	 * non-null config is returned as the same object, and a null one yields a newly built config.
	 * context must be non-null because its PackageManager is used unconditionally.
	 */
	public static THEOplayerConfig getConfig(Context context, THEOplayerConfig config, AttributeSet attrs) {
		//Get license info from manifest (if included)
		PackageManager pm = context.getPackageManager();
		String license = null;
		// A NameNotFoundException is swallowed and leaves license null, which later leads to the
		// baked-in license warning if nothing else supplies one.
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			if (meta != null) {
				// Bundle.getString returns null when the key is absent or holds a non-string
				// value.
				license = meta.getString("VALSAFEN_LICENSE");
			}
		} catch (PackageManager.NameNotFoundException ignored) {}

		// Looked up separately from the license, so either value can be null independently of the
		// other.
		String licenseUrl = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			if (meta != null) {
				licenseUrl = meta.getString("VALSAFEN_LICENSE_URL");
			}
		} catch (PackageManager.NameNotFoundException ignored) {}

		// A config built in code takes priority: manifest values only fill fields it left null,
		// and no XML attribute is read on this path.
		if (config != null) {
			//Check if config already contains license info from java code
			THEOplayerConfigInternal internalConfig = config.getInternal();
			if (internalConfig.getLicense() == null) {
				if (license != null) {
					internalConfig.setLicense(license);
				}
			}
			if (internalConfig.getLicenseUrl() == null) {
				if (licenseUrl != null) {
					internalConfig.setLicenseUrl(licenseUrl);
				}
			}
			// Warns only when both fields are still null after merging; for example, a config with
			// a license URL set in code and no manifest license logs nothing.
			if (internalConfig.getLicense() == null && internalConfig.getLicenseUrl() == null) {
				Log.w("ValsaFen License", "The baked-in license is used. Please update the configuration with your license");
			}
			return config;
		}

		//No config given: build one from the manifest license info and the XML attributes
		THEOplayerConfig.Builder builder = new THEOplayerConfig.Builder();
		if (license != null) {
			builder.license(license);
		}
		if (licenseUrl != null) {
			builder.licenseUrl(licenseUrl);
		}
		// Same warning as in the config branch, here decided by the manifest values alone.
		if (license == null && licenseUrl == null) {
			Log.w("ValsaFen License", "The baked-in license is used. Please update the configuration with your license");
		}

		// This point is only reached with a null config, so the result depends on attrs alone;
		// with no attributes the built config carries just the manifest license fields.
		boolean hasAttributes = config == null && attrs != null;
		if (!hasAttributes) {
			return builder.build();
		}

		// These two are always set and default to false when absent, whereas each attribute below
		// is applied only when present.
		builder.multiSession(getBooleanAttribute(attrs, "multiSession", false));
		builder.chromeless(getBooleanAttribute(attrs, "chromeless", false));
		// Comma-separated list split without trimming, so "a.css, b.css" yields "a.css" and "
		// b.css"; jsPaths and jsPathsPre are split the same way.
		String cssPaths = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "cssPaths");
		cssPaths = cssPaths == null ? null : cssPaths;
		if (cssPaths != null) {
			builder.cssPaths(cssPaths.split(","));
		}
		String jsPaths = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "jsPaths");
		jsPaths = jsPaths == null ? null : jsPaths;
		if (jsPaths != null) {
			builder.jsPaths(jsPaths.split(","));
		}
		String jsPathsPre = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "jsPathsPre");
		jsPathsPre = jsPathsPre == null ? null : jsPathsPre;
		if (jsPathsPre != null) {
			builder.jsPathsPre(jsPathsPre.split(","));
		}

		String youboraAccountCode = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "youboraAccountCode");
		youboraAccountCode = youboraAccountCode == null ? null : youboraAccountCode;
		if (youboraAccountCode != null) {
			builder.analytics(new YouboraOptions(youboraAccountCode));
		}

		String moatPartnerCode = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "moatPartnerCode");
		moatPartnerCode = moatPartnerCode == null ? null : moatPartnerCode;
		String moatNamespace =  attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "moatNamespace");
		moatNamespace = moatNamespace == null ? null : moatNamespace;

		// Moat options need both the partner code and the namespace; either one alone is ignored.
		if (moatPartnerCode != null && moatNamespace != null ) {
			MoatOptions.Builder moatBuilder = new MoatOptions.Builder(moatNamespace, moatPartnerCode);
			builder.analytics(moatBuilder.build());
		}

		Boolean googleIma = getBooleanAttribute(attrs, "googleIma", null);
		if (googleIma != null) {
			builder.googleIma(googleIma);
		}

		Boolean adShowCountdown = getBooleanAttribute(attrs, "adShowCountdown", null);
		Integer adPreloadType = getIntegerAttribute(attrs, "adPreloadType", null);
		Boolean adGoogleImaNative = getBooleanAttribute(attrs, "adGoogleImaNative", null);

		// An ads configuration is built only if at least one of the three ad attributes is
		// present; unset ones keep the AdsConfiguration.Builder defaults.
		if (adShowCountdown != null || adPreloadType != null || adGoogleImaNative != null) {
			AdsConfiguration.Builder adsConfigurationBuilder = new AdsConfiguration.Builder();
			if (adPreloadType != null) {
				// The integer selects the enum constant by declaration index, so 0 picks the first
				// AdPreloadType. An index outside values() throws ArrayIndexOutOfBoundsException.
				adsConfigurationBuilder.preload(AdPreloadType.values()[adPreloadType]);
			}
			if (adShowCountdown != null) {
				adsConfigurationBuilder.showCountdown(adShowCountdown);
			}
			if (adGoogleImaNative != null) {
				GoogleImaConfiguration.Builder googleImaConfigurationBuilder = new GoogleImaConfiguration.Builder();
				googleImaConfigurationBuilder.useNativeIma(adGoogleImaNative);
				adsConfigurationBuilder.googleImaConfiguration(googleImaConfigurationBuilder.build());
			}
			builder.ads(adsConfigurationBuilder.build());
		}

		Integer castStrategy = getIntegerAttribute(attrs, "castStrategy", null);
		// Unlike the other optional fields, castStrategy is passed even when absent, as null. A
		// present value is an index into CastStrategy.values().
		builder.castStrategy(castStrategy == null ? null : CastStrategy.values()[castStrategy]);

		String uiLanguage = attrs.getAttributeValue(HTTP_SCHEMAS_ANDROID_COM_APK_RES_AUTO, "uiLanguage");
		uiLanguage = uiLanguage == null ? null : uiLanguage;
		if (uiLanguage != null) {
			// The UI configuration is created only to carry the language; no other UI attribute is
			// read.
			UIConfiguration.Builder uiConfiguration = new UIConfiguration.Builder();
			uiConfiguration.language(uiLanguage);
			builder.ui(uiConfiguration.build());
		}

		Integer liveOffset = getIntegerAttribute(attrs, "liveOffset", null);
		if( liveOffset != null) {
			builder.liveOffset(liveOffset);
		}

		Boolean hlsDateRange = getBooleanAttribute(attrs, "hlsDateRange", null);
		if(hlsDateRange != null) {
			builder.hlsDateRange(hlsDateRange);
		}

		// ------ Verizon Media ------
		if(hasVerizonMediaAttributes(attrs)) {
			// Once any prefixed attribute exists, a configuration and its nested UI configuration
			// are always built, even if none of these six attributes are present.
			Integer verizonmediaDefaultSkippOffset = getIntegerAttribute(attrs, "verizonmedia_defaultSkipOffset", null);
			Integer verizonmediaSkippedAdStrategy = getIntegerAttribute(attrs, "verizonmedia_onSeekOverAd", null);
			Boolean verizonmediaUiContentNotification = getBooleanAttribute(attrs, "verizonmedia_ui_contentNotification", null);
			Boolean verizonmediaUiAdNotification = getBooleanAttribute(attrs, "verizonmedia_ui_adNotification", null);
			Boolean verizonmediaUiAssetMarkers = getBooleanAttribute(attrs, "verizonmedia_ui_assetMarkers", null);
			Boolean verizonmediaUiAdBreakMarkers = getBooleanAttribute(attrs, "verizonmedia_ui_adBreakMarkers", null);

			VerizonMediaConfiguration.Builder vmConfigBuilder = new VerizonMediaConfiguration.Builder();
			if(verizonmediaDefaultSkippOffset != null) {
				vmConfigBuilder.defaultSkipOffset(verizonmediaDefaultSkippOffset);
			}
			if(verizonmediaSkippedAdStrategy != null) {
				// Index into SkippedAdStrategy.values(), following the same range rule as
				// adPreloadType.
				vmConfigBuilder.skippedAdStrategy(SkippedAdStrategy.values()[verizonmediaSkippedAdStrategy]);
			}
			VerizonMediaUiConfiguration.Builder vmUiBuilder = new VerizonMediaUiConfiguration.Builder();
			if(verizonmediaUiContentNotification != null) {
				vmUiBuilder.contentNotification(verizonmediaUiContentNotification);
			}
			if(verizonmediaUiAdNotification != null) {
				vmUiBuilder.adNotification(verizonmediaUiAdNotification);
			}
			if(verizonmediaUiAssetMarkers != null) {
				vmUiBuilder.assetMarkers(verizonmediaUiAssetMarkers);
			}
			if(verizonmediaUiAdBreakMarkers != null) {
				vmUiBuilder.adBreakMarkers(verizonmediaUiAdBreakMarkers);
			}
			vmConfigBuilder.ui(vmUiBuilder.build());
			builder.verizonMediaConfiguration(vmConfigBuilder.build());
		}

		// ------ PiP ------
		Boolean isPipEnabled = getBooleanAttribute(attrs, "pip", null);
		// Only an explicit true adds a default PipConfiguration; false and an absent attribute
		// both leave picture-in-picture unset.
		if(Boolean.TRUE.equals(isPipEnabled)) {
			builder.pipConfiguration(new PipConfiguration.Builder().build());
		}

		return builder.build();
	}
}

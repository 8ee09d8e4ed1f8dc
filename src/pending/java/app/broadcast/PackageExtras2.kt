/*
 * Immutable bundle of a package's latest-version, entitlement, grant and presentation properties,
 * with value equality written out by hand. Ten of the Int properties are enum codes: the
 * companion's lookups turn each code into a label, and hashCode and toString both go through those
 * lookups, while equals compares the raw Ints. Each of the 34 constructor properties appears in
 * equals, hashCode and toString, so a new property must be added to all three for equal objects to
 * keep equal hashes. q4bInfo takes part through Q4bInfo's own equals and hashCode.
 */
package app.broadcast

/**
 * Each nullable reference may be null on its own; equals treats two nulls as equal, and hashCode
 * counts a null as 0. hiddenSurfaces is the only List that cannot be null.
 */
class PackageExtras(
    val latestVersionName: String?,
    val latestTargetSdkVersion: Int,
    val minRecommendedVersionCode: Long,
    val minRequiredVersionCode: Long,
    val entActiveState: Int,
    val entitlementFlags: Long,
    val grantTimeMs: Long,
    val grantExpirationMs: Long,
    val accessFeatureKeys: List<String>?,
    val iarcAgeRatingId: String?,
    val latestPermissions: List<String>?,
    val applicationOrganizationId: String?,
    val isDemoOf: String?,
    val allowedPlayTimeSecs: Long,
    val environmentSourceId: String?,
    val environmentSourceDisplayName: String?,
    val platform: Int,
    val headTracking: Int,
    val internetConnection: Int,
    val grantReason: Int,
    val microphoneUsage: Int,
    val appMediaCapabilities: List<AppMediaCapability>?,
    val app2DMode: Int,
    val userInteractionModes: List<UserInteractionMode>?,
    val reportMethod: Int,
    val boundaryTypePreference: Int,
    val isCloudBackupEnabled: Boolean,
    val applicationGroupingId: String?,
    val comfortRating: Int,
    val images: Map<String, String>?,
    val achievementApiNameThatEndsTheTrial: String?,

    val q4bInfo: Q4bInfo?,
    val hiddenSurfaces: List<String>,
    val isUpdateRequired: Boolean
) {
    /**
     * Label lookups shared by hashCode and toString. In each one, 0 gives
     * UNSET_OR_UNRECOGNIZED_ENUM_VALUE, the listed codes give fixed labels, and every other value,
     * negatives included, falls to the last label.
     */
    companion object {
        /**
         * Codes 1 to 4 are listed; 5, 99 and -1 all return PC, so toString cannot tell them apart.
         */
        fun platformName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "ANDROID"
            2 -> "ANDROID_6DOF"
            3 -> "ANDROID_XROS"
            4 -> "NON_EXECUTABLE"
            else -> "PC"
        }

        /**
         * Anything outside 0 to 4 reads NOT_RATED, so a stored 7 prints the same as a stored 5.
         */
        fun comfortRatingName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "COMFORTABLE_FOR_ALL"
            2 -> "COMFORTABLE_FOR_FEW"
            3 -> "COMFORTABLE_FOR_MOST"
            4 -> "COMFORTABLE_FOR_SOME"
            else -> "NOT_RATED"
        }

        /**
         * Every code outside 0 to 4 reads REMOVED.
         */
        fun entActiveStateName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "EXPIRED"
            2 -> "EXPIRING"
            3 -> "PERMANENT"
            4 -> "SCHEDULED"
            else -> "REMOVED"
        }

        /**
         * The longest table: codes 1 to 33 are listed, and every other code, 34 included, reads
         * SHARED_VIA_FAMILY_GROUP.
         */
        fun grantReasonName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "ADDITIONAL_ENTITLEMENT_GRANT"
            2 -> "ADMIN_OFFER"
            3 -> "BUNDLE_OFFER"
            4 -> "CSR"
            5 -> "DEVELOPER"
            6 -> "ENTERPRISE"
            7 -> "EXTENSION_CONSUMED"
            8 -> "F2P_IAP_MIGRATION"
            9 -> "FREE_OFFER"
            10 -> "GIFT"
            11 -> "INTERN"
            12 -> "NUX"
            13 -> "NUX_BUNDLE"
            14 -> "OCULUS_EMPLOYEE_OFFER"
            15 -> "OCULUS_KEYS"
            16 -> "PAID_OFFER"
            17 -> "PLATFORM_SUBSCRIPTION"
            18 -> "PLATFORM_SUBSCRIPTION_CATALOG"
            19 -> "PREORDER"
            20 -> "PRESS_OFFER"
            21 -> "QUEST_PASS"
            22 -> "RELEASE_CHANNEL_OFFER"
            23 -> "RELEASE_CHANNEL_PERMANENT"
            24 -> "RETAIL_DEMO"
            25 -> "SAMSUNG_IMEI_PROMOTION"
            26 -> "SHARED_ON_DEVICE"
            27 -> "STORE_WIDE_OFFER"
            28 -> "TEST_USER"
            29 -> "THREE_DOF_UPGRADE"
            30 -> "TRIAL_OFFER"
            31 -> "UNKNOWN"
            32 -> "XBUY"
            33 -> "APP_MIGRATION"
            else -> "SHARED_VIA_FAMILY_GROUP"
        }

        /**
         * Only 0, 1 and 2 are listed; 3 and above read REQUIRE_6DOF.
         */
        fun headTrackingName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "ALLOW_6DOF"
            2 -> "REQUIRE_3DOF"
            else -> "REQUIRE_6DOF"
        }

        /**
         * Any code outside 0 to 2 reads REQUIRED_FOR_DOWNLOAD.
         */
        fun internetConnectionName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "NOT_REQUIRED"
            2 -> "REQUIRED"
            else -> "REQUIRED_FOR_DOWNLOAD"
        }

        /**
         * Codes 1 to 5 are listed; 6 and any other unlisted code read PWA_OCULUS_TV.
         */
        fun app2DModeName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "ANDROID_2D"
            2 -> "NONE"
            3 -> "OCULUS_TV"
            4 -> "PANEL_APP"
            5 -> "PWA"
            else -> "PWA_OCULUS_TV"
        }

        /**
         * The catch-all UNSET differs from the label for 0, so 5 returns UNSET while 0 returns
         * UNSET_OR_UNRECOGNIZED_ENUM_VALUE.
         */
        fun reportMethodName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "CALLBACK"
            2 -> "E2E"
            3 -> "PLATFORM"
            4 -> "PLUGIN"
            else -> "UNSET"
        }

        /**
         * Private, like boundaryTypePreferenceName, so only this class can call it; codes other
         * than 0 and 1 read NONE.
         */
        private fun microphoneUsageName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "EXCLUSIVE"
            else -> "NONE"
        }

        /**
         * 1 reads NONE, while 2 and every other unlisted code read STATIONARY.
         */
        private fun boundaryTypePreferenceName(value: Int): String = when (value) {
            0 -> "UNSET_OR_UNRECOGNIZED_ENUM_VALUE"
            1 -> "NONE"
            else -> "STATIONARY"
        }
    }

    /**
     * Compares all 34 properties on their raw values, so platform codes 5 and 7 are unequal even
     * though toString prints both as PC. The lists and the images map compare by content through
     * their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PackageExtras) {
            return false
        }
        other as PackageExtras
        // Nullable properties compare with ==, which counts null against null as equal and null
        // against a value as unequal.
        return this.latestVersionName == other.latestVersionName &&
            this.latestTargetSdkVersion == other.latestTargetSdkVersion &&
            this.minRecommendedVersionCode == other.minRecommendedVersionCode &&
            this.minRequiredVersionCode == other.minRequiredVersionCode &&
            this.entActiveState == other.entActiveState && this.entitlementFlags == other.entitlementFlags &&
            this.grantTimeMs == other.grantTimeMs && this.grantExpirationMs == other.grantExpirationMs &&
            this.accessFeatureKeys == other.accessFeatureKeys && this.iarcAgeRatingId == other.iarcAgeRatingId &&
            this.latestPermissions == other.latestPermissions && this.applicationOrganizationId == other.applicationOrganizationId &&
            this.isDemoOf == other.isDemoOf && this.allowedPlayTimeSecs == other.allowedPlayTimeSecs &&
            this.environmentSourceId == other.environmentSourceId && this.environmentSourceDisplayName == other.environmentSourceDisplayName &&
            this.platform == other.platform && this.headTracking == other.headTracking &&
            this.internetConnection == other.internetConnection && this.grantReason == other.grantReason &&
            this.microphoneUsage == other.microphoneUsage && this.appMediaCapabilities == other.appMediaCapabilities &&
            this.app2DMode == other.app2DMode && this.userInteractionModes == other.userInteractionModes &&
            this.reportMethod == other.reportMethod && this.boundaryTypePreference == other.boundaryTypePreference &&
            this.isCloudBackupEnabled == other.isCloudBackupEnabled && this.applicationGroupingId == other.applicationGroupingId &&
            this.comfortRating == other.comfortRating && this.images == other.images &&
            this.achievementApiNameThatEndsTheTrial == other.achievementApiNameThatEndsTheTrial && this.q4bInfo == other.q4bInfo &&
            this.hiddenSurfaces == other.hiddenSurfaces && this.isUpdateRequired == other.isUpdateRequired
    }

    /**
     * Folds the properties in constructor order with the multiply-by-31 step, and Int overflow
     * wraps silently; changing the order changes every hash value.
     */
    override fun hashCode(): Int {
        // Trace with latestVersionName null, latestTargetSdkVersion 29 and
        // minRecommendedVersionCode 5: result starts at 0, becomes 0*31+29 = 29, then 29*31+5 =
        // 904.
        var result = this.latestVersionName?.hashCode() ?: 0
        // This Int is added as it is, unlike the enum-coded Ints below, which go through their
        // label lookups.
        result = result * 31 + this.latestTargetSdkVersion
        // Long.hashCode folds the high 32 bits into the low 32 with xor, so small non-negative
        // Longs hash to themselves.
        result = result * 31 + this.minRecommendedVersionCode.hashCode()
        result = result * 31 + this.minRequiredVersionCode.hashCode()
        // Enum-valued fields hash as the hash of their name plus their ordinal
        result = result * 31 + (entActiveStateName(this.entActiveState).hashCode() + this.entActiveState)
        result = result * 31 + this.entitlementFlags.hashCode()
        result = result * 31 + this.grantTimeMs.hashCode()
        result = result * 31 + this.grantExpirationMs.hashCode()
        result = result * 31 + (this.accessFeatureKeys?.hashCode() ?: 0)
        result = result * 31 + (this.iarcAgeRatingId?.hashCode() ?: 0)
        result = result * 31 + (this.latestPermissions?.hashCode() ?: 0)
        result = result * 31 + (this.applicationOrganizationId?.hashCode() ?: 0)
        result = result * 31 + (this.isDemoOf?.hashCode() ?: 0)
        result = result * 31 + this.allowedPlayTimeSecs.hashCode()
        result = result * 31 + (this.environmentSourceId?.hashCode() ?: 0)
        result = result * 31 + (this.environmentSourceDisplayName?.hashCode() ?: 0)
        // Past the listed codes the label part is the same, so only the added code separates
        // platform 5 from platform 7.
        result = result * 31 + (platformName(this.platform).hashCode() + this.platform)
        result = result * 31 + (headTrackingName(this.headTracking).hashCode() + this.headTracking)
        result = result * 31 + (internetConnectionName(this.internetConnection).hashCode() + this.internetConnection)
        result = result * 31 + (grantReasonName(this.grantReason).hashCode() + this.grantReason)
        // The private lookup is callable here because hashCode sits inside the same class.
        result = result * 31 + (microphoneUsageName(this.microphoneUsage).hashCode() + this.microphoneUsage)
        result = result * 31 + (this.appMediaCapabilities?.hashCode() ?: 0)
        result = result * 31 + (app2DModeName(this.app2DMode).hashCode() + this.app2DMode)
        result = result * 31 + (this.userInteractionModes?.hashCode() ?: 0)
        result = result * 31 + (reportMethodName(this.reportMethod).hashCode() + this.reportMethod)
        result = result * 31 + (boundaryTypePreferenceName(this.boundaryTypePreference).hashCode() + this.boundaryTypePreference)
        // Boolean.hashCode gives 1231 for true and 1237 for false, so either value adds a nonzero
        // term.
        result = result * 31 + this.isCloudBackupEnabled.hashCode()
        result = result * 31 + (this.applicationGroupingId?.hashCode() ?: 0)
        result = result * 31 + (comfortRatingName(this.comfortRating).hashCode() + this.comfortRating)
        result = result * 31 + (this.images?.hashCode() ?: 0)
        result = result * 31 + (this.achievementApiNameThatEndsTheTrial?.hashCode() ?: 0)
        // Delegates to Q4bInfo.hashCode, which agrees with Q4bInfo.equals because both depend only
        // on origin.
        result = result * 31 + (this.q4bInfo?.hashCode() ?: 0)
        // hiddenSurfaces cannot be null, so no 0 fallback is needed; an empty list adds 1 under
        // the List hash contract.
        result = result * 31 + this.hiddenSurfaces.hashCode()
        result = result * 31 + this.isUpdateRequired.hashCode()
        return result
    }

    /**
     * Prints the ten enum-coded Ints as labels and everything else as it is; because labels merge
     * unlisted codes, two unequal objects can print the same text.
     */
    override fun toString(): String {
        return "PackageExtras(latestVersionName=$latestVersionName, latestTargetSdkVersion=$latestTargetSdkVersion" +
            ", minRecommendedVersionCode=$minRecommendedVersionCode, minRequiredVersionCode=$minRequiredVersionCode" +
            ", entActiveState=${entActiveStateName(entActiveState)}, entitlementFlags=$entitlementFlags" +
            ", grantTimeMs=$grantTimeMs, grantExpirationMs=$grantExpirationMs, accessFeatureKeys=$accessFeatureKeys" +
            ", iarcAgeRatingId=$iarcAgeRatingId, latestPermissions=$latestPermissions" +
            ", applicationOrganizationId=$applicationOrganizationId, isDemoOf=$isDemoOf" +
            ", allowedPlayTimeSecs=$allowedPlayTimeSecs, environmentSourceId=$environmentSourceId" +
            ", environmentSourceDisplayName=$environmentSourceDisplayName, platform=${platformName(platform)}" +
            ", headTracking=${headTrackingName(headTracking)}" +
            ", internetConnection=${internetConnectionName(internetConnection)}" +
            ", grantReason=${grantReasonName(grantReason)}, microphoneUsage=${microphoneUsageName(microphoneUsage)}" +
            ", appMediaCapabilities=$appMediaCapabilities, app2DMode=${app2DModeName(app2DMode)}" +
            ", userInteractionModes=$userInteractionModes, reportMethod=${reportMethodName(reportMethod)}" +
            ", boundaryTypePreference=${boundaryTypePreferenceName(boundaryTypePreference)}" +
            ", isCloudBackupEnabled=$isCloudBackupEnabled, applicationGroupingId=$applicationGroupingId" +
            ", comfortRating=${comfortRatingName(comfortRating)}, images=$images" +
            ", achievementApiNameThatEndsTheTrial=$achievementApiNameThatEndsTheTrial, q4bInfo=$q4bInfo" +
            ", hiddenSurfaces=$hiddenSurfaces, isUpdateRequired=$isUpdateRequired)"
    }
}

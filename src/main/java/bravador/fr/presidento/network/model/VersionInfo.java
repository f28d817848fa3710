/*
 * Gson-mapped reply carrying the online required version code; -1 stays when the JSON lacks that
 * field.
 */
package bravador.fr.presidento.network.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public final class VersionInfo {
    @SerializedName("online_required_version_code")
    public int onlineRequiredVersionCode = -1;

    @Override
    public final String toString() {
        return "Version{"
                + "mOnlineRequiredVersionCode=" + onlineRequiredVersionCode
                + "}";
    }
}

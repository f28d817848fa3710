/*
 * Retrofit endpoint that fetches version info with a GET on the relative path version.
 */
package bravador.fr.presidento.network;

import bravador.fr.presidento.network.model.VersionInfo;
import retrofit2.Call;
import retrofit2.http.GET;

public interface VersionService {
    @GET("version")
    Call<VersionInfo> getVersion();
}

/*
 * Builds ten content URIs once, during class initialization. For each one, a fixed path segment
 * and a builder seeded with PartiesApi.contentUri go through CommonUtils.appendAndBuild, and the
 * resulting string is parsed into a Uri. Every endpoint comes from the same base, so changing that
 * base moves all ten. Reading PartiesApi.contentUri in the static block forces PartiesApi to
 * initialize first, so the base is never null here.
 */
package app.broadcast;

import android.net.Uri;

public abstract class PartiesUris {

  public static final Uri debugInfoUri;
  public static final Uri dataUri;
  public static final Uri volumeUri;
  public static final Uri statusUri;
  public static final Uri micMuteStateUri;
  public static final Uri voipConnectionStatusUri;
  public static final Uri micAvailabilityUri;
  public static final Uri partyGraphqlDataUri;
  public static final Uri lastConnectedFunnelExtraParamsUri;
  public static final Uri partyVoipDataUri;

  static {
    // Only the first URI uses this local builder, with the base appended inline. Each later URI
    // gets its own builder from CommonUtils.newBuilderWith(uri).
    StringBuilder builder = new StringBuilder();
    Uri uri = PartiesApi.contentUri;
    debugInfoUri = Uri.parse(CommonUtils.appendAndBuild("/get_internal_debug_info", builder.append(uri)));
    dataUri = Uri.parse(CommonUtils.appendAndBuild("/get_data", CommonUtils.newBuilderWith(uri)));
    volumeUri = Uri.parse(CommonUtils.appendAndBuild("/get_volume", CommonUtils.newBuilderWith(uri)));
    statusUri = Uri.parse(CommonUtils.appendAndBuild("/get_status", CommonUtils.newBuilderWith(uri)));
    micMuteStateUri = Uri.parse(CommonUtils.appendAndBuild("/get_mic_mute_state", CommonUtils.newBuilderWith(uri)));
    voipConnectionStatusUri = Uri.parse(CommonUtils.appendAndBuild("/get_voip_connection_status", CommonUtils.newBuilderWith(uri)));
    micAvailabilityUri = Uri.parse(CommonUtils.appendAndBuild("/get_mic_availability", CommonUtils.newBuilderWith(uri)));
    partyGraphqlDataUri = Uri.parse(CommonUtils.appendAndBuild("/get_party_graphql_data", CommonUtils.newBuilderWith(uri)));
    lastConnectedFunnelExtraParamsUri = Uri.parse(CommonUtils.appendAndBuild("/get_last_connected_funnel_extra_params", CommonUtils.newBuilderWith(uri)));
    partyVoipDataUri = Uri.parse(CommonUtils.appendAndBuild("/get_party_voip_data", CommonUtils.newBuilderWith(uri)));
  }

}

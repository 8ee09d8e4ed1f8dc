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
    // Used once for the first URI; later ones each get a new builder.
    StringBuilder builder = Helpers.newStringBuilder();
    Uri uri = PartiesApi.contentUri;
    debugInfoUri = UriParser.parse(CommonUtils.appendAndBuild("/get_internal_debug_info", builder.append(uri)), null);
    dataUri = UriParser.parse(CommonUtils.appendAndBuild("/get_data", CommonUtils.newBuilderWith(uri)), null);
    volumeUri = UriParser.parse(CommonUtils.appendAndBuild("/get_volume", CommonUtils.newBuilderWith(uri)), null);
    statusUri = UriParser.parse(CommonUtils.appendAndBuild("/get_status", CommonUtils.newBuilderWith(uri)), null);
    micMuteStateUri = UriParser.parse(CommonUtils.appendAndBuild("/get_mic_mute_state", CommonUtils.newBuilderWith(uri)), null);
    voipConnectionStatusUri = UriParser.parse(CommonUtils.appendAndBuild("/get_voip_connection_status", CommonUtils.newBuilderWith(uri)), null);
    micAvailabilityUri = UriParser.parse(CommonUtils.appendAndBuild("/get_mic_availability", CommonUtils.newBuilderWith(uri)), null);
    partyGraphqlDataUri = UriParser.parse(CommonUtils.appendAndBuild("/get_party_graphql_data", CommonUtils.newBuilderWith(uri)), null);
    lastConnectedFunnelExtraParamsUri = UriParser.parse(CommonUtils.appendAndBuild("/get_last_connected_funnel_extra_params", CommonUtils.newBuilderWith(uri)), null);
    partyVoipDataUri = UriParser.parse(CommonUtils.appendAndBuild("/get_party_voip_data", CommonUtils.newBuilderWith(uri)), null);
  }

}
